/*
 * Bare holder for a generic list item: only the root view is assigned here, and the icon, text,
 * arrow, divider and count fields stay null until the creating code sets them.
 */
package com.sysadex.sevennujoom.android.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public ImageView icon;
    public TextView titleText;
    public TextView subtitleText;
    public ImageView arrowIcon;
    public View divider;
    public TextView countText;


    public ItemViewHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
    }
}
