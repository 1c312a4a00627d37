/*
 * Holds a product's price, market price, discount and stock as strings, mapped by Gson from field
 * names. getclazz1 reads one from JSON text and gives null when the text does not parse.
 */
package belvavia.com.qingchacui.order;

import com.google.gson.Gson;

/**
 * One product of a goods, with its prices and stock as numeric text.
 */
public class ProductBean {
    private String price;
    private String mktprice;
    private String discount;
    private String store;

    public String getPrice() {
        return price;
    }

    public String getMktprice() {
        return mktprice;
    }

    public String getDiscount() {
        return discount;
    }

    public String getStore() {
        return store;
    }

    public static ProductBean getclazz1(String json) {
        try {
            return new Gson().fromJson(json, ProductBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
