/*
 * A custom ViewGroup that shows a title row above a grid of selectable option cells, four per row,
 * one cell per entry of the detail's show-spec list. init builds the title and cells once, from
 * the detail passed to the constructor, and keeps the cells in textViews in the same order as
 * goodsSpecIndices. That shared index pairs each cell with its entry in every later method. Clicks
 * toggle the entry's check state, restyle the cells and report to the listener, and getProductId
 * reads the check state back.
 */
package belvavia.com.qingchacui.goodspec;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import belvavia.com.qingchacui.R;

public class GoodsSpecItemView extends ViewGroup implements View.OnClickListener{
    /**
     * Pixel sizes read from dimension resources in init; onMeasure and onLayout use them to size
     * and place the grid.
     */
    private int mTitleHeight,mChooseHeight,mLeftRightPandding,mMeddlePandding;
    private TextView mTitleView;
    private Context mContext;
    private TextView[] textViews;
    private GoodSpecDetail goodSpecDetail;
    private int heightSize,widthSize;
    private CheckItemListener listener;
    private ArrayList<GoodsSpecIndices> goodsSpecIndices;
    /**
     * init runs from here and reads goodSpecDetail, so the detail must be assigned before it.
     */
    public GoodsSpecItemView(Context context, GoodSpecDetail goodSpecDetail, CheckItemListener listener) {
        super(context);
        this.listener = listener;
        this.mContext = context;
        this.goodSpecDetail = goodSpecDetail;
        init();
    }

    /**
     * Only restyles the existing cells; their text and count stay as init built them. textViews is
     * indexed by the new list's positions, so the new list should have no more entries than there
     * are cells.
     */
    public void setGoodSpecDetail(GoodSpecDetail goodSpecDetail) {
        this.goodSpecDetail = goodSpecDetail;
        goodsSpecIndices = goodSpecDetail.getShowSpecIndices();
        for (int i = 0; i < goodsSpecIndices.size(); i++) {
            GoodsSpecIndices indices = goodsSpecIndices.get(i);
            // A disabled entry gets the grey style whatever its check state; an enabled one gets
            // the orange or black style by its check state.
            if (indices.isEnable()) {
                if (indices.isCheck()) {
                    textViews[i].setBackground(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.pitch_on)));
                    textViews[i].setTextColor(getResources().getColor(R.color.colorOrange));
                } else {
                    textViews[i].setBackground(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.pitch_off)));
                    textViews[i].setTextColor(getResources().getColor(R.color.colorBlack));
                }
            } else {
                textViews[i].setBackground(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.pitch_able)));
                textViews[i].setTextColor(getResources().getColor(R.color.text_color_grey));
            }

        }
    }

    private void init(){
        mTitleHeight = getResources().getDimensionPixelSize(R.dimen.item_title_height);
        mChooseHeight = getResources().getDimensionPixelSize(R.dimen.item_choose_height);
        mLeftRightPandding = getResources().getDimensionPixelSize(R.dimen.pandding_left_right);
        mMeddlePandding = getResources().getDimensionPixelSize(R.dimen.pandding_middle);
        mTitleView = new TextView(mContext);
        mTitleView.setPadding(mLeftRightPandding, 0, 0, 0);
        mTitleView.setTextColor(getResources().getColor(R.color.colorBlack));
        mTitleView.setText(goodSpecDetail.getSpecName());
        addView(mTitleView);
        goodsSpecIndices = goodSpecDetail.getShowSpecIndices();
        // The array is sized once from the list at construction; later methods index it with the
        // list's positions.
        textViews = new TextView[goodsSpecIndices.size()];
        for (int i = 0; i < goodsSpecIndices.size(); i++){
            GoodsSpecIndices indices = goodsSpecIndices.get(i);
            TextView view = new TextView(mContext);
            view.setText(indices.getSpecValue());
            view.setOnClickListener(this);
            view.setTextColor(getResources().getColor(R.color.colorBlack));
            view.setBackground(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.pitch_off)));
            view.setGravity(Gravity.CENTER);
            addView(view);
            textViews[i] = view;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        mTitleView.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mTitleHeight, MeasureSpec.EXACTLY));
        // four items per row
        for (int i = 0; i < textViews.length; i++){
            textViews[i].measure(MeasureSpec.makeMeasureSpec((widthSize - mMeddlePandding*2 - mLeftRightPandding*2)/4, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mChooseHeight, MeasureSpec.EXACTLY));
        }
        // Sets this view's own measured size through the default View measuring; the children were
        // already measured above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mTitleView.layout(0, 0, r - l, mTitleView.getMeasuredHeight());
        for (int i = 0; i < textViews.length; i++){
            // Column is i % 4 and row is i / 4. With cell 245 x 80, title 100 and the paddings
            // above, i = 5 (column 1, row 1) gets left 30 + 20 + 245 = 295 and top 100 + 40 + 80 =
            // 220. Each row is pushed down by one middle padding more than the row before.
            textViews[i].layout(mLeftRightPandding + mMeddlePandding*(i%4) +(i%4)*textViews[i].getMeasuredWidth(),
                    mTitleView.getMeasuredHeight() + mMeddlePandding*((i/4)+1) + (i/4)*textViews[i].getMeasuredHeight(),
                    mLeftRightPandding + mMeddlePandding*(i%4)+((i%4)+1)*textViews[i].getMeasuredWidth(),
                    mTitleView.getMeasuredHeight()+(i/4)*textViews[i].getMeasuredHeight()+textViews[i].getMeasuredHeight()+mMeddlePandding*((i/4)+1));
        }

    }

    @Override
    public void onClick(View view) {
        // If the view matches no cell, the index stays 0 and the first entry is used.
        int numberOfPosition = 0;
        for (int i = 0; i < textViews.length; i++){
            if (view.equals(textViews[i])){
                numberOfPosition = i;
            }
        }
        // A click on a disabled cell changes nothing and does not reach the listener.
        if (!goodsSpecIndices.get(numberOfPosition).isEnable()){
            return;
        }
        // Other cells get their background reset here, and the enabled ones are unchecked, so one
        // value per group stays checked. Their text colours are left as they are.
        for (int i = 0; i < textViews.length; i++){
            if (view.equals(textViews[i])){
                if (goodsSpecIndices.get(i).isEnable()) {
                    // Toggling means a second click on a checked cell unchecks it, which leaves
                    // the group with nothing checked.
                    goodsSpecIndices.get(i).setCheck(!goodsSpecIndices.get(i).isCheck());
                    if (goodsSpecIndices.get(i).isCheck()) {
                        textViews[i].setBackground(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.pitch_on)));
                    } else {
                        textViews[i].setBackground(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.pitch_off)));
                    }
                    // The listener gets the entry and its new state, and is called only for an
                    // enabled clicked cell.
                    listener.checkItem(goodsSpecIndices.get(i), goodsSpecIndices.get(i).isCheck());
                }
            }else{
                if (goodsSpecIndices.get(i).isEnable()){
                    goodsSpecIndices.get(i).setCheck(false);
                    textViews[i].setBackground(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.pitch_off)));
                }else{
                    textViews[i].setBackground(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.pitch_able)));
                }
            }
        }

    }

    /**
     * Returns the spec value id of the last checked entry in list order, or null if none is
     * checked or the list is empty.
     */
    public String getProductId(){
        String productId = null;
        for (int i = 0; i < goodsSpecIndices.size(); i++){
            if (goodsSpecIndices.get(i).isCheck()) {
                productId = goodsSpecIndices.get(i).getSpecValueId();
            }
        }
        return productId;
    }
}
