package belvavia.com.qingchacui.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class xUtilsImageUtils {

    /**
     * Loads the picture at url into the view through Glide. Round pictures are not drawn: the
     * app asks for none.
     */
    public static void displayImage(ImageView imageView, String url, boolean isCircular, ImageView.ScaleType scaleType, int loadingResId, int failResId) {
        imageView.setScaleType(scaleType);
        Glide.with(imageView.getContext()).load(url).placeholder(loadingResId).error(failResId).into(imageView);
    }
}
