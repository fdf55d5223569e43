/*
 * Base RecyclerView holder that inflates the given layout into the parent's context without
 * attaching it, leaving RecyclerView to add the view; subclasses override bindData to fill it.
 */
package com.sysadex.sevennujoom.base;

import android.app.Service;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(@LayoutRes int layout, ViewGroup parent) {
        super(((LayoutInflater) parent.getContext().getSystemService(Service.LAYOUT_INFLATER_SERVICE))
                .inflate(layout, parent, false));
    }

    /**
     * Does nothing by default, so holders that never override it show the inflated layout
     * unchanged.
     */
    public void bindData(T item, int position) {

    }
}
