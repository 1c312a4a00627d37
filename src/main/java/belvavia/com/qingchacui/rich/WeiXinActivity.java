/*
 * Runs a WeChat withdrawal request for an amount handed in through the launching Intent.
 * initFindViewByID reads the amount from the "gold" or "bonus" extra, chosen by the "way" extra,
 * and loads the user row from the local database. Submit rejects amounts below 1, otherwise shows
 * a confirmation with the tax rate; confirming calls initData, which sends the request, and only a
 * successful reply shows the closing dialog that finishes the screen. The fields money, way and
 * info are set once during setup and read by the click handlers and dialogs afterwards.
 */
package belvavia.com.qingchacui.rich;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

import belvavia.com.qingchacui.PublicActivity;
import belvavia.com.qingchacui.R;
import belvavia.com.qingchacui.base.BaseActivity;
import belvavia.com.qingchacui.base.BaseApi;
import belvavia.com.qingchacui.base.BaseResponce;
import belvavia.com.qingchacui.db.DbUtil;
import belvavia.com.qingchacui.login.UserInfo;
import belvavia.com.qingchacui.set.MobilePhoneFragment;
import belvavia.com.qingchacui.utils.Constant;
import belvavia.com.qingchacui.utils.LogUtils;
import belvavia.com.qingchacui.utils.MessageDialog;
import belvavia.com.qingchacui.utils.NetWorkUtils;
import belvavia.com.qingchacui.utils.TitleUtil;
import belvavia.com.qingchacui.utils.ToastUtils;
import belvavia.com.qingchacui.utils.UserManager;

public class WeiXinActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_mobile;
    private TextView tv_submit, tv_money, tv_nickName, tv_mobile, tv_code;
    private EditText ed_trueName, ed_code;
    /**
     * Set once in initFindViewByID; read by the submit check, the confirmation text and the
     * request.
     */
    float money = 0;
    UserInfo info;
    String phone;
    /**
     * Reused for every request; put replaces the arrays under the same three keys.
     */
    Map<String, String[]> parameter = new HashMap<>();
    /**
     * Held in a field so the OK listener of the one-argument ShowAskDialog can dismiss it; each
     * call replaces it.
     */
    MessageDialog dialog;
    String way;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wei_xin);
        initTitle();
        initFindViewByID();
    }

    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return false;
    }

    @Override
    protected boolean isBlack() {
        return false;
    }

    private void initTitle() {
        TitleUtil title = new TitleUtil(this);
        title.tv_title.setText("微信提现");
        title.iv_left.setVisibility(View.VISIBLE);
        title.iv_left.setImageResource(R.drawable.arrow_left_white);
        title.iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initFindViewByID() {
        tv_money = findViewById(R.id.tv_money);
        tv_nickName = findViewById(R.id.tv_nickname);
        tv_mobile = findViewById(R.id.tv_mobile);
        tv_code = findViewById(R.id.tv_code);
        tv_submit = findViewById(R.id.tv_submit);
        ed_trueName = findViewById(R.id.ed_trueName);
        ed_code = findViewById(R.id.ed_code);

        ll_mobile = findViewById(R.id.ll_mobile);

        ll_mobile.setOnClickListener(this);
        tv_code.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        // May be null when no row matches the user id, so every later use checks it first.
        info = DbUtil.findByID(this, UserInfo.class, UserManager.getUserID());
        way = getIntent().getStringExtra("way");
        // Only the exact value "gold" reads the "gold" extra; any other way, including null, reads
        // "bonus".
        if (TextUtils.equals(way, "gold")) {
            money = getIntent().getFloatExtra("gold", 0);
        } else {
            money = getIntent().getFloatExtra("bonus", 0);
        }
        // Plain float text with no formatting: 12.5 shows "12.5".
        tv_money.setText("" + money);
        if (info != null) {
            tv_nickName.setText(info.getName());
            tv_mobile.setText(info.getMobile());
        }

    }

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, WeiXinActivity.class);
        return intent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // Only amounts below 1 are rejected, so 1.0 passes; the message names the kind of
                // money from way.
                if (money < 1) {
                    if (TextUtils.equals(way, "gold")) {
                        ShowAskDialog("提成金额必须大于1元");

                    } else {
                        ShowAskDialog("津贴金额必须大于1元");
                    }
                } else {
                    ShowPromptDialog();
                }
                break;
            case R.id.tv_code:
                // Reads the stored mobile number and only warns when it is null or empty.
                phone = info == null ? null : info.getMobile();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShort("电话号码不能为空");
                }
                break;

            case R.id.ll_mobile:
                // Opens MobilePhoneFragment inside PublicActivity, passing the current mobile or
                // null.
                Intent intent = PublicActivity.getIntent(this, MobilePhoneFragment.class.getName());
                intent.putExtra("mobile", info == null ? null : info.getMobile());
                startActivity(intent);
                break;

        }
    }

    /**
     * Alert with only an OK button; setCancelable(false) means back cannot close it, so the user
     * must tap OK.
     */
    private void ShowAskDialog(String message) {
        dialog = new MessageDialog(this);
        dialog.setMessage(message);
        dialog.setImageView(true);
        dialog.setCancelButtonGone(true);
        dialog.setOkButtonInfo("确认", "#9d0b0e");
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();

    }

    private void initData(String type, float money) {
        // Offline, only a toast is shown and no request is sent.
        if (!NetWorkUtils.isConnectInternet(this)) {
            ToastUtils.showShort(getResources().getString(R.string.network_not_connected));
        } else {
            parameter.put("agentId", new String[]{UserManager.getUserID()});
            // The type is the way value from the Intent, so "gold" or whatever else was passed.
            parameter.put("type", new String[]{type});
            // Sent in hundredths of the displayed unit, rounded so that a float just below a
            // whole number of hundredths still counts: 1.05 becomes 105, not 104.
            parameter.put("score", new String[]{"" + Math.round(money * 100)});
            LogUtils.e("score101", "" + Math.round(money * 100));
            // The endpoint name is combined with the mall type, and the parameter map is turned
            // into the request URL by Constant.getUrl.
            String url = Constant.NetworkRequest(UserManager.getMallType(), "WithdrawalByAgentId");
            BaseApi.api(Constant.getUrl(url, parameter), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    BaseResponce responce = BaseResponce.getBaseResponse(responseInfo.result);
                    // Only a successful reply shows the closing dialog; an unsuccessful reply
                    // shows nothing, and a transport failure shows a toast.
                    if (responce.getSuccess()) {
                        ShowAskDialog();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    ToastUtils.showShort(getResources().getString(R.string.request_failure));
                }
            });

        }
    }

    private void ShowPromptDialog() {
        final MessageDialog dialog = new MessageDialog(this);
        // Shows the requested amount, the rate times 100 as a percentage, and money × (1 − rate)
        // as the payout; with rate 0.1 and money 50 that is 10 percent and about 45. The numbers
        // are unformatted, so they print in Java's default float text.
        dialog.setMessage("本次申请" + money + "元，您需交("
                + UserManager.getwithdrawalRate() * 100 + "）%的税，实际提取" + money * (1 - UserManager.getwithdrawalRate()) + "元");
        dialog.setOkButtonInfo("确认", "#9d0b0e");
        dialog.setCancelButtonInfo("取消", "#9d0b0e");
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The request runs asynchronously; the dialog is dismissed at once, before any
                // reply.
                initData(way, money);
                dialog.dismiss();

            }
        });
        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Overload with no message argument, shown after a successful request; tapping OK resets the
     * amount label and finishes the screen.
     */
    private void ShowAskDialog() {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("你的提现申请已经提交，相关人员尽快进行审核");
        dialog.setCancelButtonGone(true);
        dialog.setOkButtonInfo("确认", "#9d0b0e");
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set just before finish(), so it is only visible for the moment the screen
                // closes.
                tv_money.setText("0.0元");
                dialog.dismiss();
                finish();

            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }


}
