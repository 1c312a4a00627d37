/*
 * Full-screen picture viewer. getIntent packs a start index and the URL list; onCreate hands the
 * list to MBanner and then pages to the index.
 */
package belvavia.com.qingchacui.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import belvavia.com.qingchacui.R;
import belvavia.com.qingchacui.base.BaseActivity;
import belvavia.com.qingchacui.weight.MBanner;

/**
 * Pages through the pictures of "infoList", starting at "index"; a tap closes it.
 */
public class ForLargeImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_large_image);
        MBanner banner = (MBanner) findViewById(R.id.imageBanner);
        // Start this screen through getIntent so that the list is present.
        ArrayList<String> images = (ArrayList<String>) getIntent().getSerializableExtra("infoList");
        banner.addViews(images, new MBanner.OnItemClickListenner() {
            @Override
            public void onClick(int position) {
                finish();
            }
        });
        // Set after addViews because a ViewPager ignores a page choice while it has no adapter; an
        // index outside the list is clamped to its ends.
        banner.setCurrentItem(getIntent().getIntExtra("index", 0));
    }

    public static Intent getIntent(Context context, int index, ArrayList<String> images) {
        Intent intent = new Intent(context, ForLargeImageActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("infoList", images);
        return intent;
    }
}
