/*
 * Holds one order as Gson reads it from the order list reply, together with its items and each
 * item's goods. getclazz2 turns the JSON text of a whole page into a list of orders. It returns
 * null when the text does not parse, and callers treat that as an empty page.
 */
package belvavia.com.qingchacui.order;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * One order of the list, with its items. Amounts are in hundredths.
 */
public class OrderBean {
    private String id;
    private String code;
    private String createDate;
    private String transactionStatus;
    private String planPayDate;
    private String shipName;
    private String expressNum;
    private String dlyTypeId;
    private String dlyTypeName;
    private double discountRate;
    /**
     * In hundredths, so 1999 means 19.99.
     */
    private int totalAmount;
    /**
     * Kept as text, unlike totalAmount.
     */
    private String costFreight;
    private List<OrderItem> orderItems;

    /**
     * Item fields are public, so Gson and callers use them without getters; only goods also has
     * one.
     */
    public static class OrderItem {
        public String id;
        public int nums;
        public boolean commented;
        public Goods goods;

        public Goods getGoods() {
            return goods;
        }
    }

    public static class Goods {
        private String id;
        private String name;
        private String thumbnailPic;
        private double mktprice;
        private double price;
        private double discountRate;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getThumbnailPic() {
            return thumbnailPic;
        }

        public double getMktprice() {
            return mktprice;
        }

        public double getPrice() {
            return price;
        }

        public double getDiscountRate() {
            return discountRate;
        }
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public String getPlanPayDate() {
        return planPayDate;
    }

    public String getShipName() {
        return shipName;
    }

    public String getExpressNum() {
        return expressNum;
    }

    public String getDlyTypeId() {
        return dlyTypeId;
    }

    public String getDlyTypeName() {
        return dlyTypeName;
    }

    public double getDiscountRate() {
        return discountRate;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public String getCostFreight() {
        return costFreight;
    }

    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    /**
     * Gson fills fields by matching their names through reflection, so renaming a field loses its
     * value unless the JSON key changes too. Any parse error is printed and gives null.
     */
    public static List<OrderBean> getclazz2(String json) {
        try {
            return new Gson().fromJson(json, new TypeToken<List<OrderBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
