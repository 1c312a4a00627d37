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
}
