/*
 * Holds one spec group of the goodspec model, whose values are GoodsSpecIndices entries that carry
 * their own check and enable state. Every field has a setter, but only specName and
 * showSpecIndices have getters, so the other fields can be written here and not read back through
 * this class.
 */
package belvavia.com.qingchacui.goodspec;

import java.util.ArrayList;

/**
 * One spec group: every value entry (goodsSpecIndices) and the distinct ones shown.
 */
public class GoodSpecDetail {
    private String account;
    private String createDate;
    private String createUser;
    private boolean disabled;
    /**
     * Holds one entry per product and value, so a value that several products share appears
     * several times.
     */
    private ArrayList<GoodsSpecIndices> goodsSpecIndices;
    /**
     * Set on its own through setShowSpecIndices; nothing in this class derives it from
     * goodsSpecIndices.
     */
    private ArrayList<GoodsSpecIndices> showSpecIndices;
    private String id;
    private String modifyDate;
    private String modifyUser;
    private String priority;
    private String specShowType;
    private String specName;
    private String specType;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setGoodsSpecIndices(ArrayList<GoodsSpecIndices> goodsSpecIndices) {
        this.goodsSpecIndices = goodsSpecIndices;
    }

    /**
     * Returns the list itself, so a caller's changes to it change this group.
     */
    public ArrayList<GoodsSpecIndices> getShowSpecIndices() {
        return showSpecIndices;
    }

    public void setShowSpecIndices(ArrayList<GoodsSpecIndices> showSpecIndices) {
        this.showSpecIndices = showSpecIndices;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public void setModifyUser(String modifyUser) {
        this.modifyUser = modifyUser;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setSpecShowType(String specShowType) {
        this.specShowType = specShowType;
    }

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public void setSpecType(String specType) {
        this.specType = specType;
    }
}
