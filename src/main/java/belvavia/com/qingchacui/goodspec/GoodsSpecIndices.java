/*
 * Holds one spec value of one product together with its selection state: check tells whether it is
 * chosen, enable whether it may still be chosen. These two have defaults, so a new entry is
 * unchecked and selectable before any setter runs. CheckItemListener receives these entries with
 * the new checked state.
 */
package belvavia.com.qingchacui.goodspec;

/**
 * One spec value of one product. A value can be chosen until a choice elsewhere rules it out.
 */
public class GoodsSpecIndices {
    private String createDate;
    private String goodsId;
    private String id;
    private String productId;
    private String specId;
    private String specValue;
    private String specValueId;
    private String specName;
    /**
     * Starts true, so a value stays selectable until setEnable(false) is called on it.
     */
    private boolean enable = true;
    /**
     * Starts false: nothing is chosen at first.
     */
    private boolean check;

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSpecId(String specId) {
        this.specId = specId;
    }

    public String getSpecValue() {
        return specValue;
    }

    public void setSpecValue(String specValue) {
        this.specValue = specValue;
    }

    public String getSpecValueId() {
        return specValueId;
    }

    public void setSpecValueId(String specValueId) {
        this.specValueId = specValueId;
    }

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
