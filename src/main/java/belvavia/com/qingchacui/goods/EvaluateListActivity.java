/*
 * Lists the reviews of one goods item page by page, with tag chips from an Intent extra above the
 * list. onCreate sets the title, then the views and listeners, then asks for page 1.
 * Pull-to-refresh goes back to page 1 and reaching the list end asks for the next page; both run
 * through initData. Its callback hands rows to resultHanlder, tells the list there is no more
 * data, or calls loadFailed to step pageIndex back.
 */
package belvavia.com.qingchacui.goods;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import belvavia.com.qingchacui.R;
import belvavia.com.qingchacui.adapter.EvaluateAdapter;
import belvavia.com.qingchacui.base.BaseActivity;
import belvavia.com.qingchacui.base.BaseApi;
import belvavia.com.qingchacui.base.BaseResponce;
import belvavia.com.qingchacui.rich.ListBean;
import belvavia.com.qingchacui.utils.Constant;
import belvavia.com.qingchacui.utils.LoadMoreRecyclerView;
import belvavia.com.qingchacui.utils.NetWorkUtils;
import belvavia.com.qingchacui.utils.TagCloudView;
import belvavia.com.qingchacui.utils.TitleUtil;
import belvavia.com.qingchacui.utils.ToastUtils;
import belvavia.com.qingchacui.utils.UserManager;

public class EvaluateListActivity extends BaseActivity {

    List<EvaluateBean> evaluates;
    EvaluateAdapter mAdapter;
    private LoadMoreRecyclerView mLoadMoreRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TagCloudView historyView;

    /**
     * Pages are 1-based. Refresh sets this to 1 and load-more increments it before each request;
     * a next page that does not arrive takes it back.
     */
    private int pageIndex = 1;
    /**
     * Rows asked for per page, sent as the pageSize query value.
     */
    private int pageSize = 10;
    /**
     * Reused by every request; initData overwrites all five keys each time before building the
     * URL, so no value from an earlier page is left behind.
     */
    Map<String, String[]> parameter = new HashMap<>();

    /**
     * Goods id from the "goodId" extra, sent as busiId together with busiType "goods".
     */
    private String busiId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluate_fragment);
        initTitle();
        initFindViewId();
        // Must follow initFindViewId, which sets busiId and the views this request uses.
        initData();
    }

    private void initTitle() {
        TitleUtil title = new TitleUtil(this);
        title.tv_title.setText("商品评价");

        title.iv_left.setVisibility(View.VISIBLE);
        title.iv_left.setImageResource(R.drawable.arrow_left_white);
        title.iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

	@Override
    protected boolean isApplyStatusBarTranslucency() {
        return false;
    }

    @Override
    protected boolean isBlack() {
        return false;
    }


    private void initFindViewId() {

        historyView = (TagCloudView) findViewById(R.id.historyView);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mLayout);
        mLoadMoreRecyclerView = (LoadMoreRecyclerView) findViewById(R.id.mView);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorMainBg, R.color.colorAccent,
                R.color.colorPrimary);
        // Posted so it runs after layout, and the spinner shows while the first page loads.
        // Offline no page will load, and initData has already run.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(NetWorkUtils.isConnectInternet(EvaluateListActivity.this));
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before initData so the query asks for page 1 and resultHanlder replaces
                // the list rather than appending.
                pageIndex = 1;
                initData();
            }
        });
        // The spinner's end offset is 24dp in pixels, for example 72 px on a screen with density
        // 3.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));

        // The adapter keeps this same list object, so rows must be cleared and added in place and
        // the field never assigned again.
        evaluates = new ArrayList<>();
        mAdapter = new EvaluateAdapter(this, evaluates);
        mLoadMoreRecyclerView.setAdapter(mAdapter);
        mLoadMoreRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mLoadMoreRecyclerView.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                // Raised before the request; if page 3 fails, loadFailed takes it back to 2 and
                // the next scroll asks for 3 again.
                pageIndex++;
                initData();
            }
        });

        if (getIntent() != null) {
            busiId = getIntent().getStringExtra("goodId").toString();
            // Unchecked cast of the Serializable extra to a list of CommentStars.
            ArrayList<CommentStars> commentTags = (ArrayList<CommentStars>) getIntent().getSerializableExtra("commentTags");
            historyView.setCommentTags(commentTags);
        }
    }

    private void initData() {

        // Offline path: toast, stop the spinner, and roll back a load-more page that was already
        // counted.
        if (!NetWorkUtils.isConnectInternet(EvaluateListActivity.this)) {
            ToastUtils.showShort(getResources().getString(R.string.network_not_connected));
            mSwipeRefreshLayout.setRefreshing(false);
            loadFailed(pageIndex);
            return;
        } else {
            // The mall type goes as the account value and also picks the endpoint below.
            parameter.put("account", new String[]{UserManager.getMallType()});
            parameter.put("pageIndex", new String[]{pageIndex + ""});
            parameter.put("pageSize", new String[]{pageSize + ""});
            parameter.put("busiId", new String[]{busiId});
            parameter.put("busiType", new String[]{"goods"});
            String url = Constant.NetworkRequest(UserManager.getMallType(), "PageCommentByBusiId");
            // Captured so the callback works with the page it asked for even if pageIndex moves
            // before the response arrives.
            final int page = pageIndex;

            BaseApi.api(Constant.getUrl(url, parameter), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // A next page asked for before a pull-to-refresh is dropped: the refresh
                    // reloads the list from page 1.
                    if (page > pageIndex) {
                        // With page 3 in flight and pageIndex back at 1, 3 > 1 and the rows are
                        // dropped; a page 1 response passes because pageIndex is at least 1.
                        return;
                    }
                    // The spinner is stopped for every other response, before parsing, whether or
                    // not the call succeeded.
                    mSwipeRefreshLayout.setRefreshing(false);
                    BaseResponce responce = BaseResponce.getBaseResponse(responseInfo.result);
                    if (responce.getSuccess()) {
                        ListBean bean = ListBean.getListBean(responce.getdata());
                        List<EvaluateBean> lists = EvaluateBean.getclazz2(bean.getList());
                        // An empty page is not a failure: pageIndex stays raised and the list is
                        // told there is no more data.
                        if (lists != null && lists.size() > 0)
                            resultHanlder(lists, page);
                        else
                            mLoadMoreRecyclerView.NoMoreData();

                    } else {
                        // The code is compared as text, so only -1 shows the server message;
                        // loadFailed runs for every unsuccessful response.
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
    }

    /**
     * A next page that did not arrive is asked for again by the next load.
     */
    private void loadFailed(int page) {
        // Page 1 is never rolled back, which keeps pageIndex at least 1; page == pageIndex skips a
        // response for a page already superseded by a refresh.
        if (page > 1 && page == pageIndex) {
            pageIndex--;
            mLoadMoreRecyclerView.loadFinished();
        }
    }

    /**
     * Page 1 replaces the list and later pages append. pageIndex is the page the request asked
     * for, not the field's value when the response arrives.
     */
    private void resultHanlder(List<EvaluateBean> lists, int pageIndex) {

        // Example: page 1 with 10 rows replaces the list; page 2 with 4 rows then appends to make
        // 14.
        if (pageIndex == 1) {
            evaluates.clear();
            evaluates.addAll(lists);
        } else {
            evaluates.addAll(lists);
        }
        mLoadMoreRecyclerView.loadFinished();
        mAdapter.notifyDataSetChanged();
    }
}
