/*
 * Every onLoading call must be answered with loadFinished or NoMoreData, because the loading flag
 * blocks further calls until then. loadFinished also clears noMore, so a list refreshed back to
 * its first page can page again.
 */
package belvavia.com.qingchacui.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Asks its listener for the next page when the last row comes into view, once per page:
 * loadFinished says a page arrived, NoMoreData that there is none left.
 */
public class LoadMoreRecyclerView extends RecyclerView {
    private onLoadingMoreListener listener;
    private boolean loading;
    private boolean noMore;

    public interface onLoadingMoreListener {
        void onLoading();
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
                // Needs a LinearLayoutManager, as the cast shows. With 10 rows, seeing position 9
                // triggers one load; a count of zero never does.
                if (listener != null && !loading && !noMore && count > 0
                        && ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() == count - 1) {
                    // Set before the call, so scroll events during the request do not ask again.
                    loading = true;
                    listener.onLoading();
                }
            }
        });
    }

    public void setOnLoadingListener(onLoadingMoreListener listener) {
        this.listener = listener;
    }

    public void loadFinished() {
        loading = false;
        noMore = false;
    }

    public void NoMoreData() {
        loading = false;
        noMore = true;
    }
}
