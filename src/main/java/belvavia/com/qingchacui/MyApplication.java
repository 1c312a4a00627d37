package belvavia.com.qingchacui;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the application instance for the helpers that take no Context (ToastUtils, SPUtils,
 * UserManager) and the list of open activities, which BaseActivity keeps up to date.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static void addActivity(Activity activity) {
        instance.activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        instance.activities.remove(activity);
    }

    /**
     * Finishes every open activity, the caller included.
     */
    public static void closeAllActivity() {
        for (Activity activity : new ArrayList<>(instance.activities)) {
            activity.finish();
        }
        instance.activities.clear();
    }
}
