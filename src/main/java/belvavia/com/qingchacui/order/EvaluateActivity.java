/*
 * Shows the goods picture passed as "image" and sends the trimmed review text as a SaveComment
 * request for the current user. The "id" extra goes as busiId and the "orderId" extra goes as
 * orderItemId. The screen closes only when the server reports success. Otherwise the server's
 * message is shown and the text stays for another try.
 */
package belvavia.com.qingchacui.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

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
 * Reviews the goods ("id") of an order item ("orderId"), then closes.
 */
public class EvaluateActivity extends BaseActivity {
    private EditText ed_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        TitleUtil.withBack(this, "评价");
        // The same drawable is used while the image loads and when it fails to load.
        Glide.with(this).load(getIntent().getStringExtra("image")).placeholder(R.drawable.pic1).error(R.drawable.pic1)
                .into((ImageView) findViewById(R.id.iv_photo));
        ed_content = (EditText) findViewById(R.id.ed_content);
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(ed_content.getText().toString().trim());
            }
        });
    }

    private void submit(String content) {
        // Text made only of spaces is empty after the trim and is rejected here.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort("请输入评价内容");
        } else if (!NetWorkUtils.isConnectInternet(this)) {
            ToastUtils.showShort(getResources().getString(R.string.network_not_connected));
        } else {
            Map<String, String[]> parameter = new HashMap<>();
            // The user id is read from UserManager at send time, so the review goes out for
            // whoever is logged in then.
            parameter.put("agentId", new String[]{UserManager.getUserID()});
            parameter.put("busiId", new String[]{getIntent().getStringExtra("id")});
            // Whatever the caller put under "orderId" is sent under the name orderItemId.
            parameter.put("orderItemId", new String[]{getIntent().getStringExtra("orderId")});
            parameter.put("content", new String[]{content});
            String url = Constant.NetworkRequest(UserManager.getMallType(), "SaveComment");
            BaseApi.api(Constant.getUrl(url, parameter), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    BaseResponce responce = BaseResponce.getBaseResponse(responseInfo.result);
                    // On success the screen closes after the toast; a server refusal leaves it
                    // open with the entered text.
                    if (responce.getSuccess()) {
                        ToastUtils.showShort("评价成功");
                        finish();
                    } else {
                        ToastUtils.showShort(responce.getMessage());
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // A failed request only shows a toast, so the user can tap submit again.
                    ToastUtils.showShort(getResources().getString(R.string.request_failure));
                }
            });
        }
    }
}
