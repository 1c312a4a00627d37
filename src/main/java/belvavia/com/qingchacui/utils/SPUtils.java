/*
 * Reads and writes the app's private "config" preferences through the application instance, so it
 * needs no Context but works only once MyApplication has one. Writes use apply(), which updates
 * the in-memory values at once and saves to disk later.
 */
package belvavia.com.qingchacui.utils;

import android.content.Context;
import android.content.SharedPreferences;

import belvavia.com.qingchacui.MyApplication;

public class SPUtils {

    private static SharedPreferences sp() {
        return MyApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putFloat(String key, float value) {
        sp().edit().putFloat(key, value).apply();
    }

    public static float getFloat(String key, float defValue) {
        return sp().getFloat(key, defValue);
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
