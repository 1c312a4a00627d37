/*
 * Holds one order's code, creation time and shipping name, mobile, area and address, filled by
 * Gson by field name. getclazz1 maps JSON object text to it and returns null when the text does
 * not parse.
 */
package belvavia.com.qingchacui.order;

import com.google.gson.Gson;

/**
 * The order's code, time and where it goes.
 */
public class OrderDetails {
    private String code;
    private String createDate;
    private String shipName;
    private String shipMobile;
    private String shipArea;
    private String shipAddr;

    public String getCode() {
        return code;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getShipName() {
        return shipName;
    }

    public String getShipMobile() {
        return shipMobile;
    }

    public String getShipArea() {
        return shipArea;
    }

    public String getShipAddr() {
        return shipAddr;
    }

    public static OrderDetails getclazz1(String json) {
        try {
            return new Gson().fromJson(json, OrderDetails.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
