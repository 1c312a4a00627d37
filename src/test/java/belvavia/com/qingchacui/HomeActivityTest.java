/*
 * Drives the home screen as a guest, without logging in. It checks the three tab labels, then
 * opens the invite tab, then follows its online button until a goods list of three rows appears.
 */
package belvavia.com.qingchacui;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import belvavia.com.qingchacui.home.HomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomeActivityTest extends TestSupport {

    @Test
    public void aGuestSeesTheThreeTabsAndTheGuideOfTheQrCard() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("商城", text(home, R.id.tab_mall));
        assertEquals("邀请会员", text(home, R.id.tab_qrcode));
        assertEquals("我的", text(home, R.id.tab_mine));
        home.findViewById(R.id.tab_qrcode).performClick();
        // ll_erLayout may not exist right after the click, so the test polls for it before
        // asserting on the title and visibility.
        idleUntil(() -> home.findViewById(R.id.ll_erLayout) != null);
        assertEquals("邀请会员", text(home, R.id.title_text));
        assertTrue(shown(home.findViewById(R.id.ll_erLayout)));
        assertFalse(shown(home.findViewById(R.id.swipeRefreshLayout)));
        home.findViewById(R.id.btn_online).performClick();
        idleUntil(() -> home.findViewById(R.id.lv_goods) != null);
        final ListView goods = (ListView) home.findViewById(R.id.lv_goods);
        // The adapter only fills once the goods page has come back from the server on another
        // thread, so the count is polled rather than read once.
        idleUntil(() -> goods.getAdapter().getCount() == 3);
    }
}
