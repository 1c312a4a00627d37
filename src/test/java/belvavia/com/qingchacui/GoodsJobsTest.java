/*
 * Drives the goods screens against the mall server through Robolectric: the home list, the details
 * screen, the comment list, the large-image viewer, sharing, the spec and buy dialogs, order
 * confirmation, and offline behaviour. The static helpers at the top start a screen with an id and
 * wait for the title to fill. They also pop the next started activity and check its class, so each
 * test can follow a tap to the intent it produced. Waiting, text reads, visibility checks and
 * login come from TestSupport.
 */
package belvavia.com.qingchacui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import belvavia.com.qingchacui.goods.CommentStars;
import belvavia.com.qingchacui.goods.ConfirmOrderActivity;
import belvavia.com.qingchacui.goods.DetailsFragment;
import belvavia.com.qingchacui.goods.EvaluateListActivity;
import belvavia.com.qingchacui.goods.GoodDetailsActivity;
import belvavia.com.qingchacui.goods.GoodsDetail;
import belvavia.com.qingchacui.goodspec.GoodsSpecActivity;
import belvavia.com.qingchacui.goodspec.GoodsSpecView;
import belvavia.com.qingchacui.home.HomeActivity;
import belvavia.com.qingchacui.login.LoginActivity;
import belvavia.com.qingchacui.utils.Constant;
import belvavia.com.qingchacui.utils.ForLargeImageActivity;
import belvavia.com.qingchacui.utils.SPUtils;
import belvavia.com.qingchacui.utils.TagCloudView;
import belvavia.com.qingchacui.weight.MBanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsJobsTest extends TestSupport {
    /**
     * Goods ids used across the tests; P is the common prefix of the spec products, so P + "3"
     * names one of them.
     */
    static final String G1 = "8a9e4c2f1b3d4e5f6a7b8c9d0e1f2a3b", G2 = "5b7d9f1e3c5a7e9b1d3f5a7c9e1b3d5f",
            G3 = "2c4e6a8b0d2f4a6c8e0b2d4f6a8c0e2a", P = "c1a2b3c4d5e6f708192a3b4c5d6e7f8";

    /**
     * Sets the intent's component to the given screen, so a bare intent or one captured by next()
     * can be replayed; setup() carries the activity through create, start and resume.
     */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /**
     * Puts the goods id in the "id" extra and returns only once tv_title holds text, i.e. once the
     * goods data has been bound.
     */
    static <T extends Activity> T goods(Class<T> screen, String id) throws Exception {
        final T activity = start(screen, new Intent().putExtra("id", id));
        idleUntil(() -> text(activity, R.id.tv_title).length() > 0);
        return activity;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks the next launch in
     * order; the class name is asserted before the intent is handed back for its extras.
     */
    static Intent next(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void waitText(final View view, final String text) throws Exception {
        idleUntil(() -> text.equals(((TextView) view).getText().toString()));
    }

    @Test
    public void theMallListOpensTheTappedGoods() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final ListView list = (ListView) home.findViewById(R.id.lv_goods);
        // The list fills asynchronously; the server supplies three goods, and position 1 is
        // expected to carry G2, so the list has no header rows shifting positions.
        idleUntil(() -> list.getAdapter().getCount() == 3);
        list.performItemClick(null, 1, 1);
        assertEquals(G2, next(home, GoodDetailsActivity.class).getStringExtra("id"));
    }

    @Test
    public void detailsShowPricesTagsAndIntro() throws Exception {
        GoodDetailsActivity a = goods(GoodDetailsActivity.class, G1);
        assertEquals("清茶翠 棉麻茶服 男女同款", text(a, R.id.tv_title));
        // G1 is on promotion: the promotional price takes the main slot and the regular price
        // moves to tv_good_price with a strike-through.
        assertEquals("¥123.00", text(a, R.id.tv_re_purchase));
        assertEquals("限时促销", text(a, R.id.tv_re_rate));
        TextView old = (TextView) a.findViewById(R.id.tv_good_price);
        assertEquals("¥168.0", old.getText().toString());
        assertTrue((old.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("正品保证限时特惠七天无理由退换", text(a, R.id.tv_goodTag1) + text(a, R.id.tv_goodTag2) + text(a, R.id.tv_goodTag3));
        assertEquals("产地：福建 泉州 销量:736件 运费：包邮", text(a, R.id.tv_area) + " " + text(a, R.id.tv_num) + " " + text(a, R.id.tv_fee));
        assertEquals(3, ((MBanner) a.findViewById(R.id.imageBanner)).getAdapter().getCount());
        // The intro HTML is rewritten so every img tag gets a full-width attribute appended
        // directly after its src, with no space, as the exact substring shows.
        assertTrue(shadowOf((WebView) a.findViewById(R.id.wv_intro)).getLastLoadDataWithBaseURL().data
                .contains("<img src=\"/upload/goods/chafu_d1.jpg\"width = \"100%\" />"));
        assertEquals("质量好(36)", ((TextView) ((ViewGroup) a.findViewById(R.id.normalTag)).getChildAt(0)).getText().toString());

        // G2 has no promotion, so the struck-out price and the tag row are hidden; G3 has a
        // promotion label and old price but no first label block.
        GoodDetailsActivity plain = goods(GoodDetailsActivity.class, G2);
        assertEquals("¥368.0", text(plain, R.id.tv_re_purchase));
        assertFalse(shown(plain.findViewById(R.id.tv_good_price)));
        assertFalse(shown(plain.findViewById(R.id.rl_goodTag)));

        GoodDetailsActivity promoted = goods(GoodDetailsActivity.class, G3);
        assertEquals("限时促销 ¥238.0", text(promoted, R.id.tv_re_rate) + " " + text(promoted, R.id.tv_good_price));
        assertFalse(shown(promoted.findViewById(R.id.ll_lable1)));
    }

    @Test
    public void reviewsTabShowsFiveAndMoreOrTheFewOrNone() throws Exception {
        GoodDetailsActivity a = goods(GoodDetailsActivity.class, G1);
        a.findViewById(R.id.tv_evaluate).performClick();
        final ListView inline = (ListView) a.findViewById(R.id.lv_common);
        // G1 has more comments than the inline list shows, so it is cut to five and the "more" row
        // appears; G2 has three, so all show and "more" stays hidden.
        idleUntil(() -> inline.getAdapter().getCount() == 5);
        assertTrue(shown(a.findViewById(R.id.ll_more)));
        assertFalse(shown(a.findViewById(R.id.wv_intro)));
        a.findViewById(R.id.tv_details).performClick();
        // isShown also checks ancestors, so this passes whether switching to details hides ll_more
        // itself or only its container.
        assertFalse(a.findViewById(R.id.ll_more).isShown());
        a.findViewById(R.id.tv_evaluate).performClick();
        a.findViewById(R.id.ll_more).performClick();
        Intent more = next(a, EvaluateListActivity.class);
        assertEquals(G1, more.getStringExtra("goodId"));
        // The full list gets the goods id and the three comment tags the details screen already
        // loaded, so it need not fetch them again.
        assertEquals(3, ((ArrayList<?>) more.getSerializableExtra("commentTags")).size());

        GoodDetailsActivity few = goods(GoodDetailsActivity.class, G2);
        few.findViewById(R.id.tv_evaluate).performClick();
        final ListView fewList = (ListView) few.findViewById(R.id.lv_common);
        idleUntil(() -> fewList.getAdapter().getCount() == 3);
        assertFalse(shown(few.findViewById(R.id.ll_more)));

        final GoodDetailsActivity none = goods(GoodDetailsActivity.class, G3);
        none.findViewById(R.id.tv_evaluate).performClick();
        // G3 has no comments, so the empty view replaces the comment block.
        idleUntil(() -> shown(none.findViewById(R.id.ll_empty)));
        assertFalse(shown(none.findViewById(R.id.ll_common)));
    }

    @Test
    public void evaluateListPagesByTenUntilTheEndAndRefreshesFromPageOne() throws Exception {
        CommentStars star = new CommentStars();
        star.name = "质量好";
        star.value = "36";
        ArrayList<CommentStars> tags = new ArrayList<>();
        tags.add(star);
        final EvaluateListActivity e = start(EvaluateListActivity.class, new Intent().putExtra("goodId", G1).putExtra("commentTags", tags));
        // One tag in the extras gives exactly one chip in historyView.
        assertEquals(1, ((ViewGroup) e.findViewById(R.id.historyView)).getChildCount());
        final android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) e.findViewById(R.id.mView);
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) e.findViewById(R.id.mLayout);
        idleUntil(() -> list.getAdapter().getItemCount() == 10);
        String server = Constant.SERVER;
        // Points requests at port 1, where nothing listens, so the load-more started by scrolling
        // to row 9 fails and toasts request_failure; the address is restored straight after.
        Constant.SERVER = "http://127.0.0.1:1/";
        list.scrollToPosition(9);
        idleUntil(() -> e.getString(R.string.request_failure).equals(ShadowToast.getTextOfLatestToast()));
        Constant.SERVER = server;
        // Scrolling away and back re-arms load-more after the failure; page two then adds three
        // rows, 10 + 3 = 13, and being shorter than ten marks the end.
        list.scrollToPosition(0);
        shadowOf(e.getMainLooper()).idle();
        list.scrollToPosition(9);
        idleUntil(() -> list.getAdapter().getItemCount() == 13);
        list.scrollToPosition(12);
        // pageIndex is private, hence reflection; it reaches 3, and a second scroll to the end
        // leaves it at 3, so no request follows once the end is reached.
        idleUntil(() -> (int) ReflectionHelpers.getField(e, "pageIndex") == 3);
        list.scrollToPosition(0);
        list.scrollToPosition(12);
        shadowOf(e.getMainLooper()).idle();
        assertEquals(3, (int) ReflectionHelpers.getField(e, "pageIndex"));
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        idleUntil(() -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void aBannerTapOpensTheLargeImagesAtThatPicture() throws Exception {
        GoodDetailsActivity a = goods(GoodDetailsActivity.class, G1);
        MBanner banner = (MBanner) a.findViewById(R.id.imageBanner);
        // Idling lets the pager settle on page 1 before that child is tapped.
        banner.setCurrentItem(1);
        shadowOf(a.getMainLooper()).idle();
        banner.getChildAt(1).performClick();
        Intent intent = next(a, ForLargeImageActivity.class);
        // The tapped position travels as "index", and the large-image screen opens its own banner
        // at that page with all three pictures.
        assertEquals(1, intent.getIntExtra("index", 0));
        MBanner large = (MBanner) start(ForLargeImageActivity.class, intent).findViewById(R.id.imageBanner);
        assertEquals(1, large.getCurrentItem());
        assertEquals(3, large.getAdapter().getCount());
    }

    @Test
    public void shareHandsTheLinkToWeixinOrTheClipboard() throws Exception {
        login("13800000001", "123456");
        GoodDetailsActivity a = goods(GoodDetailsActivity.class, G1);
        // The shared link carries the goods id and an aid parameter, and is only checked after
        // login.
        String link = "https://mall.example/shop/qcc/goods.jhtml?id=" + G1 + "&aid=1001";
        for (int item = 0; item < 2; item++) {
            a.findViewById(R.id.title_right).performClick();
            AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(4, menu.getListView().getAdapter().getCount());
            // Items 0 and 1 each start a chooser whose title names the target and whose inner send
            // intent carries the goods title as subject and ends its text with the link.
            shadowOf(menu).clickOnItem(item);
            Intent chooser = shadowOf(a).getNextStartedActivity();
            assertEquals(item == 0 ? "WEIXIN" : "WEIXIN_CIRCLE", chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("清茶翠 棉麻茶服 男女同款", send.getStringExtra(Intent.EXTRA_SUBJECT));
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
        }
        a.findViewById(R.id.title_right).performClick();
        // Item 2 puts the bare link, with nothing before it, on the clipboard.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Finds the spec row whose tv_name equals the given name and returns its value chips; the
     * AssertionError names the missing spec.
     */
    static TagCloudView row(Dialog dialog, String spec) {
        LinearLayout rows = (LinearLayout) dialog.findViewById(R.id.ll_specs);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (spec.equals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
                return (TagCloudView) rows.getChildAt(i).findViewById(R.id.tag);
            }
        }
        throw new AssertionError(spec);
    }

    @Test
    public void buyingPicksTheProductOfTheChosenValuesWithinTheLimits() throws Exception {
        login("13800000001", "123456");
        GoodDetailsActivity a = goods(GoodDetailsActivity.class, G1);
        a.findViewById(R.id.ll_bottom).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View price = dialog.findViewById(R.id.tv_dialog_price), buy = dialog.findViewById(R.id.tv_buy_spec);
        assertEquals(2, row(dialog, "颜色").getChildCount());
        // With default choices G1 costs 123.00; the second colour lifts it to 143.00 and, having
        // no stock in the current size, disables buy with the stock-shortage text.
        waitText(price, "¥123.00");
        row(dialog, "颜色").getChildAt(1).performClick();
        waitText(price, "¥143.00");
        assertFalse(buy.isEnabled());
        assertEquals("此商品库存不足", ((TextView) buy).getText().toString());
        row(dialog, "尺码").getChildAt(1).performClick();
        // The second size gives a stocked product at 153.00, and buy is enabled again.
        waitText(price, "¥153.00");
        assertTrue(buy.isEnabled());
        assertEquals("立即购买", ((TextView) buy).getText().toString());
        View add = dialog.findViewById(R.id.iv_add), minus = dialog.findViewById(R.id.iv_minus);
        // The add button checks the purchase limits and toasts the cap when it refuses; the
        // quantity is then brought back to 1, and one add makes the order quantity 2.
        add.performClick();
        add.performClick();
        assertEquals("本商品限购5件", ShadowToast.getTextOfLatestToast());
        minus.performClick();
        minus.performClick();
        assertEquals("1", ((TextView) dialog.findViewById(R.id.tv_num)).getText().toString());
        add.performClick();
        buy.performClick();
        Intent order = next(a, ConfirmOrderActivity.class);
        // The chosen colour and size resolve to product P + "3", and the order carries its image
        // as an absolute URL.
        assertEquals(P + "3", order.getStringExtra("productId"));
        assertEquals(2, order.getIntExtra("num", 0));
        assertEquals("http://img.mall.example/upload/goods/chafu1.jpg", order.getStringExtra("photo"));
        // Writing to a parcel throws if any extra cannot be parcelled, so this checks the order
        // intent could cross processes.
        order.writeToParcel(Parcel.obtain(), 0);
        ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, order);
        // The total is the unit price times the quantity: 153.00 × 2 = 306.00.
        waitText(confirm.findViewById(R.id.tv_total), "合计：¥306.00");
        assertEquals("¥153.00 X2 清茶翠 棉麻茶服 男女同款", text(confirm, R.id.tv_price) + " " + text(confirm, R.id.tv_num) + " " + text(confirm, R.id.tv_title));

        GoodDetailsActivity plain = goods(GoodDetailsActivity.class, G2);
        plain.findViewById(R.id.ll_bottom).performClick();
        Dialog plainDialog = ShadowDialog.getLatestDialog();
        // G2 has no specs, so the spec rows are hidden and buy goes straight to its single
        // product.
        assertFalse(shown(plainDialog.findViewById(R.id.ll_specs)));
        plainDialog.findViewById(R.id.tv_buy_spec).performClick();
        assertEquals("e7f6a5b4c3d2e1f0a9b8c7d6e5f4a3b2", next(plain, ConfirmOrderActivity.class).getStringExtra("productId"));
    }

    @Test
    public void aGuestsBuyOpensLoginAndMarksTheWayBack() throws Exception {
        GoodDetailsActivity a = goods(GoodDetailsActivity.class, G1);
        a.findViewById(R.id.ll_bottom).performClick();
        // Without a login, buying opens LoginActivity and stores the backGoodsDetail flag in
        // SPUtils, so the login flow knows to return here.
        next(a, LoginActivity.class);
        assertEquals("backGoodsDetail", SPUtils.getString("backGoodsDetail", null));
    }

    @Test
    public void goodsSpecScreenShowsTheGoodsAndBuysTheOneMatchingProduct() throws Exception {
        GoodsSpecActivity s = goods(GoodsSpecActivity.class, G1);
        assertEquals("¥128.0 ¥168.0 库存：43件 销售:736笔", text(s, R.id.tv_price) + " " + text(s, R.id.tv_marketing) + " "
                + text(s, R.id.tv_area) + " " + text(s, R.id.tv_num));
        assertTrue((((TextView) s.findViewById(R.id.tv_marketing)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // The buy label adds the per-item discount of 5.00 beneath the text.
        assertEquals("立即购买\n优惠5.00元", text(s, R.id.tv_buy));
        s.findViewById(R.id.tv_evaluate).performClick();
        final ListView inline = (ListView) s.findViewById(R.id.lv_common);
        idleUntil(() -> inline.getAdapter().getCount() == 5);
        s.findViewById(R.id.tv_details).performClick();
        assertFalse(s.findViewById(R.id.ll_more).isShown());

        s.findViewById(R.id.ll_bottom).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GoodsSpecView specs = (GoodsSpecView) dialog.findViewById(R.id.goodSpecView);
        TextView buy = (TextView) dialog.findViewById(R.id.tv_buy_spec);
        ViewGroup color = (ViewGroup) specs.getChildAt(0), size = (ViewGroup) specs.getChildAt(1);
        buy.performClick();
        // Buying before every spec is chosen only toasts and starts nothing.
        assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
        int grey = s.getResources().getColor(R.color.text_color_grey);
        // Choosing the third colour greys the second one, and tapping it again deselects it and
        // restores the colour; the third tap reselects it for the purchase.
        color.getChildAt(2).performClick();
        assertEquals(grey, ((TextView) color.getChildAt(1)).getCurrentTextColor());
        color.getChildAt(2).performClick();
        assertTrue(grey != ((TextView) color.getChildAt(1)).getCurrentTextColor());
        color.getChildAt(2).performClick();
        size.getChildAt(2).performClick();
        ((ViewGroup) ((ViewGroup) specs.getChildAt(2)).getChildAt(2)).getChildAt(2).performClick();
        assertEquals("立即购买\n优惠¥10.00", buy.getText().toString());
        buy.performClick();
        Intent order = next(s, ConfirmOrderActivity.class);
        assertEquals(P + "3", order.getStringExtra("productId"));
        assertEquals(2, order.getIntExtra("num", 0));

        // The title action restarts this screen for the same goods and finishes the current one.
        s.findViewById(R.id.title_right).performClick();
        assertEquals(G1, next(s, GoodsSpecActivity.class).getStringExtra("id"));
        assertTrue(s.isFinishing());

        goods(GoodsSpecActivity.class, G2).findViewById(R.id.ll_bottom).performClick();
        Dialog single = ShadowDialog.getLatestDialog();
        // A goods without specs fills the dialog at once with its single product's price and
        // market price.
        waitText(single.findViewById(R.id.tv_price), "¥368.00");
        assertEquals("¥398.00", ((TextView) single.findViewById(R.id.tv_mtPrice)).getText().toString());
    }

    @Test
    public void theAddButtonKeepsToThePersonThenDayThenOrderLimit() throws Exception {
        // With one already bought today and a day cap of 3, the second add meets the day cap
        // first; with the day cap 0, the per-order cap of 2 stops it instead.
        String[] expected = {"本商品当天限购3件", "本商品每笔限购2件"};
        for (int limit = 0; limit < 2; limit++) {
            GoodsDetail detail = new GoodsDetail();
            detail.setDiscount("0");
            detail.setDaysMaxLimit(limit == 0 ? 3 : 0);
            detail.setDaysPurchaseNum(1);
            detail.setOnceMaxLimit(2);
            TextView buy = new TextView(RuntimeEnvironment.getApplication());
            // An empty goodsSpec array leaves only the stepper, so child 0 is the stepper row and
            // its child 2 is add.
            GoodsSpecView view = new GoodsSpecView(RuntimeEnvironment.getApplication(), (android.util.AttributeSet) null);
            view.setJson("{\"goodsSpec\":[],\"goods\":{\"pdtDesc\":\"{}\"}}", null, "p", detail, 1, "u", null, buy);
            View add = ((ViewGroup) ((ViewGroup) view.getChildAt(0)).getChildAt(2)).getChildAt(2);
            add.performClick();
            add.performClick();
            assertEquals(expected[limit], ShadowToast.getTextOfLatestToast());
        }
        // The JSON-only constructor sets no limits, so one add moves the count from 1 to 2.
        ViewGroup stepper = (ViewGroup) ((ViewGroup) new GoodsSpecView(RuntimeEnvironment.getApplication(),
                "{\"goodsSpec\":[],\"goods\":{\"pdtDesc\":\"{}\"}}").getChildAt(0)).getChildAt(2);
        stepper.getChildAt(2).performClick();
        assertEquals("2", ((TextView) stepper.getChildAt(1)).getText().toString());
    }

    @Test
    public void detailsFragmentShowsTheIntroWidened() {
        // PublicActivity hosts the fragment named in its intent, and the intro extra gets the same
        // full-width rewrite of its img tag.
        Intent intent = PublicActivity.getIntent(RuntimeEnvironment.getApplication(), DetailsFragment.class.getName())
                .putExtra("intro", "<p>茶</p><img src=\"a.jpg\"/>");
        PublicActivity screen = Robolectric.buildActivity(PublicActivity.class, intent).setup().get();
        assertEquals("<p>茶</p><img src=\"a.jpg\"width = \"100%\" />",
                shadowOf((WebView) screen.findViewById(R.id.wv_intro)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void withNoNetworkEachGoodsScreenSaysSoAndStopsLoading() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes each screen report network_not_connected instead of
        // requesting, and close its loading dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String offline = app.getString(R.string.network_not_connected);
        for (Class<? extends Activity> screen : new Class[]{GoodDetailsActivity.class, GoodsSpecActivity.class}) {
            start(screen, new Intent().putExtra("id", G1));
            assertEquals(offline, ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // Clears earlier toasts so the following assertions cannot pass on a toast left by the
        // loop.
        ShadowToast.reset();
        EvaluateListActivity e = start(EvaluateListActivity.class, new Intent().putExtra("goodId", G1).putExtra("commentTags", new ArrayList<CommentStars>()));
        assertEquals(offline, ShadowToast.getTextOfLatestToast());
        // The comment list must also stop its refresh spinner when it cannot load.
        assertFalse(((SwipeRefreshLayout) e.findViewById(R.id.mLayout)).isRefreshing());
        ShadowToast.reset();
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(offline, ShadowToast.getTextOfLatestToast());
    }
}
