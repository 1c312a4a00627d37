/*
 * Holds one spec choice of a goods item: option text, image, product id and spec id. getListBean
 * builds it from a JSON object, and the getters and setters only read and write these four
 * strings.
 */
package belvavia.com.qingchacui.goods;

import android.text.TextUtils;

import org.json.JSONObject;

public class GoodsDetailsList {

    private String goods;//规格选项
    private String goodsImages;//图片
    private String productId;//产品id
    private String goodsSpec;//规格id


    public GoodsDetailsList() {
    }


    /**
     * Arguments run images, option, spec id, product id, and getListBean follows that order; since
     * all four are Strings, a wrong order would swap values without a compile error.
     */
    public GoodsDetailsList(String goodsImages, String goods, String goodsSpec, String productId) {
        this.goodsImages = goodsImages;
        this.goods = goods;
        this.goodsSpec = goodsSpec;
        this.productId = productId;
    }

    public String getGoods() {
        return goods;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    public String getGoodsImages() {
        return goodsImages;
    }

    public void setGoodsImages(String goodsImages) {
        this.goodsImages = goodsImages;
    }


    public String getGoodsSpec() {
        return goodsSpec;
    }

    public void setGoodsSpec(String goodsSpec) {
        this.goodsSpec = goodsSpec;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Leaves out goodsSpec.
     */
    @Override
    public String toString() {
        return "GoodsDetailsList{" +
                "goods='" + goods + '\'' +
                ", goodsImages='" + goodsImages + '\'' +
                ", productId='" + productId + '\'' +
                '}';
    }

    public static GoodsDetailsList getListBean(String json) {
        // Null or empty input returns null without parsing.
        if (TextUtils.isEmpty(json))
            return null;
        GoodsDetailsList bean = null;
        JSONObject job;
        // optString gives "" for a missing key, so absent fields become empty strings; only
        // malformed JSON leaves bean null.
        try {
            job = new JSONObject(json);
            bean = new GoodsDetailsList(job.optString("goodsImages"),
                    job.optString("goods"),
                    job.optString("goodsSpec"), job.optString("productId"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bean;
    }
}
