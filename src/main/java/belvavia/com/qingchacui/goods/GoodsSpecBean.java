/*
 * A spec group as Gson reads it: its name and the entries of its values, each a ProductBean of
 * this package. getclazz2 parses a JSON list of groups and gives null for malformed text.
 */
package belvavia.com.qingchacui.goods;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * One spec group of a goods, with an entry per product and value.
 */
public class GoodsSpecBean {
    private String specName;
    private List<ProductBean> goodsSpecIndices;

    public String getSpecName() {
        return specName;
    }

    public List<ProductBean> getGoodsSpecIndices() {
        return goodsSpecIndices;
    }

    public static List<GoodsSpecBean> getclazz2(String json) {
        try {
            return new Gson().fromJson(json, new TypeToken<List<GoodsSpecBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
