/*
 * Robolectric tests that walk the account features as a user would: login, the 我的 and QR tabs of
 * HomeActivity, the income and withdrawal screens, the withdrawal records, the mobile-number
 * change and the offline path. They run against the server Constant.SERVER is pointed at, so the
 * expected names, amounts and ids are that server's data. Screens are chained by taking the intent
 * an action started and starting it by hand. Answers that arrive later are awaited with idleUntil
 * before asserting.
 */
package belvavia.com.qingchacui;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import belvavia.com.qingchacui.db.DbUtil;
import belvavia.com.qingchacui.goods.GoodDetailsActivity;
import belvavia.com.qingchacui.home.HomeActivity;
import belvavia.com.qingchacui.home.QRCodeFragment;
import belvavia.com.qingchacui.login.LoginActivity;
import belvavia.com.qingchacui.login.UserInfo;
import belvavia.com.qingchacui.order.MyOrderActivity;
import belvavia.com.qingchacui.rich.RoyaltyIncomeActivity;
import belvavia.com.qingchacui.rich.TotalAccumulatedIncomeActivity;
import belvavia.com.qingchacui.rich.WeiXinActivity;
import belvavia.com.qingchacui.rich.WithdrawalsRecordActivity;
import belvavia.com.qingchacui.set.MobilePhoneFragment;
import belvavia.com.qingchacui.utils.SPUtils;
import belvavia.com.qingchacui.utils.UserManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs as a user runs them, through the screens as the app joins them.
 */
public class AccountJobsTest extends TestSupport {
    /**
     * The Robolectric application, used as the Context for intents and the database.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * setup() takes the activity through create, start and resume; with a null intent, Robolectric
     * builds a plain one for the class.
     */
    private static <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /**
     * Removes and returns the oldest started intent not yet taken, or null, so each started screen
     * can be taken only once.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Null when no toast was shown since the last reset.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /**
     * Reads the message text of the latest dialog, which is expected to be a MessageDialog.
     */
    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_text)).getText().toString();
    }

    /**
     * Clicks the latest dialog's OK button, so that dialog must already be showing.
     */
    private static void ok() {
        ShadowDialog.getLatestDialog().findViewById(R.id.message_ok).performClick();
    }

    @SuppressWarnings("unchecked")
    private static String row(RecyclerView rv, int position, int id) {
        // Builds and binds a new holder of view type 0 for the position, so a row can be read even
        // when it is off screen.
        RecyclerView.ViewHolder vh = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(vh, position);
        return ((TextView) vh.itemView.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(Activity a, int count) throws Exception {
        final RecyclerView rv = (RecyclerView) a.findViewById(R.id.mLoadMoreRecyclerView);
        // Waits for the exact count, so it also serves to wait for a page to be added or for a
        // refresh to cut the list back.
        idleUntil(() -> rv.getAdapter().getItemCount() == count);
        return rv;
    }

    /**
     * Calls the refresh listener held in SwipeRefreshLayout's private mListener field, which has
     * the effect of pulling the list down without any gesture.
     */
    private static void refresh(View swipe) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    private static void offlineStops(Activity a, int swipe) {
        // Runs pending main-looper work so that the screen's first load has run, then expects the
        // offline toast with the refresh spinner stopped.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.network_not_connected), toast());
        assertFalse(((SwipeRefreshLayout) a.findViewById(swipe)).isRefreshing());
    }

    /** Taps a row of the 我的 tab and starts the screen it opens once the answer is in. */
    private static <T extends Activity> T tap(HomeActivity home, int row, Class<T> c) throws Exception {
        home.findViewById(row).performClick();
        // Peeks rather than takes, so next() below still gets the intent.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = next();
        // Each tap must open the expected screen; a guest's tap on income opens login instead.
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return start(c, intent);
    }

    @Test
    public void theMineTabSendsAGuestToLoginAndOpensEachScreenWithTheServersAccount() throws Exception {
        HomeActivity home = start(HomeActivity.class, null);
        home.findViewById(R.id.tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A guest sees the login prompt in place of a name, and the income row leads to login.
        assertEquals("登录", text(home, R.id.tv_user));
        tap(home, R.id.tv_totalIncome, LoginActivity.class);

        login("13800000001", "123456");
        // After login, the intent that the login screen started is used to reopen home.
        home = start(HomeActivity.class, next());
        home.findViewById(R.id.tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("李明    13800000001", text(home, R.id.tv_user));
        TotalAccumulatedIncomeActivity income = tap(home, R.id.tv_totalIncome, TotalAccumulatedIncomeActivity.class);
        // The amount available is the balance less what is being withdrawn: 888.30 − 645.00 =
        // 243.30.
        assertEquals("¥888.30", text(income, R.id.tv_accountGold));
        assertEquals("¥645.00", text(income, R.id.tv_menting));
        assertEquals("¥243.30", text(income, R.id.tv_mention));
        assertEquals("283.40元", text(income, R.id.tv_income));
        assertEquals("1733.70元", text(income, R.id.tv_record));

        WeiXinActivity weiXin = tap(home, R.id.tv_goldWithdraw, WeiXinActivity.class);
        assertEquals("156.8", text(weiXin, R.id.tv_money));
        // Confirming the withdrawal dialog sends the request, and the answer replaces the message
        // with the submitted text.
        weiXin.findViewById(R.id.tv_submit).performClick();
        ok();
        idleUntil(() -> "你的提现申请已经提交，相关人员尽快进行审核".equals(message()));
        income = tap(home, R.id.tv_totalIncome, TotalAccumulatedIncomeActivity.class);
        // Reopened income now shows 86.50 available, which is 243.30 less the 156.80 just
        // requested.
        assertEquals("¥86.50", text(income, R.id.tv_mention));
        assertEquals("86.5", text(tap(home, R.id.tv_bonusWithdraw, WeiXinActivity.class), R.id.tv_money));

        list(tap(home, R.id.tv_myOrder, MyOrderActivity.class), 10);
        // The new withdrawal leads the records.
        assertEquals("156.80元", row(list(tap(home, R.id.tv_withdrawRecord, WithdrawalsRecordActivity.class), 10), 0, R.id.tv_money));

        // Stores an id the server does not know, so the next gold withdrawal is refused with the
        // server's message and no screen opens.
        UserManager.login("9999", "qcc", 0.1f);
        home.findViewById(R.id.tv_goldWithdraw).performClick();
        idleUntil(() -> "代理商不存在".equals(toast()));
        assertNull(next());
    }

    @Test
    public void loginTellsEmptyFieldsAndTheServersRefusalThenKeepsTheUserAndOpensHome() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        // An empty phone field is checked before the password, each with its own toast and no
        // request.
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("请输入手机号", toast());
        type(login, R.id.ed_mobile, "13800000001");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("请输入密码", toast());
        type(login, R.id.ed_password, "000000");
        login.findViewById(R.id.tv_login).performClick();
        // A wrong password is refused by the server, and its message is shown.
        idleUntil(() -> "手机号或密码错误".equals(toast()));
        type(login, R.id.ed_password, "123456");
        login.findViewById(R.id.tv_login).performClick();
        // On success the login screen finishes and starts home, having stored the user id and
        // withdrawal rate in preferences and the user record in the database.
        idleUntil(login::isFinishing);
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("1001", UserManager.getUserID());
        assertEquals(0.1f, UserManager.getwithdrawalRate(), 0);
        UserInfo info = DbUtil.findByID(app, UserInfo.class, "1001");
        assertEquals("李明", info.getName());
        assertEquals(2, info.getLevel());
    }

    @Test
    public void loginFromTheGoodsBuyGoesBackThereWhereBuyOpensTheSpecDialog() throws Exception {
        ActivityController<GoodDetailsActivity> controller = Robolectric.buildActivity(GoodDetailsActivity.class,
                new Intent(app, GoodDetailsActivity.class).putExtra("id", "8a9e4c2f1b3d4e5f6a7b8c9d0e1f2a3b")).setup();
        final GoodDetailsActivity goods = controller.get();
        // Waits for the product detail to load before tapping the buy bar.
        idleUntil(() -> ReflectionHelpers.getField(goods, "detail") != null);
        goods.findViewById(R.id.ll_bottom).performClick();
        // A guest's buy opens login.
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        login("13800000001", "123456");
        // A login started from the goods screen returns there: no home intent is started and the
        // backGoodsDetail mark is cleared.
        assertNull(next());
        assertNull(SPUtils.getString("backGoodsDetail", null));
        // Taking the goods screen through pause, stop, restart and resume brings it back as the
        // user returns. Buy then opens the spec dialog, not a progress dialog, filled with spec
        // rows.
        controller.pause().stop().restart().start().resume();
        goods.findViewById(R.id.ll_bottom).performClick();
        Dialog spec = ShadowDialog.getLatestDialog();
        assertTrue(spec.isShowing() && !(spec instanceof ProgressDialog));
        assertTrue(((ViewGroup) spec.findViewById(R.id.ll_specs)).getChildCount() > 0);
    }

    @Test
    public void aMembersQrTabLoadsHisCardRefreshesItAndSavesIt() throws Exception {
        login("13800000001", "123456");
        HomeActivity home = start(HomeActivity.class, null);
        home.findViewById(R.id.tab_qrcode).performClick();
        // The card views exist only after the tab's fragment has been created.
        idleUntil(() -> home.findViewById(R.id.iv_shoper) != null);
        final Fragment card = home.getFragmentManager().findFragmentById(R.id.home_content);
        final ImageView picture = (ImageView) home.findViewById(R.id.iv_shoper);
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.swipeRefreshLayout);
        // The picture's tag holds a Glide request, as the cast shows; waiting for isComplete waits
        // for the picture.
        idleUntil(() -> picture.getTag() != null && ((Request) picture.getTag()).isComplete());
        assertTrue(shown(swipe));
        String url = ReflectionHelpers.getField(card, "photoUrl");
        // The card URL carries the user id, 1001 here.
        assertTrue(url.endsWith("/card/1001.png"));

        // Clearing photoUrl and then refreshing shows that a refresh fetches the URL again rather
        // than keeping the old one.
        ReflectionHelpers.setField(card, "photoUrl", null);
        refresh(swipe);
        idleUntil(() -> url.equals(ReflectionHelpers.getField(card, "photoUrl")) && ((Request) picture.getTag()).isComplete());

        // With storage mounted, saving disables the button until it ends, writes one non-empty jpg
        // under DCIM/QingChaCui and asks the media scanner to index it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final View save = home.findViewById(R.id.title_right);
        save.performClick();
        assertFalse(save.isEnabled());
        idleUntil(save::isEnabled);
        assertEquals("保存二维码成功", toast());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        File file = new File(scan.getData().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/QingChaCui"), file.getParentFile());
        assertTrue(file.getName().endsWith(".jpg") && file.length() > 0);

        // Neither an unmounted card nor a URL for an unknown id gives a toast or a second file;
        // the button is enabled again after each.
        ShadowToast.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        save.performClick();
        idleUntil(save::isEnabled);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReflectionHelpers.setField(card, "photoUrl", url.replace("1001", "9999"));
        save.performClick();
        idleUntil(save::isEnabled);
        assertNull(toast());
        assertEquals(1, file.getParentFile().list().length);
    }

    @Test
    public void aGuestIsUserZeroAndALevelOneUserSeesTheGuide() throws Exception {
        // With nothing stored, the preference defaults make the user a guest of the qcc mall.
        assertEquals("0", UserManager.getUserID());
        assertFalse(UserManager.isLogin());
        assertEquals("qcc", UserManager.getMallType());
        login("13800000002", "654321");
        HomeActivity home = start(HomeActivity.class, null);
        home.findViewById(R.id.tab_qrcode).performClick();
        idleUntil(() -> home.findViewById(R.id.ll_erLayout) != null);
        // The second test user is level one, so the QR tab shows the guide layout in place of the
        // card.
        assertEquals(1, QRCodeFragment.lvCode);
        assertTrue(shown(home.findViewById(R.id.ll_erLayout)));
        assertFalse(shown(home.findViewById(R.id.swipeRefreshLayout)));
    }

    @Test
    public void totalIncomeShowsItsAmountsAndEachRowPagesItsIncome() throws Exception {
        login("13800000001", "123456");
        // The amounts come from the intent extras. Available is 12.50 − 2.50 = 10.00, and all
        // amounts show two decimals.
        TotalAccumulatedIncomeActivity total = start(TotalAccumulatedIncomeActivity.class,
                TotalAccumulatedIncomeActivity.getIntent(app).putExtra("earnings", 12.5f).putExtra("waitGold", 2.5f)
                        .putExtra("allGold", 30f).putExtra("allBonus", 8.25f));
        assertEquals("¥12.50", text(total, R.id.tv_accountGold));
        assertEquals("¥2.50", text(total, R.id.tv_menting));
        assertEquals("¥10.00", text(total, R.id.tv_mention));
        assertEquals("30.00元", text(total, R.id.tv_income));
        assertEquals("8.25元", text(total, R.id.tv_record));

        total.findViewById(R.id.rl_incomeReceived).performClick();
        RoyaltyIncomeActivity gold = start(RoyaltyIncomeActivity.class, next());
        // The received-income row opens the 提成 list, whose first page has ten rows.
        RecyclerView rv = list(gold, 10);
        assertEquals("提成收入", text(gold, R.id.title_text));
        assertEquals("订单 QC202405140112 分润", row(rv, 0, R.id.tv_title));
        assertEquals("30.80元", row(rv, 0, R.id.tv_money));
        // Scrolling to the last row loads the next page of three more, and a refresh cuts the list
        // back to the first ten.
        rv.scrollToPosition(9);
        list(gold, 13);
        rv.scrollToPosition(0);
        refresh(gold.findViewById(R.id.mSwipeRefreshLayout));
        list(gold, 10);

        total.findViewById(R.id.rl_accumulatedIncome).performClick();
        // The accumulated row opens the same activity for the 津贴 list.
        RoyaltyIncomeActivity bonus = start(RoyaltyIncomeActivity.class, next());
        rv = list(bonus, 10);
        assertEquals("津贴收入", text(bonus, R.id.title_text));
        assertEquals("团队业绩提成", row(rv, 0, R.id.tv_title));
        assertEquals("29.00元", row(rv, 0, R.id.tv_money));
    }

    @Test
    public void aWithdrawalIsTaxedConfirmedAndThenLeadsTheRecords() throws Exception {
        login("13800000001", "123456");
        WeiXinActivity weiXin = start(WeiXinActivity.class,
                WeiXinActivity.getIntent(app).putExtra("way", "gold").putExtra("gold", 100f).putExtra("bonus", 5f));
        assertEquals("100.0", text(weiXin, R.id.tv_money));
        assertEquals("李明", text(weiXin, R.id.tv_nickname));
        assertEquals("13800000001", text(weiXin, R.id.tv_mobile));
        weiXin.findViewById(R.id.tv_submit).performClick();
        // With the rate 0.1 from login, 100.0 is taxed 10.0% and 90.0 is paid out: 100 × (1 −
        // 0.1).
        assertEquals("本次申请100.0元，您需交(10.0）%的税，实际提取90.0元", message());
        ok();
        idleUntil(() -> "你的提现申请已经提交，相关人员尽快进行审核".equals(message()));
        // OK on the success message closes the screen.
        ok();
        assertTrue(weiXin.isFinishing());

        RecyclerView rv = list(start(WithdrawalsRecordActivity.class, null), 10);
        // The 100.00 request now heads the records, still in progress.
        assertEquals("100.00元", row(rv, 0, R.id.tv_money));
        assertEquals("提现中", row(rv, 0, R.id.tv_state));
    }

    @Test
    public void belowOneTheMinimumIsTold() throws Exception {
        login("13800000001", "123456");
        WeiXinActivity weiXin = start(WeiXinActivity.class,
                WeiXinActivity.getIntent(app).putExtra("way", "bonus").putExtra("bonus", 0.99f).putExtra("gold", 100f));
        assertEquals("0.99", text(weiXin, R.id.tv_money));
        weiXin.findViewById(R.id.tv_submit).performClick();
        // 0.99 is under 1, so submitting shows the minimum rule in the message dialog.
        assertEquals("津贴金额必须大于1元", message());
    }

    @Test
    public void theMobileRowSavesANewNumberAndTheCodeAsksForOne() throws Exception {
        // A guest has no stored mobile: the code button refuses, and the change screen shows an
        // empty current number.
        WeiXinActivity guest = start(WeiXinActivity.class, null);
        guest.findViewById(R.id.tv_code).performClick();
        assertEquals("电话号码不能为空", toast());
        guest.findViewById(R.id.ll_mobile).performClick();
        assertEquals("", text(start(PublicActivity.class, next()), R.id.tv_mobile));
        login("13800000001", "123456");
        start(WeiXinActivity.class, null).findViewById(R.id.ll_mobile).performClick();
        PublicActivity change = start(PublicActivity.class, next());
        assertEquals("13800000001", text(change, R.id.tv_mobile));
        change.findViewById(R.id.tv_submit).performClick();
        // An empty submit is refused before any request.
        assertEquals("请输入新手机号", toast());
        type(change, R.id.ed_mobile, "13900000009");
        change.findViewById(R.id.tv_submit).performClick();
        idleUntil(change::isFinishing);
        // After the change, a new withdrawal screen shows the saved number.
        assertEquals("13900000009", text(start(WeiXinActivity.class, null), R.id.tv_mobile));

        // Blanking the stored number makes the code button refuse again, so the button goes by the
        // stored record's number.
        UserInfo info = DbUtil.findByID(app, UserInfo.class, "1001");
        info.setMobile("");
        DbUtil.save(app, "1001", info);
        start(WeiXinActivity.class, null).findViewById(R.id.tv_code).performClick();
        assertEquals("电话号码不能为空", toast());
    }

    @Test
    public void recordsPageByTenWithTheirStatusesAndAUserWithNoneSeesTheEmptyView() throws Exception {
        login("13800000001", "123456");
        WithdrawalsRecordActivity records = start(WithdrawalsRecordActivity.class, null);
        RecyclerView rv = list(records, 10);
        String[] states = {"提现中", "提现中", "提现中", "已提现", "提现失败"};
        String[] amounts = {"99.00元", "45.00元", "200.00元", "66.00元", "150.00元"};
        for (int i = 0; i < states.length; i++) {
            assertEquals(states[i], row(rv, i, R.id.tv_state));
            assertEquals(amounts[i], row(rv, i, R.id.tv_money));
        }
        assertEquals("微信提现", row(rv, 0, R.id.tv_title));
        rv.scrollToPosition(9);
        // The second page adds two rows, twelve in all.
        list(records, 12);

        login("13800000002", "654321");
        // The second user has no records, so the empty view replaces the list.
        final WithdrawalsRecordActivity none = start(WithdrawalsRecordActivity.class, null);
        idleUntil(() -> shown(none.findViewById(R.id.ll_empty)));
        assertFalse(shown(none.findViewById(R.id.ll_record)));
    }

    @Test
    public void withoutNetworkEachScreenSaysSoAndStopsItsSpinner() throws Exception {
        login("13800000001", "123456");
        // With no active network, NetWorkUtils.isConnectInternet returns false for every screen
        // below.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String offline = app.getString(R.string.network_not_connected);

        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.ed_mobile, "13800000001");
        type(login, R.id.ed_password, "123456");
        login.findViewById(R.id.tv_login).performClick();
        // Login refuses before any request.
        assertEquals(offline, toast());

        HomeActivity home = start(HomeActivity.class, null);
        ShadowToast.reset();
        home.findViewById(R.id.tab_qrcode).performClick();
        // The QR tab's first load fails at once and leaves its spinner stopped.
        offlineStops(home, R.id.swipeRefreshLayout);
        ShadowToast.reset();
        home.findViewById(R.id.tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Earlier starts are cleared so that assertNull(next()) proves the income row opened
        // nothing.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        home.findViewById(R.id.tv_totalIncome).performClick();
        assertEquals(offline, toast());
        assertNull(next());

        ShadowToast.reset();
        // Each list screen, started with its own extras, reports offline and stops its spinner.
        offlineStops(start(RoyaltyIncomeActivity.class, RoyaltyIncomeActivity.getIntent(app)
                .putExtra("way", "PageGoldDetailByAgentId").putExtra("code", new String[]{"profitSharing"})), R.id.mSwipeRefreshLayout);
        ShadowToast.reset();
        offlineStops(start(WithdrawalsRecordActivity.class, null), R.id.mSwipeRefreshLayout);

        ShadowToast.reset();
        start(WeiXinActivity.class, WeiXinActivity.getIntent(app).putExtra("bonus", 5f))
                .findViewById(R.id.tv_submit).performClick();
        // For a withdrawal, the offline check comes after confirming, not on submit.
        ok();
        assertEquals(offline, toast());

        ShadowToast.reset();
        PublicActivity change = start(PublicActivity.class,
                PublicActivity.getIntent(app, MobilePhoneFragment.class.getName()).putExtra("mobile", "13800000001"));
        type(change, R.id.ed_mobile, "13900000009");
        change.findViewById(R.id.tv_submit).performClick();
        // The MobilePhoneFragment hosted in PublicActivity stops at the network check in save().
        assertEquals(offline, toast());
    }
}
