/*
 * Lists the user's withdrawal records page by page, with pull-to-refresh and load-more on scroll.
 * onCreate sets up the title and views and then requests page 1. The pageIndex field is shared by
 * all paths: refresh resets it to 1, load-more increments it, and loadFailed steps it back when a
 * later page fails. Each request keeps the page it asked for, and its reply either replaces (page
 * 1) or extends the records list, which the adapter reads directly. An empty first page swaps the
 * list for the empty view.
 */
package belvavia.com.qingchacui.rich;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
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

public class WithdrawalsRecordActivity extends BaseActivity {
    private LinearLayout ll_record, ll_empty;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LoadMoreRecyclerView mLoadMoreRecyclerView;
    Map<String, String[]> parameter = new HashMap<>();
    /**
     * The same instance is handed to the adapter, so it must be changed in place with clear and
     * addAll and not replaced by a new list.
     */
    private List<RecordBean> records = new ArrayList<>();
    WithdrawalsRecordAdapter mAdapter;
    /**
     * The page of the latest request; starts at 1 and moves with refresh, load-more and failed
     * loads.
     */
    private int pageIndex = 1;
    /**
     * Sent with every request; the server pages by this size.
     */
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals_record);
        initTitle();
        initFindViewId();
        initData();
    }

    private void initTitle() {
        TitleUtil title = new TitleUtil(this);
        title.tv_title.setText("提现记录");
        title.iv_left.setVisibility(View.VISIBLE);
        title.iv_left.setImageResource(R.drawable.arrow_left_white);
        title.iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    private void initFindViewId() {
        ll_empty = findViewById(R.id.ll_empty);
        ll_record = findViewById(R.id.ll_record);
        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);

        mLoadMoreRecyclerView = findViewById(R.id.mLoadMoreRecyclerView);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorMainBg,
                R.color.colorAccent, R.color.colorPrimary);
        // Posted so the spinner is turned on after the view is laid out. Calling setRefreshing
        // directly in onCreate may not show it. Offline it stays off, since no request will follow
        // to clear it.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(NetWorkUtils.isConnectInternet(WithdrawalsRecordActivity.this));
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the reply replace the list, and makes any later page still
                // in flight be dropped by the page > pageIndex check.
                pageIndex = 1;
                initData();
            }
        });
        mSwipeRefreshLayout.setProgressViewOffset(false,
                0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        24, getResources().getDisplayMetrics()));
        mLoadMoreRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new WithdrawalsRecordAdapter(this, records);
        mLoadMoreRecyclerView.setAdapter(mAdapter);
        mLoadMoreRecyclerView.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                // Incremented before the request; loadFailed undoes it if that page does not
                // arrive.
                pageIndex++;
                initData();
            }
        });

    }

    private void initData() {
        if (!NetWorkUtils.isConnectInternet(this)) {
            ToastUtils.showShort(getResources().getString(R.string.network_not_connected));
            mSwipeRefreshLayout.setRefreshing(false);
            // Offline, a load-more step is rolled back at once: pageIndex 3 becomes 2.
            loadFailed(pageIndex);
        } else {
            parameter.put("account", new String[]{UserManager.getMallType()});
            parameter.put("agentId", new String[]{UserManager.getUserID()});
            parameter.put("orderBy", new String[]{"1"});
            // Sort parameters are fixed; only the page values change between requests.
            parameter.put("rank", new String[]{"1"});
            parameter.put("pageIndex", new String[]{"" + pageIndex});
            parameter.put("pageSize", new String[]{"" + pageSize});
            // The page this request asks for, kept for its reply.
            final int page = pageIndex;
            String url = Constant.NetworkRequest(UserManager.getMallType(), "PageAgentReflect");
            BaseApi.api(Constant.getUrl(url, parameter), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // A next page asked for before a pull-to-refresh is dropped: the refresh
                    // reloads the list from page 1.
                    if (page > pageIndex) {
                        return;
                    }
                    BaseResponce responce = BaseResponce.getBaseResponse(responseInfo.result);
                    if (responce.getSuccess()) {

                        ListBean bean = ListBean.getListBean(responce.getdata());
                        List<RecordBean> lists = RecordBean.getclazz2(bean.getList());
                        // A non-empty list is merged; an empty or null one means no records at all
                        // on page 1, or the end of the data on later pages.
                        if (lists != null && lists.size() > 0) {
                            resultHanlder(lists, page);

                        } else {
                            if (page == 1) {
                                ll_record.setVisibility(View.GONE);
                                ll_empty.setVisibility(View.VISIBLE);
                            } else {
                                mLoadMoreRecyclerView.NoMoreData();
                            }
                        }

                    } else {
                        // The code is compared as text, so the server message is shown only for
                        // code -1; every unsuccessful reply still rolls back the page.
                        if (TextUtils.equals("" + responce.getCode(), "-1")) {
                            ToastUtils.showShort(responce.getMessage());
                        }
                        loadFailed(page);
                    }
                    // Every other response path, success or not, stops the spinner. onFailure does
                    // the same.
                    mSwipeRefreshLayout.setRefreshing(false);

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    ToastUtils.showShort(getResources().getString(R.string.request_failure));
                    mSwipeRefreshLayout.setRefreshing(false);
                    loadFailed(page);
                }
            });

        }

    }

    /**
     * A next page that did not arrive is asked for again by the next load.
     */
    private void loadFailed(int page) {
        // Page 1 is never rolled back, and a stale page is ignored: if page 3 fails while
        // pageIndex is 3 it drops to 2, but if a refresh has already reset pageIndex to 1 nothing
        // changes.
        if (page > 1 && page == pageIndex) {
            pageIndex--;
            mLoadMoreRecyclerView.loadFinished();
        }
    }

    /**
     * The pageIndex parameter shadows the field and carries the page the request asked for.
     */
    private void resultHanlder(List<RecordBean> lists, int pageIndex) {
        ll_record.setVisibility(View.VISIBLE);
        ll_empty.setVisibility(View.GONE);
        // Page 1 replaces the whole list, so a refresh does not duplicate rows; later pages append
        // after the rows already shown.
        if (pageIndex == 1) {
            records.clear();
            records.addAll(lists);
        } else {
            records.addAll(lists);
        }
        // Called on both branches, so replacing and appending leave the load-more view in the same
        // finished state.
        mLoadMoreRecyclerView.loadFinished();
        mAdapter.notifyDataSetChanged();

    }

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, WithdrawalsRecordActivity.class);
        return intent;
    }

    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return false;
    }

    @Override
    protected boolean isBlack() {
        return false;
    }


    /**
     * Holds the activity's own records list, so notifyDataSetChanged after a merge is enough to
     * redraw.
     */
    class WithdrawalsRecordAdapter extends RecyclerView.Adapter<WithdrawalsRecordAdapter.viewHolder> {
        Context mContext;
        List<RecordBean> records;

        public WithdrawalsRecordAdapter(Context mContext, List<RecordBean> records) {
            this.mContext = mContext;
            this.records = records;
        }

        @Override
        public WithdrawalsRecordAdapter.viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.withdrawals_record_item, parent, false);
            return new viewHolder(view);
        }

        @Override
        public void onBindViewHolder(WithdrawalsRecordAdapter.viewHolder vh, int position) {
            // Every row carries the same WeChat withdrawal title, whatever its status.
            vh.tv_title.setText("微信提现");
            vh.tv_time.setText(records.get(position).getCreateDate());
            // Status codes 0, 1 and 4 show in progress, 3 shows completed and 2 shows failed; any
            // other code sets no status text here.
            if (TextUtils.equals(records.get(position).getStatus(), "0") ||
                    TextUtils.equals(records.get(position).getStatus(), "1") ||
                    TextUtils.equals(records.get(position).getStatus(), "4")) {
                vh.tv_state.setText("提现中");
            } else if (TextUtils.equals(records.get(position).getStatus(), "3")) {
                vh.tv_state.setText("已提现");
            } else if (TextUtils.equals(records.get(position).getStatus(), "2")) {
                vh.tv_state.setText("提现失败");

            }
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            // The score is stored in hundredths, matching the amount × 100 sent by WeiXinActivity:
            // 10550 shows "105.50元".
            float money = records.get(position).getScore() / 100.0F;
            // The sign is dropped for display, so a score of -2000 shows "20.00元".
            vh.tv_money.setText(decimalFormat.format(Math.abs(money)) + "元");


        }

        @Override
        public int getItemCount() {
            // Reads the shared list, so its size follows every clear and addAll made by the
            // activity.
            return records.size();
        }

        class viewHolder extends RecyclerView.ViewHolder {
            private TextView tv_title, tv_time, tv_money, tv_state;

            public viewHolder(View itemView) {
                super(itemView);
                tv_title = itemView.findViewById(R.id.tv_title);
                tv_time = itemView.findViewById(R.id.tv_time);
                tv_money = itemView.findViewById(R.id.tv_money);
                tv_state = itemView.findViewById(R.id.tv_state);

            }
        }
    }
}
