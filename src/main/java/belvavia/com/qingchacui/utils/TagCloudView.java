/*
 * Flow layout for tag chips. setCommentTags and setProductTags replace all children with TextViews
 * made by addTag. onMeasure works out the rows and height for the given width, and onLayout
 * repeats the same walk to place the tags.
 */
package belvavia.com.qingchacui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import belvavia.com.qingchacui.R;
import belvavia.com.qingchacui.goods.CommentStars;
import belvavia.com.qingchacui.goods.ProductBean;

/**
 * Lays out its tags left to right, wrapping to a new line where a row is full. Child i is tag i.
 */
public class TagCloudView extends ViewGroup {
    private OnTagClickListener onTagClickListener;

    public interface OnTagClickListener {
        void onTagClick(int position);
    }

    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    /**
     * Comment tags read "name(value)".
     */
    public void setCommentTags(List<CommentStars> tags) {
        removeAllViews();
        for (CommentStars tag : tags) {
            addTag(tag.name + "(" + tag.value + ")");
        }
    }

    /**
     * One tag per spec value; a tap reports its position.
     */
    public void setProductTags(List<ProductBean> products) {
        removeAllViews();
        for (int i = 0; i < products.size(); i++) {
            // A final copy is needed because the anonymous listener cannot capture the changing
            // loop counter; each listener keeps its own index.
            final int position = i;
            addTag(products.get(i).getSpecValue()).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(position);
                    }
                }
            });
        }
    }

    private TextView addTag(String text) {
        // The same dimension serves as horizontal padding, half of it as vertical padding, and as
        // the gap between tags when measuring and laying out.
        int padding = getResources().getDimensionPixelSize(R.dimen.pandding_middle);
        TextView tag = new TextView(getContext());
        tag.setText(text);
        tag.setPadding(padding, padding / 2, padding, padding / 2);
        tag.setTextColor(getResources().getColor(R.color.colorMainFont));
        tag.setBackgroundResource(R.drawable.edit_style_black1);
        addView(tag);
        return tag;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int gap = getResources().getDimensionPixelSize(R.dimen.pandding_middle);
        int x = gap, y = gap, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Capped at the view's width, with free height.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
            // Wraps when the tag would pass the right edge, but never on a row's first tag, so a
            // tag too wide for any row still gets a row of its own. Example: width 300, gap 10,
            // tags 120, 120 and 100 wide. The first two end at 130 and 260; the third would end at
            // 370, so it starts a new row.
            if (x + child.getMeasuredWidth() > width && x > gap) {
                x = gap;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // With 40-pixel tags that example measures 10 + 40 + 10 + 40 + 10 = 110: gaps above,
        // between and below two rows. No tags give zero height.
        setMeasuredDimension(width, getChildCount() == 0 ? 0 : y + rowHeight + gap);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Must repeat onMeasure's walk step for step, or tags would land on rows of another height
        // than was measured.
        int width = r - l;
        int gap = getResources().getDimensionPixelSize(R.dimen.pandding_middle);
        int x = gap, y = gap, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x + child.getMeasuredWidth() > width && x > gap) {
                x = gap;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
