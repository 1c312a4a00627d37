package belvavia.com.qingchacui.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import belvavia.com.qingchacui.R;

/**
 * Binds the views of layout/title_bar; both images stay hidden until a screen shows them.
 */
public class TitleUtil {
    public TextView tv_title;
    public ImageView iv_left;
    public ImageView iv_right;

    public TitleUtil(Activity activity) {
        this(activity.getWindow().getDecorView());
    }

    public TitleUtil(View view) {
        tv_title = (TextView) view.findViewById(R.id.title_text);
        iv_left = (ImageView) view.findViewById(R.id.title_left);
        iv_right = (ImageView) view.findViewById(R.id.title_right);
    }

    /**
     * Sets the screen's title and shows the back arrow, which closes the screen.
     */
    public static TitleUtil withBack(final Activity activity, String title) {
        TitleUtil util = new TitleUtil(activity);
        util.tv_title.setText(title);
        util.iv_left.setVisibility(View.VISIBLE);
        util.iv_left.setImageResource(R.drawable.arrow_left_white);
        util.iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        return util;
    }
}
