/*
 * Adapter for followed hosts that shows either a single placeholder row or one square row per
 * host. When the list is empty and a placeholder view is set, the count is 1 and that view is
 * wrapped in a holder that is not recycled. Binding sizes each row's square frame to the screen
 * width minus 12dp, with margins that depend on whether the row is first, last or in between. The
 * adapter starts with its own empty list until setHosts swaps in the caller's list.
 */
package com.sysadex.sevennujoom.home.attention;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.adapter.holder.BaseLiveViewHolder;
import com.sysadex.sevennujoom.android.models.Host;
import com.sysadex.sevennujoom.android.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class HostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private class EmptyHolder extends RecyclerView.ViewHolder {

        public EmptyHolder(View itemView) {
            super(itemView);
        }
    }

    View emptyView;

    Activity activity;

    List<Host> hosts;

    final int emptyViewType = -2;

    public HostAdapter(Activity activity) {
        this.activity = activity;
        hosts = new ArrayList<Host>();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: an empty list with emptyView set gives -2; in every other case the type is 2.
        return emptyView != null && hosts.size() == 0 ? emptyViewType : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case emptyViewType:
                // The shared placeholder view is wrapped anew each time, so its holder is kept out
                // of the recycled pool.
                holder = new EmptyHolder(emptyView);
                holder.setIsRecyclable(false);
                break;
            default:
                View view =
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab_big_square, parent, false);

                holder = new BaseLiveViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case emptyViewType:
                break;
            default:
                hosts.get(position).getPkFlag();

                BaseLiveViewHolder hostViewHolder = (BaseLiveViewHolder) holder;

                // The side equals the screen width minus the 6dp left and right margins, so the
                // square fills the row. Example: on a 1080px screen where 12dp converts to 36px,
                // each side is 1044px.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ScreenUtils.getScreenWidth() - ScreenUtils.dipToPxTyped(12.0F),
                        ScreenUtils.getScreenWidth() - ScreenUtils.dipToPxTyped(12.0F));
                // The first row gets 6dp top and 2dp bottom, the last row no top and 6dp bottom,
                // and the others no top and 2dp bottom. With a single host, position 0 takes the
                // first-row branch, so its bottom margin is 2dp.
                if (position == 0) {
                    params.setMargins(ScreenUtils.dipToPxTyped(6.0F), ScreenUtils.dipToPxTyped(6.0F), ScreenUtils
                            .dipToPxTyped(6.0F), ScreenUtils.dipToPxTyped(2.0F));
                } else if (position == getItemCount() - 1) {
                    params.setMargins(ScreenUtils.dipToPxTyped(6.0F), 0, ScreenUtils.dipToPxTyped(6.0F), ScreenUtils
                            .dipToPxTyped(6.0F));
                } else {
                    params.setMargins(ScreenUtils.dipToPxTyped(6.0F), 0, ScreenUtils.dipToPxTyped(6.0F), ScreenUtils
                            .dipToPxTyped(2.0F));
                }

                hostViewHolder.rootFrame.setLayoutParams(params);

                break;
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Null and empty lists are treated alike: one row if a placeholder is set, otherwise none.
        if (hosts == null || (hosts != null && hosts.size() == 0)) {
            if (emptyView != null) {
                count = 1;
            }
        } else {
            count = hosts.size();
        }
        return count;
    }

    /**
     * Clears the list in place; after setHosts, that list is the caller's object, so the caller's
     * list is emptied as well.
     */
    public void setEmptyView(View view) {
        if (hosts != null) {
            hosts.clear();
        }
        emptyView = view;
        notifyDataSetChanged();
    }

    /**
     * A null argument clears the existing list in place and sends no change notification; a
     * non-null one replaces the reference and redraws.
     */
    public void setHosts(List<Host> hosts) {
        if (hosts == null) {
            this.hosts.clear();
        } else {
            this.hosts = hosts;
            notifyDataSetChanged();
        }
    }
}
