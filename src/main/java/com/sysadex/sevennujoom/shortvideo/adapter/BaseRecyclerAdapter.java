/*
 * Holds rows of T followed by footer views in one RecyclerView adapter. Each footer gets its own
 * view type, counted up from Integer.MIN_VALUE. This lets onCreateViewHolder wrap a footer view
 * directly and pass every other type to the subclass's onCreate. Binding goes to onBind only for
 * data rows.
 */
package com.sysadex.sevennujoom.shortvideo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter of T rows followed by footer views. Subclasses make and fill the row holders; a tap
 * on a row goes to the item click listener with the row's position and data.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    /**
     * Stored as given by setData, not copied, so later changes to the caller's list show up after
     * the next notify.
     */
    protected List<T> dataList = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private OnItemClickListener listener;

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T t);
    }

    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

    public abstract void onBind(RecyclerView.ViewHolder holder, int realPosition, T data);

    public void setData(List<T> data) {
        dataList = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void addFooter(View footer) {
        footers.add(footer);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Data rows are type 0, and footer k gets TYPE_FOOTER + k. With 5 rows and 2 footers,
        // position 6 is footer 1, of type Integer.MIN_VALUE + 1.
        return position < dataList.size() ? 0 : TYPE_FOOTER + position - dataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type from Integer.MIN_VALUE up to, but not including, MIN_VALUE plus the footer
        // count is read as a footer index.
        if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footers.size()) {
            return new RecyclerView.ViewHolder(footers.get(viewType - TYPE_FOOTER)) {
            };
        }
        return onCreate(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A footer's holder is its own finished view, so there is nothing to bind for it.
        if (position >= dataList.size()) {
            return;
        }
        final T data = dataList.get(position);
        onBind(holder, position, data);
        if (listener != null) {
            // The listener is attached only if one was set before this bind; a listener set later
            // reaches each row as it is bound again.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position, data);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size() + footers.size();
    }
}
