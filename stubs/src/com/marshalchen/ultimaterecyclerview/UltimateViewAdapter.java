/*
 * Stand-in for UltimateRecyclerView's adapter (library not served by any registry):
 * the items of the subclass, then the load-more view as the last row once one is set.
 */
package com.marshalchen.ultimaterecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class UltimateViewAdapter extends RecyclerView.Adapter<UltimateRecyclerviewViewHolder> {
    private static final int TYPE_FOOTER = -1;
    private View customLoadMoreView;

    public abstract UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract int getAdapterItemCount();

    public abstract long generateHeaderId(int position);

    public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Always null in this stub, which never adds a header row; the library returns the header view
     * set on the adapter.
     */
    public View getCustomHeaderView() {
        return null;
    }

    public void setCustomLoadMoreView(View view) {
        customLoadMoreView = view;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return getAdapterItemCount() + (customLoadMoreView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position == getAdapterItemCount() ? TYPE_FOOTER : 0;
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            if (customLoadMoreView.getParent() != null) {
                ((ViewGroup) customLoadMoreView.getParent()).removeView(customLoadMoreView);
            }
            return new UltimateRecyclerviewViewHolder(customLoadMoreView);
        }
        return onCreateViewHolder(parent);
    }
}
