/*
 * Base class for the Robolectric tests. Before each test it starts a MallServer on a free port and
 * points Constant.SERVER at it, and after each test it stops that server. Its static helpers poll
 * the main looper for a condition, read TextViews, test visibility and log in through
 * LoginActivity, so later screens run as that user.
 */
package belvavia.com.qingchacui;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import belvavia.com.qingchacui.login.LoginActivity;
import belvavia.com.qingchacui.utils.Constant;
import mallserver.MallServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets a fresh shop server stand-in, and the app pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {
    protected MallServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and getPort reads back the chosen one so the
        // URL matches it.
        server = MallServer.start(0);
        Constant.SERVER = "http://127.0.0.1:" + server.getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Idles the main looper until the condition holds (answers arrive from a background thread).
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Polls for up to ten seconds. Each round runs queued main-looper work, where answers are
        // posted, then sleeps 10 ms so background threads can progress. After the deadline, one
        // last idle and check runs, and a false result fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.call());
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Logs in through the login screen.
     */
    public static void login(String mobile, String password) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.ed_mobile)).setText(mobile);
        ((TextView) login.findViewById(R.id.ed_password)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        // The helper waits until the login screen is finishing, which the tests take as a
        // completed login.
        idleUntil(() -> login.isFinishing());
    }
}
