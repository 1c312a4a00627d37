/*
 * Short and long toasts from the application context, so a message still shows when the calling
 * screen has just finished; the gravity variant places the toast with no offset.
 */
package belvavia.com.qingchacui.utils;

import android.widget.Toast;

import belvavia.com.qingchacui.MyApplication;

public class ToastUtils {

    public static void showShort(String message) {
        Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(String message, int gravity) {
        Toast toast = Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public static void showLong(String message) {
        Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_LONG).show();
    }
}
