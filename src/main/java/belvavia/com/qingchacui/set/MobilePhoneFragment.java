/*
 * Lets the user replace the mobile number on the account. initView shows the current number from
 * the "mobile" argument and wires the submit button to save(). save() checks the input and the
 * network, then sends UpdateMobile for the stored user id through BaseApi. On a success answer,
 * the user's UserInfo record in DbUtil takes the new number and the hosting activity closes. A
 * refusal shows the server's message and a failed request shows a fixed text; both leave the
 * screen open.
 */
package belvavia.com.qingchacui.set;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

import belvavia.com.qingchacui.R;
import belvavia.com.qingchacui.base.BaseApi;
import belvavia.com.qingchacui.base.BaseFragment;
import belvavia.com.qingchacui.base.BaseResponce;
import belvavia.com.qingchacui.db.DbUtil;
import belvavia.com.qingchacui.login.UserInfo;
import belvavia.com.qingchacui.utils.Constant;
import belvavia.com.qingchacui.utils.NetWorkUtils;
import belvavia.com.qingchacui.utils.TitleUtil;
import belvavia.com.qingchacui.utils.ToastUtils;
import belvavia.com.qingchacui.utils.UserManager;

/**
 * Changes the user's mobile (argument "mobile" is the current one) and closes.
 */
public class MobilePhoneFragment extends BaseFragment {
    private EditText ed_mobile;

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated with no parent; view is the field BaseFragment holds, and the title bar and
        // fields below are looked up in it.
        view = inflater.inflate(R.layout.fragment_mobile_phone, null);
        TitleUtil title = new TitleUtil(view);
        title.tv_title.setText("修改手机号");
        title.iv_left.setVisibility(View.VISIBLE);
        title.iv_left.setImageResource(R.drawable.arrow_left_white);
        title.iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole hosting activity, not just this fragment.
                activity.finish();
            }
        });
        ((TextView) view.findViewById(R.id.tv_mobile)).setText(getArguments().getString("mobile"));
        ed_mobile = (EditText) view.findViewById(R.id.ed_mobile);
        view.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a number made only of spaces counts as empty and is refused in
                // save().
                save(ed_mobile.getText().toString().trim());
            }
        });
        return view;
    }

    /**
     * Checks run in order, empty input first and then the network, and each one ends with a toast
     * and no request.
     */
    private void save(final String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showShort("请输入新手机号");
        } else if (!NetWorkUtils.isConnectInternet(activity)) {
            ToastUtils.showShort(getResources().getString(R.string.network_not_connected));
        } else {
            // Each key maps to an array because getUrl writes one key=value pair per element; with
            // one element each, the query carries agentId and mobile once.
            Map<String, String[]> parameter = new HashMap<>();
            parameter.put("agentId", new String[]{UserManager.getUserID()});
            parameter.put("mobile", new String[]{mobile});
            String url = Constant.NetworkRequest(UserManager.getMallType(), "UpdateMobile");
            BaseApi.api(Constant.getUrl(url, parameter), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    BaseResponce responce = BaseResponce.getBaseResponse(responseInfo.result);
                    if (responce.getSuccess()) {
                        UserInfo info = DbUtil.findByID(activity, UserInfo.class, UserManager.getUserID());
                        // A user with no stored record has none to update.
                        if (info != null) {
                            info.setMobile(mobile);
                            // The number is written locally only after the server agreed, so a
                            // refused change leaves the stored record as it was.
                            DbUtil.save(activity, info.getId(), info);
                        }
                        ToastUtils.showShort("修改成功");
                        activity.finish();
                    } else {
                        // The server's own explanation is shown and the screen stays open for
                        // another try.
                        ToastUtils.showShort(responce.getMessage());
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // The entered number stays in the field, so the user can submit again.
                    ToastUtils.showShort(activity.getString(R.string.request_failure));
                }
            });
        }
    }
}
