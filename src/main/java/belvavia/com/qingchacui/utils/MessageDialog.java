/*
 * A dialog built from layout/dialog_message, with its views found in the constructor so that every
 * setter works before show(). The class attaches no click handling: callers get the buttons from
 * getOkButton and getCancelButton, add their own listeners and dismiss the dialog themselves.
 */
package belvavia.com.qingchacui.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import belvavia.com.qingchacui.R;

/**
 * A message with an OK and a cancel button; the caller sets their texts, colours and clicks.
 */
public class MessageDialog extends Dialog {
    private TextView tv_title, tv_message, tv_ok, tv_cancel;
    private ImageView iv_image;

    public MessageDialog(Context context) {
        super(context, R.style.transparentFrameWindowStyle);
        setContentView(R.layout.dialog_message);
        tv_title = (TextView) findViewById(R.id.message_title);
        tv_message = (TextView) findViewById(R.id.message_text);
        tv_ok = (TextView) findViewById(R.id.message_ok);
        tv_cancel = (TextView) findViewById(R.id.message_cancel);
        iv_image = (ImageView) findViewById(R.id.message_image);
    }

    /**
     * A String argument selects this overload over Dialog.setTitle(CharSequence), so the text goes
     * to the layout's own title view, which this also makes visible.
     */
    public void setTitle(String title) {
        tv_title.setText(title);
        tv_title.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        tv_message.setText(message);
    }

    public void setImageView(boolean show) {
        iv_image.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setCancelButtonGone(boolean gone) {
        tv_cancel.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    /**
     * color is a colour string such as "#333333"; Color.parseColor throws IllegalArgumentException
     * on text it does not know.
     */
    public void setOkButtonInfo(String text, String color) {
        tv_ok.setText(text);
        tv_ok.setTextColor(Color.parseColor(color));
    }

    public void setCancelButtonInfo(String text, String color) {
        tv_cancel.setText(text);
        tv_cancel.setTextColor(Color.parseColor(color));
    }

    public View getOkButton() {
        return tv_ok;
    }

    public View getCancelButton() {
        return tv_cancel;
    }
}
