/*
 * Lists the first page of the mall's goods and opens a goods when its row is tapped. initView sets
 * up the list and starts initData, whose callback fills two lists in step: goods holds the beans
 * and adapter the row texts, so a row's position is also its goods' index in goods. The click
 * listener relies on that when it sends the id of goods.get(position) to GoodDetailsActivity.
 */
package belvavia.com.qingchacui.home;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import belvavia.com.qingchacui.R;
import belvavia.com.qingchacui.base.BaseApi;
import belvavia.com.qingchacui.base.BaseFragment;
import belvavia.com.qingchacui.base.BaseResponce;
import belvavia.com.qingchacui.goods.GoodDetailsActivity;
import belvavia.com.qingchacui.goods.GoodsDetail;
import belvavia.com.qingchacui.rich.ListBean;
import belvavia.com.qingchacui.utils.Constant;
import belvavia.com.qingchacui.utils.NetWorkUtils;
import belvavia.com.qingchacui.utils.TitleUtil;
import belvavia.com.qingchacui.utils.ToastUtils;
import belvavia.com.qingchacui.utils.UserManager;

/**
 * 商城: the mall's goods; a tap opens the goods.
 */
public class MallFragment extends BaseFragment {
    /**
     * Final and refilled in place, so the click listener always reads the current goods.
     */
    private final List<GoodsDetail> goods = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_mall, null);
        new TitleUtil(view).tv_title.setText("商城");
        ListView lv_goods = (ListView) view.findViewById(R.id.lv_goods);
        // Each row shows one string, made in onSuccess.
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
        lv_goods.setAdapter(adapter);
        lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = GoodDetailsActivity.getIntent(activity);
                intent.putExtra("id", goods.get(position).getId());
                startActivity(intent);
            }
        });
        // The request starts as the view is built; until its answer arrives the list stays empty.
        initData();
        return view;
    }

    private void initData() {
        if (!NetWorkUtils.isConnectInternet(activity)) {
            ToastUtils.showShort(getResources().getString(R.string.network_not_connected));
            return;
        }
        Map<String, String[]> parameter = new HashMap<>();
        // The account is the mall type itself. Only the first page of 20 goods is asked for, so
        // goods beyond those 20 are not listed.
        parameter.put("account", new String[]{UserManager.getMallType()});
        parameter.put("pageIndex", new String[]{"1"});
        parameter.put("pageSize", new String[]{"20"});
        String url = Constant.NetworkRequest(UserManager.getMallType(), "PageGoods");
        BaseApi.api(Constant.getUrl(url, parameter), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponce responce = BaseResponce.getBaseResponse(responseInfo.result);
                // A refused answer leaves the list as it was, with no message.
                if (responce.getSuccess()) {
                    // data holds a page; ListBean picks out its list, which Gson turns into
                    // GoodsDetail beans.
                    List<GoodsDetail> list = new Gson().fromJson(ListBean.getListBean(responce.getdata()).getList(),
                            new TypeToken<List<GoodsDetail>>() {
                            }.getType());
                    // Both lists are cleared and refilled together so that positions keep
                    // matching.
                    goods.clear();
                    goods.addAll(list);
                    adapter.clear();
                    for (GoodsDetail detail : list) {
                        // A row reads name, four spaces and price: name "Tea" with price "88.00"
                        // gives "Tea    ¥88.00".
                        adapter.add(detail.getName() + "    ¥" + detail.getPrice());
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showShort(activity.getString(R.string.request_failure));
            }
        });
    }
}
