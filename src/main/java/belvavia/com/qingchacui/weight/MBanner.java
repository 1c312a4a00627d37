/*
 * A ViewPager whose adapter, made by addViews, builds one ImageView per page on demand, loads that
 * page's URL into it with Glide and removes it when the pager drops the page. getCount reads the
 * list live. The list must not change size without a new addViews call, because a pager whose
 * count changes without notifyDataSetChanged throws.
 */
package belvavia.com.qingchacui.weight;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import belvavia.com.qingchacui.R;

/**
 * Pages through pictures given by URL; a tap on a picture reports its position.
 */
public class MBanner extends ViewPager {

    public interface OnItemClickListenner {
        void onClick(int position);
    }

    public MBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addViews(final List<String> urls, final OnItemClickListenner listenner) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so matching is
                // plain identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Every page calls the listener, so addViews needs a non-null one; position is the
                // page's index in urls.
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listenner.onClick(position);
                    }
                });
                // The same drawable shows while loading and after a failure.
                Glide.with(getContext()).load(urls.get(position)).placeholder(R.drawable.pic1).error(R.drawable.pic1).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
