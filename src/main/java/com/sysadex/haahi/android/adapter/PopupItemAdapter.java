/*
 * Keeps its own copy of a PopupItem list and serves each position's first view as the row. Item
 * ids are simply the positions.
 */
package com.sysadex.haahi.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sysadex.haahi.android.views.poplistview.PopupItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a PopupListView: each PopupItem's list row (its first view).
 */
public class PopupItemAdapter extends BaseAdapter {

    private final List<PopupItem> items = new ArrayList<>();

    /**
     * Replaces the whole contents, and null clears them. notifyDataSetChanged makes the attached
     * list redraw.
     */
    public void setItems(List<? extends PopupItem> views) {
        items.clear();
        if (views != null) {
            items.addAll(views);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never used, so each row is always its item's own view.
        return items.get(position).getFirstView();
    }
}
