/*
 * Stand-in for UltimateRecyclerView (library not served by any registry): a RecyclerView
 * inside ultra-ptr's PtrFrameLayout, which reports load-more when its last row comes into view
 * while it holds items.
 */
package com.marshalchen.ultimaterecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class UltimateRecyclerView extends FrameLayout {

    public interface OnLoadMoreListener {
        void loadMore(int itemsCount, int maxLastVisiblePosition);
    }

    public RecyclerView mRecyclerView;
    protected PtrFrameLayout mPtrFrameLayout;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnabled;
    private int lastLoadCount = -1;

    public UltimateRecyclerView(Context context) {
        this(context, null);
    }

    public UltimateRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UltimateRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRecyclerView = new RecyclerView(context);
        mPtrFrameLayout = new PtrFrameLayout(context) {
            {
                addView(mRecyclerView, new PtrFrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                onFinishInflate();
            }
        };
        addView(mPtrFrameLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    private void checkLoadMore() {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (!loadMoreEnabled || onLoadMoreListener == null || adapter == null
                || adapter instanceof UltimateViewAdapter && ((UltimateViewAdapter) adapter).getAdapterItemCount() == 0) {
            return;
        }
        int last = -1;
        RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
        }
        int count = adapter.getItemCount();
        if (last == count - 1 && count != lastLoadCount) {
            lastLoadCount = count;
            onLoadMoreListener.loadMore(count, last);
        }
    }

    public void setAdapter(UltimateViewAdapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void enableLoadmore() {
        loadMoreEnabled = true;
    }

    /**
     * Empty in this stub, so no refresh indicator is shown or hidden; the library sets its
     * SwipeRefreshLayout's refreshing state here.
     */
    public void setRefreshing(boolean refreshing) {
    }

    /**
     * Ignored in this stub; in the library this turns its SwipeRefreshLayout on or off.
     */
    public void enableDefaultSwipeRefresh(boolean enable) {
    }
}
