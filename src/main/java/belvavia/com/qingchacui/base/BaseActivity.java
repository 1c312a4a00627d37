package belvavia.com.qingchacui.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import belvavia.com.qingchacui.MyApplication;

/**
 * Every screen registers itself with MyApplication while it is alive and may say how it wants the
 * status bar: translucent, and with dark icons (isBlack) on a light screen. Neither by default.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.addActivity(this);
        if (isApplyStatusBarTranslucency()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (isBlack() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    protected void onDestroy() {
        MyApplication.removeActivity(this);
        super.onDestroy();
    }

    protected boolean isApplyStatusBarTranslucency() {
        return false;
    }

    protected boolean isBlack() {
        return false;
    }
}
