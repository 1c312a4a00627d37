/*
 * Starts the local mall server on the port taken from Constant.SERVER, launches HomeActivity under
 * Robolectric with native graphics, and waits until the goods list has rows. It then lays out the
 * window, prints the text it shows and saves a PNG of it. The server is stopped in a finally
 * block, so a failed wait or write still frees the port.
 */
package belvavia.com.qingchacui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;

import belvavia.com.qingchacui.home.HomeActivity;
import belvavia.com.qingchacui.utils.Constant;
import mallserver.MallServer;

/**
 * The start (README): the shop server's stand-in on the port of Constant.SERVER, then the launcher
 * screen; prints what it shows and writes target/screenshots/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        MallServer server = MallServer.start(new URL(Constant.SERVER).getPort());
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            final ListView goods = (ListView) home.findViewById(R.id.lv_goods);
            TestSupport.idleUntil(() -> goods.getAdapter().getCount() > 0);
            View root = home.getWindow().getDecorView();
            // Measuring and laying out the decor view at its own width and height settles the rows
            // that arrived late, before the tree is printed or drawn.
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getWidth(), root.getHeight());
            System.out.println("== HomeActivity ==");
            print(root);
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/screenshots/home.png");
            // Creates target/screenshots first; otherwise FileOutputStream fails on the missing
            // directory.
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + file.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the tree depth first and prints each non-empty TextView, Button subclasses included; a
     * view that is not VISIBLE is skipped along with its whole subtree.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
