/*
 * Shows the carrier name and tracking number straight from the intent extras, then asks
 * FindLogistics for that order's tracking steps. Each step in the reply's list becomes a TextView
 * holding its time and text. The steps are appended to ll_steps in the order the server gives
 * them. The orderId, expressNum and dlyTypeId extras are sent as they are, with no check for
 * missing ones.
 */
package belvavia.com.qingchacui.order;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import belvavia.com.qingchacui.R;
import belvavia.com.qingchacui.base.BaseActivity;
import belvavia.com.qingchacui.base.BaseApi;
import belvavia.com.qingchacui.base.BaseResponce;
import belvavia.com.qingchacui.rich.ListBean;
import belvavia.com.qingchacui.utils.Constant;
import belvavia.com.qingchacui.utils.NetWorkUtils;
import belvavia.com.qingchacui.utils.TitleUtil;
import belvavia.com.qingchacui.utils.ToastUtils;
import belvavia.com.qingchacui.utils.UserManager;

/**
 * The carrier, the tracking number and the tracking steps of an order.
 */
public class LogisticsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics);
        TitleUtil.withBack(this, "查看物流");
        ((TextView) findViewById(R.id.tv_name)).setText("承运公司：" + getIntent().getStringExtra("dlyTypeName"));
        ((TextView) findViewById(R.id.tv_number)).setText("运单编号：" + getIntent().getStringExtra("expressNum"));
        // The labels above are set before the request, so they show even offline or when the
        // request fails. A missing extra appears as "null" after its label, because Java string
        // concatenation prints null that way.
        initData();
    }

    private void initData() {
        // Offline, only a toast is shown and no steps are loaded; nothing retries later.
        if (!NetWorkUtils.isConnectInternet(this)) {
            ToastUtils.showShort(getResources().getString(R.string.network_not_connected));
            return;
        }
        Map<String, String[]> parameter = new HashMap<>();
        parameter.put("orderId", new String[]{getIntent().getStringExtra("orderId")});
        parameter.put("expressNum", new String[]{getIntent().getStringExtra("expressNum")});
        parameter.put("dlyTypeId", new String[]{getIntent().getStringExtra("dlyTypeId")});
        String url = Constant.NetworkRequest(UserManager.getMallType(), "FindLogistics");
        BaseApi.api(Constant.getUrl(url, parameter), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponce responce = BaseResponce.getBaseResponse(responseInfo.result);
                if (!responce.getSuccess()) {
                    ToastUtils.showShort(responce.getMessage());
                    return;
                }
                LinearLayout ll_steps = (LinearLayout) findViewById(R.id.ll_steps);
                try {
                    // The list text must parse as a JSON array; anything else throws, is caught
                    // below and leaves no steps.
                    JSONArray steps = new JSONArray(ListBean.getListBean(responce.getdata()).getList());
                    for (int i = 0; i < steps.length(); i++) {
                        JSONObject step = steps.getJSONObject(i);
                        TextView tv_step = new TextView(LogisticsActivity.this);
                        // Bottom padding from the shared dimension spaces the steps apart.
                        tv_step.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.pandding_left_right));
                        // A step without "time" or "context" throws and stops the loop, while
                        // steps already added stay on screen.
                        tv_step.setText(step.getString("time") + "\n" + step.getString("context"));
                        // Views are appended rather than replaced, which works because initData
                        // runs only once, from onCreate.
                        ll_steps.addView(tv_step);
                    }
                } catch (Exception e) {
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
