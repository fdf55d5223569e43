/*
 * Base RecyclerView adapter for a paged list with an optional trailing loading row. replaceItems
 * and appendItems set loadMoreEnabled by comparing a batch with pageSize. getItemCount and
 * getItemViewType then add the loading row after the last item. Subclasses supply item holders
 * through createItemViewHolder and bindItemViewHolder. The loading row needs no binding and shares
 * one loadingView, which setLoadingVisible shows or hides.
 */
package com.sysadex.sevennujoom.chat.widget.swiperefresh;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.chat.EventSender;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter with inner loading more
 *
 */
public abstract class LoadMoreAdapter<T> extends RecyclerView.Adapter {

    /**
     * The negative loading and header codes keep these rows distinct from the ordinary item type
     * 0.
     */
    protected final int TYPE_ITEM       = 0;
    protected final int TYPE_LOADING    = -1;
    protected final int TYPE_HEADER     = -2;

    protected Context context;
    protected List<T> items = new ArrayList<T>();
    protected View loadingView;
    protected EventSender listener;

    /**
     * This is the batch size that decides whether more pages are expected. A batch shorter than
     * this turns load-more off.
     */
    protected int pageSize = 20;
    protected boolean loadMoreEnabled  = false;


    public LoadMoreAdapter(Context context) {
        this.context = context;
    }

    public LoadMoreAdapter(Context context, EventSender listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The given list is stored itself, not copied, so replaceItems and appendItems later clear or
     * extend the caller's list.
     */
    public LoadMoreAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public LoadMoreAdapter(boolean loadMoreEnabled, Context context, List<T> items) {
        this.loadMoreEnabled = loadMoreEnabled;
        this.context = context;
        this.items = items;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * This does nothing until the loading row has been created. It hides the view with GONE rather
     * than INVISIBLE, so a hidden row takes no space.
     */
    public void setLoadingVisible(boolean visible) {
        if (loadingView != null) {
            if (visible) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case TYPE_LOADING:
                // The loading view is inflated once and reused, so every loading holder wraps the
                // same view.
                if (loadingView == null) {
                    loadingView = LayoutInflater.from(context).inflate(R.layout.item_loading, null);
                    loadingView.setLayoutParams(new LinearLayoutCompat.LayoutParams(
                            LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                            LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
                }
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
            case TYPE_ITEM:
                bindItemViewHolder(holder, position);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 20 items and load-more on, positions 0 to 19 are items and position 20 is
        // the loading row.
        return loadMoreEnabled && (items.size() == position) ? TYPE_LOADING : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        if (loadMoreEnabled) {
            if (items != null) {
                // The extra row is the loading row, placed after the last item.
                itemCount = items.size() + 1;
            }
        } else {
            if (items != null) {
                itemCount = items.size();
            }
        }
        return itemCount;
    }

    public boolean hasMore() {
        return loadMoreEnabled;
    }

    protected abstract RecyclerView.ViewHolder createItemViewHolder(Context context, ViewGroup parent);

    protected abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    protected void replaceItems(List<T> newItems) {
        items.clear();
        items.addAll(newItems);

        // Example: with pageSize 20, a replacement of 25 items turns load-more on, while one of 15
        // items turns it off.
        if (items.size() < pageSize) {
            loadMoreEnabled = false;
        } else {
            loadMoreEnabled = true;
        }

        notifyDataSetChanged();
    }

    protected void appendItems(List<T> newItems) {
        items.addAll(newItems);

        // The new batch's size decides this, not the total. Appending 20 to 40 existing items
        // keeps load-more on, while appending 7 turns it off.
        if (newItems.size() < pageSize) {
            loadMoreEnabled = false;
        } else {
            loadMoreEnabled = true;
        }

        notifyDataSetChanged();
    }

    protected static class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }
}
