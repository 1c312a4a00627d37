/*
 * The 我的 tab: shows the stored user's name and mobile, or 登录 for a guest, and turns taps on its
 * rows into screens. Any tap from a guest opens LoginActivity instead. The order and
 * withdrawal-record rows open their screens at once; the income row and the two withdrawal rows
 * first fetch the agent account in openAccount and pass its amounts on, turned from hundredths
 * into yuan by yuan.
 */
package belvavia.com.qingchacui.home;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import belvavia.com.qingchacui.R;
import belvavia.com.qingchacui.base.BaseApi;
import belvavia.com.qingchacui.base.BaseFragment;
import belvavia.com.qingchacui.base.BaseResponce;
import belvavia.com.qingchacui.db.DbUtil;
import belvavia.com.qingchacui.login.LoginActivity;
import belvavia.com.qingchacui.login.UserInfo;
import belvavia.com.qingchacui.order.MyOrderActivity;
import belvavia.com.qingchacui.rich.TotalAccumulatedIncomeActivity;
import belvavia.com.qingchacui.rich.WeiXinActivity;
import belvavia.com.qingchacui.rich.WithdrawalsRecordActivity;
import belvavia.com.qingchacui.utils.Constant;
import belvavia.com.qingchacui.utils.NetWorkUtils;
import belvavia.com.qingchacui.utils.TitleUtil;
import belvavia.com.qingchacui.utils.ToastUtils;
import belvavia.com.qingchacui.utils.UserManager;

/**
 * 我的: the user, and the rows that open the orders, the income and the withdrawals. A guest's tap
 * opens login.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_mine, null);
        new TitleUtil(view).tv_title.setText("我的");
        // The user comes from the local database, keyed by the current user id; with no stored row
        // the header reads 登录.
        UserInfo info = DbUtil.findByID(activity, UserInfo.class, UserManager.getUserID());
        ((TextView) view.findViewById(R.id.tv_user)).setText(info == null ? "登录" : info.getName() + "    " + info.getMobile());
        // All six rows share this fragment as their listener; onClick tells them apart by id.
        for (int id : new int[]{R.id.tv_user, R.id.tv_myOrder, R.id.tv_totalIncome, R.id.tv_goldWithdraw,
                R.id.tv_bonusWithdraw, R.id.tv_withdrawRecord}) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // This check comes first, so every row, the header included, sends a guest to login.
        if (!UserManager.isLogin()) {
            startActivity(new Intent(activity, LoginActivity.class));
            return;
        }
        // A logged-in tap on tv_user matches no case and does nothing.
        switch (v.getId()) {
            case R.id.tv_myOrder:
                Intent intent = MyOrderActivity.getIntent(activity);
                // The orders screen opens with an empty partner level and way "myOrder".
                intent.putExtra("partnerLevel", "");
                intent.putExtra("way", "myOrder");
                startActivity(intent);
                break;
            case R.id.tv_totalIncome:
            case R.id.tv_goldWithdraw:
            case R.id.tv_bonusWithdraw:
                openAccount(v.getId());
                break;
            case R.id.tv_withdrawRecord:
                startActivity(WithdrawalsRecordActivity.getIntent(activity));
                break;
        }
    }

    /**
     * Asks the server for the account, then opens the row's screen with its amounts in yuan.
     */
    private void openAccount(final int row) {
        // Without a network it only shows a toast and sends no request.
        if (!NetWorkUtils.isConnectInternet(activity)) {
            ToastUtils.showShort(getResources().getString(R.string.network_not_connected));
            return;
        }
        Map<String, String[]> parameter = new HashMap<>();
        // The account is looked up with the user id as agentId.
        parameter.put("agentId", new String[]{UserManager.getUserID()});
        String url = Constant.NetworkRequest(UserManager.getMallType(), "FindAgentAccount");
        BaseApi.api(Constant.getUrl(url, parameter), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponce responce = BaseResponce.getBaseResponse(responseInfo.result);
                // A refused answer shows the server's message and opens nothing.
                if (!responce.getSuccess()) {
                    ToastUtils.showShort(responce.getMessage());
                    return;
                }
                try {
                    JSONObject account = new JSONObject(responce.getdata());
                    Intent intent;
                    // row is final so the callback can read it; it chooses which screen opens.
                    if (row == R.id.tv_totalIncome) {
                        intent = TotalAccumulatedIncomeActivity.getIntent(activity);
                        // The income screen gets all five amounts, each under its JSON key: a gold
                        // of 12345 arrives as 123.45.
                        for (String key : new String[]{"gold", "waitGold", "earnings", "allBonus", "allGold"}) {
                            intent.putExtra(key, yuan(account, key));
                        }
                    } else {
                        // The two withdrawal rows differ only in this key: the gold row sends way
                        // "gold" and the gold amount, the bonus row way "bonus" and the bonus
                        // amount.
                        String way = row == R.id.tv_goldWithdraw ? "gold" : "bonus";
                        intent = WeiXinActivity.getIntent(activity);
                        intent.putExtra("way", way);
                        intent.putExtra(way, yuan(account, way));
                    }
                    startActivity(intent);
                } catch (JSONException e) {
                    ToastUtils.showShort(activity.getString(R.string.request_failure));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showShort(activity.getString(R.string.request_failure));
            }
        });
    }

    /** The server's hundredths as yuan. */
    private static float yuan(JSONObject account, String key) throws JSONException {
        // The division is done in double and only the result is narrowed to float: 250 gives 2.5.
        return (float) (account.getDouble(key) / 100);
    }
}
