/*
 * Asks FindOrder for the order named by the "id" extra, on behalf of the current user, and fills
 * five labels from the reply's "order" object. The object is mapped through OrderDetails.getclazz1
 * and the labels are set one by one.
 */
package belvavia.com.qingchacui.order;

import android.os.Bundle;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import belvavia.com.qingchacui.R;
import belvavia.com.qingchacui.base.BaseActivity;
import belvavia.com.qingchacui.base.BaseApi;
import belvavia.com.qingchacui.base.BaseResponce;
import belvavia.com.qingchacui.utils.Constant;
import belvavia.com.qingchacui.utils.NetWorkUtils;
import belvavia.com.qingchacui.utils.TitleUtil;
import belvavia.com.qingchacui.utils.ToastUtils;
import belvavia.com.qingchacui.utils.UserManager;

/**
 * The order of the "id" extra: code, time, consignee, mobile and address.
 */
public class OrderDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        TitleUtil.withBack(this, "订单详情");
        // A missing "id" extra is sent as null without a check.
        FindOrder(getIntent().getStringExtra("id"));
    }

    private void FindOrder(String orderId) {
        // Offline, only a toast is shown and the labels keep their layout text.
        if (!NetWorkUtils.isConnectInternet(this)) {
            ToastUtils.showShort(getResources().getString(R.string.network_not_connected));
            return;
        }
        Map<String, String[]> parameter = new HashMap<>();
        parameter.put("orderId", new String[]{orderId});
        parameter.put("agentId", new String[]{UserManager.getUserID()});
        String url = Constant.NetworkRequest(UserManager.getMallType(), "FindOrder");
        BaseApi.api(Constant.getUrl(url, parameter), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponce responce = BaseResponce.getBaseResponse(responseInfo.result);
                if (!responce.getSuccess()) {
                    ToastUtils.showShort(responce.getMessage());
                    return;
                }
                try {
                    // optString returns text even when "order" is absent, so any problem shows up
                    // in the mapping. A null details throws at the first label and is caught.
                    OrderDetails details = OrderDetails.getclazz1(new JSONObject(responce.getdata()).optString("order"));
                    ((TextView) findViewById(R.id.tv_code)).setText("订单号：" + details.getCode());
                    ((TextView) findViewById(R.id.tv_time)).setText("下单时间：" + details.getCreateDate());
                    ((TextView) findViewById(R.id.tv_name)).setText("收件人：" + details.getShipName());
                    ((TextView) findViewById(R.id.tv_mobile)).setText(details.getShipMobile());
                    ((TextView) findViewById(R.id.tv_address)).setText("收件地址:" + details.getShipArea() + details.getShipAddr());
                } catch (Exception e) {
                    // Labels set before an exception stay. The mobile has no prefix, area and
                    // address are joined with nothing between them, and a null field prints as
                    // "null".
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showShort(getResources().getString(R.string.request_failure));
            }
        });
    }
}
