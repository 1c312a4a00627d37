/*
 * Shows the share menu and performs the chosen action. show() reports the tapped index, and the
 * caller maps it to showWeixin, showWeixinCircle or copylink. The two share methods build one web
 * link card from url, title, text and thumbnail and send it to their platform, and listener is
 * told the outcome.
 */
package belvavia.com.qingchacui.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * The share menu: 0 WeChat friend, 1 WeChat moments, 2 copy link, 3 cancel.
 */
public class SharaDailog {
    private final Activity activity;

    public interface OnItemClickListener {
        void onItemClickListener(int postion, View v);
    }

    public SharaDailog(Activity activity) {
        this.activity = activity;
    }

    /**
     * The menu closes on any item; cancelable says whether back closes it too. from names the
     * calling screen in the log.
     */
    public void show(final OnItemClickListener listener, boolean cancelable, String from, String title) {
        LogUtils.e("share", from);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(new String[]{"微信好友", "微信朋友圈", "复制链接", "取消"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog's list view is passed as v, and which is the tapped item's
                        // index.
                        listener.onItemClickListener(which, ((AlertDialog) dialog).getListView());
                    }
                })
                .setCancelable(cancelable)
                .show();
    }

    /**
     * The activity argument, not the one given to the constructor, is where the share starts from.
     */
    public void showWeixin(Activity activity, UMImage image, String url, String title, String text, UMShareListener listener) {
        share(activity, SHARE_MEDIA.WEIXIN, image, url, title, text, listener);
    }

    public void showWeixinCircle(Activity activity, UMImage image, String url, String title, String text, UMShareListener listener) {
        share(activity, SHARE_MEDIA.WEIXIN_CIRCLE, image, url, title, text, listener);
    }

    private void share(Activity activity, SHARE_MEDIA platform, UMImage image, String url, String title, String text, UMShareListener listener) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(text);
        web.setThumb(image);
        // Nothing is sent before this call; listener receives the platform's result.
        new ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(listener).share();
    }

    /**
     * Puts url on the clipboard as plain text labelled "link", replacing what was there, and
     * confirms with a toast.
     */
    public void copylink(Context context, String url) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", url));
        ToastUtils.showShort("链接已复制");
    }
}
