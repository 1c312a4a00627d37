/*
 * Drives the order screens end to end against the MallServer that TestSupport starts: payment
 * success, the paged order list with its per-state row buttons, logistics, confirming receipt,
 * reviewing, no-network toasts and the guest case. Most tests first log in through the login
 * screen, build each activity with Robolectric and poll with idleUntil until server answers reach
 * the views. The static helpers build intents, fetch list rows by adapter position and join
 * several TextViews into one string, so a whole row is checked in one assertion. Started
 * activities queue up in the shadow, so some tests drain that queue before the click they check.
 */
package belvavia.com.qingchacui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

import belvavia.com.qingchacui.goods.CommentStars;
import belvavia.com.qingchacui.goods.EvaluateListActivity;
import belvavia.com.qingchacui.goods.PaymentSuccessActivity;
import belvavia.com.qingchacui.home.HomeActivity;
import belvavia.com.qingchacui.order.EvaluateActivity;
import belvavia.com.qingchacui.order.LogisticsActivity;
import belvavia.com.qingchacui.order.MyOrderActivity;
import belvavia.com.qingchacui.order.OrderDetailActivity;
import belvavia.com.qingchacui.utils.MessageDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderJobsTest extends TestSupport {
    /**
     * Shared prefix of the order ids; the tests append "01", "02" or "03" to pick a single order.
     */
    static final String ORDER = "7d3c00000000000000000000000000";
    /**
     * The detail fields, in the order texts() joins them for comparison with ORDER_01.
     */
    static final int[] DETAILS = {R.id.tv_code, R.id.tv_time, R.id.tv_name, R.id.tv_mobile, R.id.tv_address};
    /**
     * Expected texts() output for order 01 on both the payment-success and the order-detail
     * screens: one field per DETAILS id, each followed by a bar.
     */
    static final String ORDER_01 = "订单号：QC202406120001|下单时间：2024-06-12 09:20:00|收件人：李明|13800000001|"
            + "收件地址:浙江省 杭州市 西湖区文三路 100 号 清茶大厦 8 楼|";

    /**
     * Builds an explicit intent for activity c carrying one string extra; callers chain further
     * putExtra calls on the result.
     */
    static Intent with(Class<?> c, String key, String value) {
        return new Intent(RuntimeEnvironment.getApplication(), c).putExtra(key, value);
    }

    /**
     * Opens MyOrderActivity for the given way with an empty partnerLevel. It returns the
     * controller so that tests can later stop, restart or destroy the screen. It only returns once
     * the first page has put ten items in the adapter, the count the row positions in later tests
     * rely on.
     */
    static ActivityController<MyOrderActivity> myOrders(String way) throws Exception {
        ActivityController<MyOrderActivity> c = Robolectric.buildActivity(MyOrderActivity.class,
                with(MyOrderActivity.class, "way", way).putExtra("partnerLevel", "")).setup();
        idleUntil(() -> list(c.get()).getAdapter().getItemCount() == 10);
        return c;
    }

    static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.mLoadMoreRecyclerView);
    }

    /**
     * Rows outside the viewport have no view holder. The list is therefore scrolled to i and the
     * main looper idled so layout runs before the holder is looked up. Scrolling to the last row
     * of a page is also what triggers load-more.
     */
    static View row(Activity a, int i) {
        list(a).scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        return list(a).findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Appends each id's text followed by "|", so texts "x" and "y" give "x|y|". Every expected
     * string therefore ends with a bar.
     */
    static String texts(View v, int... ids) {
        String all = "";
        for (int id : ids) {
            all += text(v, id) + "|";
        }
        return all;
    }

    /**
     * Pops the next activity start recorded by Robolectric, or null when none is left. Each call
     * consumes one start, which is why tests loop on it to drain earlier ones.
     */
    static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Builds activity c from the intent and waits until the TextView id has any text, which means
     * the server's answer has been bound.
     */
    static <T extends Activity> T shows(Class<T> c, Intent intent, int id) throws Exception {
        T a = Robolectric.buildActivity(c, intent).setup().get();
        idleUntil(() -> text(a, id).length() > 0);
        return a;
    }

    @Test
    public void paymentSuccessShowsTheOrderAndEveryWayOutLeadsHomeOrToTheOrders() throws Exception {
        login("13800000001", "123456");
        Intent paid = with(PaymentSuccessActivity.class, "id", ORDER + "01");
        PaymentSuccessActivity pay = shows(PaymentSuccessActivity.class, paid, R.id.tv_address);
        // After this check, the starts made while the screen set up are drained, so the next
        // started() returns only the shop click's start.
        assertEquals(ORDER_01, texts(pay.getWindow().getDecorView(), DETAILS));
        while (started(pay) != null) ;
        pay.findViewById(R.id.tv_shop).performClick();
        assertEquals(HomeActivity.class.getName(), started(pay).getComponent().getClassName());
        assertTrue(pay.isFinishing());

        // A fresh instance is needed because the first one is already finishing after the shop
        // click.
        pay = Robolectric.buildActivity(PaymentSuccessActivity.class, paid).setup().get();
        pay.findViewById(R.id.tv_order).performClick();
        Intent orders = started(pay);
        assertEquals(MyOrderActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("myOrder", orders.getStringExtra("way"));
        assertTrue(pay.isFinishing());
        MyOrderActivity mine = Robolectric.buildActivity(MyOrderActivity.class, orders).setup().get();
        idleUntil(() -> list(mine).getAdapter().getItemCount() == 10);

        // An order-detail screen for the same order is opened first, so the back key can be shown
        // to finish it together with the payment screen.
        Activity before = Robolectric.buildActivity(OrderDetailActivity.class, paid).setup().get();
        pay = Robolectric.buildActivity(PaymentSuccessActivity.class, paid).setup().get();
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(before.isFinishing() && pay.isFinishing());
        assertEquals(HomeActivity.class.getName(), started(pay).getComponent().getClassName());
    }

    @Test
    public void myOrdersListsTheUsersOrdersTenAPageWithLoadMoreAndRefresh() throws Exception {
        login("13800000001", "123456");
        MyOrderActivity a = myOrders("myOrder").get();
        View first = row(a, 0);
        assertEquals("买家：李明|待支付|2024-06-12 09:20:00|订单号：QC202406120001|明前西湖龙井 250g 罐装|售价：¥398.0|"
                + "折扣：95.0%|X1|合计:¥349.60 (运费：¥0.00)|总优惠：¥30.0|", texts(first, R.id.tv_name, R.id.tv_state,
                R.id.tv_time, R.id.tv_number, R.id.tv_order_name, R.id.tv_order_price, R.id.tv_order_rebate,
                R.id.tv_order_num, R.id.tv_total, R.id.tv_totalreturn));
        assertNotNull(((ImageView) first.findViewById(R.id.iv_order_pic)).getDrawable());
        // Row 1 is an order with a non-zero shipping fee, checking the total and fee text for that
        // case.
        assertEquals("合计:¥253.20 (运费：¥10.50)", text(row(a, 1), R.id.tv_total));

        // Reaching row 9, the last of the first page, loads more. The count then grows from 10 to
        // 12, so the second page brought two orders.
        row(a, 9);
        idleUntil(() -> list(a).getAdapter().getItemCount() == 12);
        assertEquals("订单号：QC202404200012", text(row(a, 11), R.id.tv_number));
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly in place of a swipe gesture.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) a.findViewById(R.id.mSwipeRefreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // A refresh reloads only the first page, so the count falls back from 12 to 10, and the
        // spinner must be off afterwards.
        idleUntil(() -> list(a).getAdapter().getItemCount() == 10);
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aNoPayRowCountsDownAndOpensTheOrderDetails() throws Exception {
        login("13800000001", "123456");
        MyOrderActivity a = myOrders("myOrder").get();
        View noPay = row(a, 0);
        String left = text(noPay, R.id.tv_prompt);
        // The server gives each unpaid order a pay deadline thirty minutes after it started, so
        // the prompt reads 29 or 30 minutes depending on the time that has passed since.
        assertTrue(left, left.matches("剩余支付时间：(29|30)分\\d\\d秒"));
        // Idling the main looper through ten minutes of its clock lets the countdown's ticks run,
        // so the prompt must then read 19 or 20 minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertTrue(text(noPay, R.id.tv_prompt).matches("剩余支付时间：(19|20)分\\d\\d秒"));

        assertEquals("立即付款", text(noPay, R.id.tv_pay));
        noPay.findViewById(R.id.tv_pay).performClick();
        Intent pay = started(a);
        assertEquals(ORDER + "01", pay.getStringExtra("id"));
        // The pay button on an unpaid row opens the order detail for that order, whose fields
        // match the payment-success screen.
        OrderDetailActivity detail = shows(OrderDetailActivity.class, pay, R.id.tv_address);
        assertEquals(ORDER_01, texts(detail.getWindow().getDecorView(), DETAILS));

        // Tapping row 1's detail area must open the detail screen for order 02.
        row(a, 1).findViewById(R.id.rl_details).performClick();
        Intent tap = started(a);
        assertEquals(OrderDetailActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(ORDER + "02", tap.getStringExtra("id"));
        // Another 21 minutes takes the total past thirty, so the first row must show the timeout
        // text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(21));
        assertEquals("订单已超时", text(noPay, R.id.tv_prompt));
    }

    @Test
    public void aReceivingRowShowsTheLogisticsAndConfirmsReceiptAfterAsking() throws Exception {
        login("13800000001", "123456");
        ActivityController<MyOrderActivity> c = myOrders("myOrder");
        MyOrderActivity a = c.get();
        View receiving = row(a, 2);
        receiving.findViewById(R.id.tv_pay).performClick();
        // The logistics screen is built from the intent that the pay button on the receiving row
        // started.
        LogisticsActivity logistics = Robolectric.buildActivity(LogisticsActivity.class, started(a)).setup().get();
        assertEquals("承运公司：顺丰速运|运单编号：SF1234567890123|",
                texts(logistics.getWindow().getDecorView(), R.id.tv_name, R.id.tv_number));
        LinearLayout steps = (LinearLayout) logistics.findViewById(R.id.ll_steps);
        // The server returns the steps newest first by time, so child 0 is the latest step, with
        // its time and text on two lines.
        idleUntil(() -> steps.getChildCount() == 4);
        assertEquals("2024-06-10 18:00:00\n【杭州市西湖区】快件正在派送中，派送员：张师傅 13700001111",
                ((TextView) steps.getChildAt(0)).getText().toString());

        assertEquals("确认收货", text(receiving, R.id.tv_evaluate));
        receiving.findViewById(R.id.tv_evaluate).performClick();
        MessageDialog ask = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals("你确认收到宝贝吗？", ((TextView) ask.findViewById(R.id.message_text)).getText().toString());
        // Cancelling the confirm dialog must leave the list as it was. The sleep and idle give any
        // request time to come back before the count is checked.
        ask.getCancelButton().performClick();
        assertFalse(ask.isShowing());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, list(a).getAdapter().getItemCount());

        // Two confirm dialogs are opened, for rows 7 and 2. Row 2's dialog is confirmed first;
        // after a pause, the older dialog for row 7 is confirmed. Both orders then leave the list,
        // so the count drops from 10 to 8.
        row(a, 7).findViewById(R.id.tv_evaluate).performClick();
        MessageDialog later = (MessageDialog) ShadowDialog.getLatestDialog();
        row(a, 2).findViewById(R.id.tv_evaluate).performClick();
        ((MessageDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        Thread.sleep(200);
        later.getOkButton().performClick();
        idleUntil(() -> list(a).getAdapter().getItemCount() == 8);
        assertEquals("收货成功", ShadowToast.getTextOfLatestToast());
        // Once the two rows are removed, later orders shift up into positions 2 and 6.
        assertEquals("订单号：QC202406010004", text(row(a, 2), R.id.tv_number));
        assertEquals("订单号：QC202405100009", text(row(a, 6), R.id.tv_number));
        // Stopping and restarting the activity reloads the list. The server has moved the
        // confirmed orders to the finished state, so they are back among the 10 rows.
        c.stop().start();
        idleUntil(() -> list(a).getAdapter().getItemCount() == 10);
        assertEquals("订单号：QC202406080003", text(row(a, 2), R.id.tv_number));
        assertEquals("已完成", text(row(a, 2), R.id.tv_state));
    }

    @Test
    public void aFinishedRowIsReviewedOnceAndTheReviewReachesTheGoods() throws Exception {
        login("13800000001", "123456");
        ActivityController<MyOrderActivity> c = myOrders("myOrder");
        MyOrderActivity a = c.get();
        View finish = row(a, 3);
        assertEquals("去评价", text(finish, R.id.tv_evaluate));
        finish.findViewById(R.id.tv_evaluate).performClick();
        Intent review = started(a);
        // The review intent carries the row's goods id, the same id later used to open that goods'
        // review list.
        assertEquals("8a9e4c2f1b3d4e5f6a7b8c9d0e1f2a3b", review.getStringExtra("id"));
        EvaluateActivity e = Robolectric.buildActivity(EvaluateActivity.class, review).setup().get();
        idleUntil(() -> ((ImageView) e.findViewById(R.id.iv_photo)).getDrawable() != null);
        e.findViewById(R.id.tv_submit).performClick();
        // This toast text differs from the server's empty-content message, so the screen refuses
        // empty content itself and stays open.
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        assertFalse(e.isFinishing());
        ((TextView) e.findViewById(R.id.ed_content)).setText("面料透气，穿着舒服");
        e.findViewById(R.id.tv_submit).performClick();
        idleUntil(() -> e.isFinishing());

        // The goods' review list is opened with an empty tag list. Because the server sorts
        // comments newest first, the comment just saved must be the first child.
        Intent goods = with(EvaluateListActivity.class, "goodId", "8a9e4c2f1b3d4e5f6a7b8c9d0e1f2a3b")
                .putExtra("commentTags", new ArrayList<CommentStars>());
        EvaluateListActivity reviews = Robolectric.buildActivity(EvaluateListActivity.class, goods).setup().get();
        RecyclerView rv = (RecyclerView) reviews.findViewById(R.id.mView);
        idleUntil(() -> rv.getChildCount() > 0);
        assertEquals("李明|面料透气，穿着舒服|", texts(rv.getChildAt(0), R.id.tv_name, R.id.tv_content));

        // After the restart, the reloaded order marks its item as commented. The row then hides
        // both the review button and its whole button bar.
        c.stop().start();
        idleUntil(() -> !shown(row(a, 3).findViewById(R.id.tv_evaluate)));
        assertFalse(shown(row(a, 3).findViewById(R.id.rl_btn)));
    }

    @Test
    public void otherRowsOfferNothingAndOtherWaysNeitherConfirmNorReview() throws Exception {
        login("13800000001", "123456");
        MyOrderActivity a = myOrders("myOrder").get();
        // Rows 1, 4, 5 and 6 hold states that offer no action: neither a button bar nor a
        // countdown prompt is shown.
        int[] rows = {1, 4, 5, 6};
        String[] states = {"待发货", "已退款", "退款申请中", "已完成"};
        for (int i = 0; i < rows.length; i++) {
            View r = row(a, rows[i]);
            assertEquals(states[i], text(r, R.id.tv_state));
            assertFalse(shown(r.findViewById(R.id.rl_btn)) || shown(r.findViewById(R.id.tv_prompt)));
        }
        // Row 4 hides its discount with INVISIBLE, which keeps the view's space, rather than GONE.
        assertEquals(View.INVISIBLE, row(a, 4).findViewById(R.id.tv_order_rebate).getVisibility());

        // With a way other than myOrder, row 2 keeps its pay button but not confirm receipt, and
        // row 3 has no button bar.
        MyOrderActivity other = myOrders("other").get();
        assertTrue(shown(row(other, 2).findViewById(R.id.tv_pay)));
        assertFalse(shown(row(other, 2).findViewById(R.id.tv_evaluate)));
        assertFalse(shown(row(other, 3).findViewById(R.id.rl_btn)));
        while (started(other) != null) ;
        // Earlier starts were drained just above, so a null here proves that tapping row 3's
        // detail area started nothing.
        row(other, 3).findViewById(R.id.rl_details).performClick();
        assertNull(started(other));
    }

    @Test
    public void withNoNetworkEachScreenSaysSo() throws Exception {
        login("13800000001", "123456");
        MyOrderActivity a = myOrders("myOrder").get();
        // Clearing the active network makes the connectivity check fail. Every screen below must
        // then toast network_not_connected.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String says = a.getString(R.string.network_not_connected);
        row(a, 2).findViewById(R.id.tv_evaluate).performClick();
        ((MessageDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        assertEquals(says, ShadowToast.getTextOfLatestToast());
        Class<?>[] screens = {PaymentSuccessActivity.class, MyOrderActivity.class, OrderDetailActivity.class,
                LogisticsActivity.class, EvaluateActivity.class};
        for (Class<?> screen : screens) {
            // The toast record is reset for each screen, so a toast from the previous screen
            // cannot satisfy the assertion.
            ShadowToast.reset();
            Activity s = Robolectric.buildActivity((Class<Activity>) screen, with(screen, "id", ORDER + "03")).setup().get();
            // The evaluate screen only sends on submit and needs non-empty content to pass its own
            // check, so it is filled in and submitted.
            if (s instanceof EvaluateActivity) {
                ((TextView) s.findViewById(R.id.ed_content)).setText("好");
                s.findViewById(R.id.tv_submit).performClick();
            }
            // The screen's class name is the assertion message, so a failure shows which screen
            // did not toast.
            assertEquals(screen.getName(), says, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aGuestHasAnEmptyListAndAClosedListStopsItsCountdown() throws Exception {
        // Without a login, the list must end up showing its empty layout with the record layout
        // hidden.
        ActivityController<MyOrderActivity> c = Robolectric.buildActivity(MyOrderActivity.class,
                with(MyOrderActivity.class, "way", "myOrder")).setup();
        idleUntil(() -> shown(c.get().findViewById(R.id.ll_empty)));
        assertFalse(shown(c.get().findViewById(R.id.ll_record)));

        login("13800000001", "123456");
        ActivityController<MyOrderActivity> mine = myOrders("myOrder");
        TextView prompt = (TextView) row(mine.get(), 0).findViewById(R.id.tv_prompt);
        String left = prompt.getText().toString();
        // After the activity is destroyed, two minutes of looper time must leave the prompt
        // unchanged, showing the countdown stops with the screen.
        mine.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(left, prompt.getText().toString());
    }
}
