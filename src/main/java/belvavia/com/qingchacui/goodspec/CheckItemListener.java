package belvavia.com.qingchacui.goodspec;

/**
 * Told when a spec value is checked or unchecked.
 */
public interface CheckItemListener {
    void checkItem(GoodsSpecIndices goodsSpecIndices, boolean isCheck);
}
