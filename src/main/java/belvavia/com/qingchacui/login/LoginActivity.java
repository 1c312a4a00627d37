/*
 * Validates the typed mobile and password, then sends them to the mall type's Login request. On a
 * successful reply the "user" object is read twice. Gson maps it into UserInfo, which DbUtil
 * stores under the user's id. The raw JSON supplies mallType and withdrawalRate, which UserManager
 * records with that id. Only after both steps succeed does the screen close, opening home unless
 * the "backGoodsDetail" preference is set.
 */
package belvavia.com.qingchacui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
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
import belvavia.com.qingchacui.db.DbUtil;
import belvavia.com.qingchacui.home.HomeActivity;
import belvavia.com.qingchacui.utils.Constant;
import belvavia.com.qingchacui.utils.NetWorkUtils;
import belvavia.com.qingchacui.utils.SPUtils;
import belvavia.com.qingchacui.utils.TitleUtil;
import belvavia.com.qingchacui.utils.ToastUtils;
import belvavia.com.qingchacui.utils.UserManager;

/**
 * Logs in with mobile and password. Opened from a goods screen ("backGoodsDetail" kept), it goes
 * back there; otherwise it opens home.
 */
public class LoginActivity extends BaseActivity {
    private EditText ed_mobile, ed_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        TitleUtil.withBack(this, "登录");
        ed_mobile = (EditText) findViewById(R.id.ed_mobile);
        ed_password = (EditText) findViewById(R.id.ed_password);
        findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mobile is trimmed but the password is passed as typed, so spaces around it
                // count as part of the password.
                login(ed_mobile.getText().toString().trim(), ed_password.getText().toString());
            }
        });
    }

    /**
     * Checks run in order: mobile, then password, then connectivity. The first that fails shows
     * its toast and nothing is sent.
     */
    private void login(String mobile, String password) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showShort("请输入手机号");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort("请输入密码");
        } else if (!NetWorkUtils.isConnectInternet(this)) {
            ToastUtils.showShort(getResources().getString(R.string.network_not_connected));
        } else {
            Map<String, String[]> parameter = new HashMap<>();
            // Each value is a one-element array because the parameter map allows several values
            // per name.
            parameter.put("mobile", new String[]{mobile});
            parameter.put("password", new String[]{password});
            // The request path depends on the mall type UserManager holds before this login, not
            // on the one the reply brings.
            String url = Constant.NetworkRequest(UserManager.getMallType(), "Login");
            BaseApi.api(Constant.getUrl(url, parameter), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    BaseResponce responce = BaseResponce.getBaseResponse(responseInfo.result);
                    if (!responce.getSuccess()) {
                        ToastUtils.showShort(responce.getMessage());
                        return;
                    }
                    try {
                        // The reply's data must be a JSON object holding a "user" object; anything
                        // else lands in the catch below.
                        JSONObject user = new JSONObject(responce.getdata()).getJSONObject("user");
                        UserInfo info = new Gson().fromJson(user.toString(), UserInfo.class);
                        DbUtil.save(LoginActivity.this, info.getId(), info);
                        // mallType and withdrawalRate are not fields of UserInfo, so they are read
                        // from the raw user object; withdrawalRate is narrowed from double to
                        // float.
                        UserManager.login(info.getId(), user.getString("mallType"), (float) user.getDouble("withdrawalRate"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // A set flag is removed so that only this one login returns to the goods
                    // screen; when it is not set, home is started before this screen closes.
                    if (!TextUtils.isEmpty(SPUtils.getString("backGoodsDetail", null))) {
                        SPUtils.remove("backGoodsDetail");
                    } else {
                        startActivity(HomeActivity.getIntent(LoginActivity.this));
                    }
                    finish();
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    ToastUtils.showShort(getResources().getString(R.string.request_failure));
                }
            });
        }
    }
}
