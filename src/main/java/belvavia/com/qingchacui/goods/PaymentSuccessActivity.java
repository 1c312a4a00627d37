/*
 * Shows the order just placed after payment. onCreate sets the title, binds the views and their
 * two buttons, then asks the FindOrder endpoint for the order given by the "id" extra and the
 * current user id. The order object under the "order" key of the response data fills in the
 * receiver, order number, time, phone and address. The back key and the shopping button both open
 * the home screen, and the orders button opens the order list; each of these paths finishes this
 * screen.
 */
package belvavia.com.qingchacui.goods;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import belvavia.com.qingchacui.MyApplication;
import belvavia.com.qingchacui.R;
import belvavia.com.qingchacui.base.BaseActivity;
import belvavia.com.qingchacui.base.BaseApi;
import belvavia.com.qingchacui.base.BaseResponce;
import belvavia.com.qingchacui.home.HomeActivity;
import belvavia.com.qingchacui.order.MyOrderActivity;
import belvavia.com.qingchacui.order.OrderDetails;
import belvavia.com.qingchacui.utils.Constant;
import belvavia.com.qingchacui.utils.NetWorkUtils;
import belvavia.com.qingchacui.utils.TitleUtil;
import belvavia.com.qingchacui.utils.ToastUtils;
import belvavia.com.qingchacui.utils.UserManager;
import belvavia.com.qingchacui.weight.LoadingDailog;

public class PaymentSuccessActivity extends BaseActivity {

    private TextView tv_name , //收货人
            tv_code,//订单号
            tv_time,//下单时间
            tv_mobile,//电话号码
            tv_address,//收货地址
            tv_shop,//去购物
            tv_order;//查看订单
    /**
     * Holds orderId and agentId; each FindOrder call overwrites both.
     */
    Map<String, String[]> parameter = new HashMap<>();
    /**
     * Read from the "id" extra just before the request is built.
     */
    private String orderId;
    OrderDetails details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_success);

        initTitle();
        initFindViewById();
        FindOrder();

    }

    private void initTitle() {

        TitleUtil title = new TitleUtil(this);
        title.tv_title.setText("购买成功");

        // The arrow is hidden, so its click handler has no effect while it stays invisible; this
        // screen is left through the two buttons or the back key.
        title.iv_left.setVisibility(View.GONE);
        title.iv_left.setImageResource(R.drawable.arrow_left_white);
        title.iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initFindViewById() {

        tv_name = (TextView) findViewById(R.id.tv_name);//收货人
        tv_code = (TextView) findViewById(R.id.tv_code);//订单号
        tv_time = (TextView) findViewById(R.id.tv_time);//下单时间
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);//电话号码
        tv_address = (TextView) findViewById(R.id.tv_address);//收货地址
        tv_shop = (TextView) findViewById(R.id.tv_shop);//去购物
        tv_order = (TextView) findViewById(R.id.tv_order);//查看订单

        tv_shop.setOnClickListener(new View.OnClickListener() {//去购物
            @Override
            public void onClick(View view) {
                startActivity(HomeActivity.getIntent(PaymentSuccessActivity.this));
                finish();
            }
        });
        tv_order.setOnClickListener(new View.OnClickListener() {//查看订单
            @Override
            public void onClick(View view) {

                Intent intent = MyOrderActivity.getIntent(PaymentSuccessActivity.this);
                // Extras handed to the order list: an empty partnerLevel and way set to "myOrder".
                intent.putExtra("partnerLevel", "");
                intent.putExtra("way", "myOrder");
                startActivity(intent);
                finish();
            }
        });

    }

    private void FindOrder() {

        // Offline, a toast is shown, the loading dialog is dismissed, and the views keep their
        // layout text.
        if (!NetWorkUtils.isConnectInternet(this)) {
            ToastUtils.showShort(getResources().getString(R.string.network_not_connected));
            LoadingDailog.dismiss();
            return;
        } else {
            if (getIntent() != null)
                orderId = getIntent().getStringExtra("id");
            parameter.put("orderId", new String[]{orderId});//订单id
            parameter.put("agentId", new String[]{UserManager.getUserID()});
            String url = Constant.NetworkRequest(UserManager.getMallType(), "FindOrder");

            BaseApi.api(Constant.getUrl(url, parameter), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {

                    BaseResponce responce = BaseResponce.getBaseResponse(responseInfo.result);
                    if (responce.getSuccess()) {

                        try {
                            // The response data is a JSON object whose "order" member is parsed
                            // again by OrderDetails.getclazz1; optString gives "" when that key is
                            // missing.
                            String order = new JSONObject(responce.getdata()).optString("order");
                            details = OrderDetails.getclazz1(order);
                            // Views are filled only when parsing gave an object; otherwise, and on
                            // a JSONException, they keep their layout text.
                            if (details != null)
                                BoundControl(details);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    } else {
                        // The code is compared as text, so only -1 shows the server message; any
                        // other failure code shows nothing.
                        if (TextUtils.equals("" + responce.getCode(), "-1")) {
                            ToastUtils.showShort(responce.getMessage());
                        }

                    }

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    ToastUtils.showShort(getResources().getString(R.string.request_failure));
                    LoadingDailog.dismiss();
                }
            });

        }

    }

    /**
     * The area and street address are joined with no separator between them, and the phone number
     * is shown without a label.
     */
    private void BoundControl(OrderDetails details) {
        tv_code.setText("订单号：" + details.getCode());
        tv_time.setText("下单时间：" + details.getCreateDate());
        tv_name.setText("收件人：" + details.getShipName());
        tv_mobile.setText(details.getShipMobile());
        tv_address.setText("收件地址:" + details.getShipArea() + details.getShipAddr());

    }

    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return true;
    }

    @Override
    protected boolean isBlack() {
        return true;
    }

    /**
     * On back key down, MyApplication.closeAllActivity runs first, then home starts and this
     * screen finishes; the event is still passed to super afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            MyApplication.closeAllActivity();

            startActivity(HomeActivity.getIntent(this));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
