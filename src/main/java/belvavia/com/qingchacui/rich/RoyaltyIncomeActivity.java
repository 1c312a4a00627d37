/*
 * Lists the user's income entries page by page; the request is named by the "way" extra and
 * filtered by the "code" extra. pageIndex is the page last asked for. Refresh resets it to 1,
 * reaching the end raises it, and loadFailed rolls back a failed next page. Replies for a page
 * above pageIndex are dropped. Rows live in records, which the inline adapter reads directly, so
 * each reply changes records and then calls notifyDataSetChanged.
 */
package belvavia.com.qingchacui.rich;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import belvavia.com.qingchacui.R;
import belvavia.com.qingchacui.base.BaseActivity;
import belvavia.com.qingchacui.base.BaseApi;
import belvavia.com.qingchacui.base.BaseResponce;
import belvavia.com.qingchacui.utils.Constant;
import belvavia.com.qingchacui.utils.LoadMoreRecyclerView;
import belvavia.com.qingchacui.utils.NetWorkUtils;
import belvavia.com.qingchacui.utils.TitleUtil;
import belvavia.com.qingchacui.utils.ToastUtils;
import belvavia.com.qingchacui.utils.UserManager;

/**
 * The user's income entries, ten a page: "way" names the request, "code" the kinds of income.
 */
public class RoyaltyIncomeActivity extends BaseActivity {
    private LinearLayout ll_record, ll_empty;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LoadMoreRecyclerView mLoadMoreRecyclerView;
    private List<RecordBean> records = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;
    /**
     * Serves as both the request name and the title choice, and is read once in onCreate.
     */
    private String way;
    private int pageIndex = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals_record);
        way = getIntent().getStringExtra("way");
        // Only the exact name PageGoldDetailByAgentId gives the first title; any other way, null
        // included, gives the second.
        TitleUtil.withBack(this, TextUtils.equals(way, "PageGoldDetailByAgentId") ? "提成收入" : "津贴收入");
        ll_empty = findViewById(R.id.ll_empty);
        ll_record = findViewById(R.id.ll_record);
        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);
        mLoadMoreRecyclerView = findViewById(R.id.mLoadMoreRecyclerView);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorMainBg, R.color.colorAccent, R.color.colorPrimary);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                initData();
            }
        });
        mLoadMoreRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Built inline: each holder is a bare anonymous ViewHolder, and binding looks up the row's
        // views by id every time.
        mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(RoyaltyIncomeActivity.this)
                        .inflate(R.layout.withdrawals_record_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Score is in hundredths: 1234 / 100.0F formats as "12.34元" and 5 as "0.05元".
                RecordBean record = records.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(record.getMemo());
                ((TextView) holder.itemView.findViewById(R.id.tv_time)).setText(record.getCreateDate());
                ((TextView) holder.itemView.findViewById(R.id.tv_money))
                        .setText(new DecimalFormat("0.00").format(record.getScore() / 100.0F) + "元");
            }

            @Override
            public int getItemCount() {
                return records.size();
            }
        };
        mLoadMoreRecyclerView.setAdapter(mAdapter);
        mLoadMoreRecyclerView.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                pageIndex++;
                initData();
            }
        });
        // Unlike the order list, loading starts only once here, so returning to the screen keeps
        // the rows already loaded.
        initData();
    }

    /**
     * The intent has no extras, so unless the caller adds them, way and code are null and the
     * request name is null too.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, RoyaltyIncomeActivity.class);
    }

    private void initData() {
        // Offline, the spinner stops and a pending next page is rolled back, so the next scroll
        // retries it.
        if (!NetWorkUtils.isConnectInternet(this)) {
            ToastUtils.showShort(getResources().getString(R.string.network_not_connected));
            mSwipeRefreshLayout.setRefreshing(false);
            loadFailed(pageIndex);
            return;
        }
        mSwipeRefreshLayout.setRefreshing(true);
        Map<String, String[]> parameter = new HashMap<>();
        parameter.put("agentId", new String[]{UserManager.getUserID()});
        // The code array is sent as it is, so several codes become several values of one
        // parameter.
        parameter.put("code", getIntent().getStringArrayExtra("code"));
        parameter.put("pageIndex", new String[]{"" + pageIndex});
        parameter.put("pageSize", new String[]{"" + pageSize});
        String url = Constant.NetworkRequest(UserManager.getMallType(), way);
        // pageIndex can move before the reply arrives; page keeps the one this request was for.
        final int page = pageIndex;
        BaseApi.api(Constant.getUrl(url, parameter), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A next page overtaken by a pull-to-refresh is dropped.
                if (page > pageIndex) {
                    // Example: page 2 is pending when a refresh resets pageIndex to 1. Page 2's
                    // reply then finds 2 > 1 and is discarded rather than appended after the new
                    // page 1.
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                BaseResponce responce = BaseResponce.getBaseResponse(responseInfo.result);
                if (responce.getSuccess()) {
                    // A list that does not parse gives null and is handled as an empty page.
                    List<RecordBean> lists = RecordBean.getclazz2(ListBean.getListBean(responce.getdata()).getList());
                    if (lists != null && lists.size() > 0) {
                        ll_record.setVisibility(View.VISIBLE);
                        ll_empty.setVisibility(View.GONE);
                        // Page 1 replaces the rows; later pages append.
                        if (page == 1) {
                            records.clear();
                        }
                        records.addAll(lists);
                        mLoadMoreRecyclerView.loadFinished();
                        mAdapter.notifyDataSetChanged();
                    } else if (page == 1) {
                        ll_record.setVisibility(View.GONE);
                        ll_empty.setVisibility(View.VISIBLE);
                    } else {
                        mLoadMoreRecyclerView.NoMoreData();
                    }
                } else {
                    // The server's message is shown only for code -1.
                    if (TextUtils.equals("" + responce.getCode(), "-1")) {
                        ToastUtils.showShort(responce.getMessage());
                    }
                    loadFailed(page);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showShort(getResources().getString(R.string.request_failure));
                mSwipeRefreshLayout.setRefreshing(false);
                loadFailed(page);
            }
        });
    }

    /**
     * A next page that did not arrive is asked for again by the next load.
     */
    private void loadFailed(int page) {
        // Example: page 4 fails while pageIndex is 4, so it drops to 3 and the next scroll
        // requests page 4 again. Page 1, or a superseded page, leaves pageIndex alone.
        if (page > 1 && page == pageIndex) {
            pageIndex--;
            mLoadMoreRecyclerView.loadFinished();
        }
    }
}
