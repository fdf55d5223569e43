/*
 * Shared base for the search-result list adapters, adding a keyword to LoadMoreAdapter that
 * subclasses use to highlight matches when they bind rows.
 */
package com.sysadex.sevennujoom.search.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.sysadex.sevennujoom.chat.widget.swiperefresh.LoadMoreAdapter;

import java.util.List;

public class BaseSearchAdapter<T> extends LoadMoreAdapter<T> {

    /**
     * Null until setKeyword is called; SearchPagerAdapter.onResult sets it just before replacing
     * the items.
     */
    protected String keyword;

    public BaseSearchAdapter(Context context) {
        super(context);
    }

    /**
     * Returns null here; AudioRoomAdapter, MusicAdapter and TopicAdapter each override it with
     * their own holder.
     */
    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(Context context, ViewGroup parent) {
        return null;
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void replaceItems(List<T> items) {
        super.replaceItems(items);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
