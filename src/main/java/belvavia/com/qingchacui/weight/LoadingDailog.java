package belvavia.com.qingchacui.weight;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One loading dialog at a time; dismiss() may be called when none is showing.
 */
public class LoadingDailog {
    private static ProgressDialog dialog;

    public static void show(Context context, String message, boolean cancelable) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
