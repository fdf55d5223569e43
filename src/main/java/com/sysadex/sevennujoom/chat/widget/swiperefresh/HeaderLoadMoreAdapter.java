/*
 * Adds an optional header row in front of the item and load-more rows of the base adapter, so the
 * list runs header, then items, then the loading row. getItemCount and getItemViewType both add
 * one for the header when headerEnabled is set. onCreateViewHolder and onBindViewHolder switch on
 * the resulting type and hand header and item work to the subclass hooks. Items receive the
 * adapter position, which includes the header row.
 */
package com.sysadex.sevennujoom.chat.widget.swiperefresh;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysadex.haahi.R;

/**
 * 带Head与load more view的 adapter
 *
 */
public abstract class HeaderLoadMoreAdapter<T> extends LoadMoreAdapter<T> {

    /**
     * Changing this does not notify the RecyclerView, so the caller must refresh the adapter for
     * the header row to appear or vanish.
     */
    protected boolean headerEnabled;

    public HeaderLoadMoreAdapter(Context context) {
        super(context);
    }

    public void setHeaderEnabled(boolean headerEnabled) {
        this.headerEnabled = headerEnabled;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case TYPE_HEADER:
                holder = new HeaderViewHolder(createHeaderView());
                break;
            case TYPE_LOADING:
                // Unlike the base class, this inflates a new loading view every time and
                // overwrites loadingView, so setLoadingVisible acts only on the most recently
                // created loading row.
                loadingView = LayoutInflater.from(context).inflate(R.layout.item_loading, null);
                loadingView.setLayoutParams(new LinearLayoutCompat.LayoutParams(
                        LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
                holder = new LoadingViewHolder(loadingView);
                break;
            case TYPE_ITEM:
                holder = createItemViewHolder(context, parent);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                // The default bindHeaderViewHolder does nothing, so a static header from
                // createHeaderView needs no override.
                bindHeaderViewHolder(holder, position);
                break;
            case TYPE_ITEM:
                bindItemViewHolder(holder, position);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with a header, 3 items and load-more on, the count is 5. Position 0 is the
        // header, positions 1 to 3 are items, and position 4 equals 3 + 1, so it is the loading
        // row.
        if (headerEnabled && position == 0) return TYPE_HEADER;

        // the loading row is the last one, after the header (if any) and the items
        return loadMoreEnabled && (position == items.size() + (headerEnabled ? 1 : 0)) ? TYPE_LOADING : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;

        if (items != null) {
            itemCount = items.size();
        }

        if (headerEnabled) {
            itemCount++;
        }

        if (loadMoreEnabled) {
            itemCount++;
        }

        return itemCount;
    }

    protected abstract View createHeaderView();

    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) { }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public View view;

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
