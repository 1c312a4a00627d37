package belvavia.com.qingchacui.goods;

/**
 * One value of a spec group and the product(s) that have it.
 */
public class ProductBean {
    private String specValueId;
    private String specValue;
    private String productId;

    public String getSpecValueId() {
        return specValueId;
    }

    public String getSpecValue() {
        return specValue;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
