/*
 * Supplies a RecyclerView with followed hosts. An optional header view sits at position 0, and an
 * optional footer view is counted only while the host list is empty. getItemCount and
 * getItemViewType share this layout, and onBindViewHolder undoes the header offset before indexing
 * hosts. Each host's roomStyle picks its layout: style 2 gets a 16:9 video card and all others a
 * square card. Binding sizes the card's root frame from the screen width.
 */
package com.sysadex.sevennujoom.android.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.adapter.holder.BaseLiveViewHolder;
import com.sysadex.sevennujoom.android.models.Host;
import com.sysadex.sevennujoom.android.util.ScreenUtils;

import java.util.List;

/**
 * Description: 关注的适配器
 *
 */
public class HomeFollowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "HomeFollowAdapter";
    LayoutInflater inflater;
    Activity activity;
    List<Host> hosts;

    public HomeFollowAdapter(Activity activity, List<Host> hosts) {
        this.activity = activity;
        this.hosts = hosts;
        inflater = LayoutInflater.from(this.activity);
    }

    /**
     * Negative ids for header and footer, kept apart from the roomStyle values that serve as the
     * other view types.
     */
    final int TYPE_HEADER = -1;
    final int TYPE_FOOTER = -2;

    /**
     * With a header, position 0 is the header and host i sits at i + 1. The footer, present only
     * with no hosts, takes the last slot. Example: header and footer set with no hosts gives a
     * count of 2, with position 0 as header and position 1 as footer.
     */
    @Override
    public int getItemViewType(int position) {
            // The footerView is only shown while the list is empty
            if (headerView != null){
                if (footerView != null && hosts.size() == 0 && position == getItemCount() - 1){
                    return TYPE_FOOTER;
                }
                return position == 0 ? TYPE_HEADER: hosts.get(position - 1).roomStyle;
            } else
                if (footerView != null && hosts.size() == 0){
                return TYPE_FOOTER;
            } else
            return hosts.get(position).roomStyle;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        RecyclerView.ViewHolder viewHolder = null;
        // Header and footer holders wrap the views given to the setters. Style 2 inflates the
        // video item, and every other type, including 0 and 1, inflates the square item.
        switch (viewType) {
            case TYPE_HEADER:
                viewHolder = new HeaderFooterViewHolder(headerView);
                break;
            case TYPE_FOOTER:
                viewHolder = new HeaderFooterViewHolder(footerView);
                break;
            case 2:
                itemView = inflater.inflate(R.layout.item_video, parent, false);
                viewHolder = new BaseLiveViewHolder(itemView);
                break;
            case 0:
            case 1:
            default:
                itemView = inflater.inflate(R.layout.item_tab_big_square, parent, false);
                viewHolder = new BaseLiveViewHolder(itemView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        int tp = getItemViewType(pos);
        if(tp == TYPE_HEADER || tp == TYPE_FOOTER){
            return;
        }
        // Add an offset if headerView is not null
        if(headerView != null) {
            // Shift to a hosts index when the header occupies position 0.
            pos--;
        }
        // Skip positions outside the hosts list
        if (pos <= -1 || hosts.size() <=0) {
                return;
        }
        BaseLiveViewHolder holder = (BaseLiveViewHolder) viewHolder;
        final Host host = hosts.get(pos);
        int pkFlag = host.getPkFlag();
        int colorInt = Color.parseColor(colors[pos % colors.length]);
        Log.e(TAG, pos + " pkFlag:" + pkFlag);
        switch (host.roomStyle) {
            case 2:
                // Card width is the screen width minus 12 dp, leaving the 6 dp side margins;
                // height is 9/16 of that width by integer division. On a 1080 px screen at 3x
                // density, width is 1080 - 36 = 1044 and height is 1044 * 9 / 16 = 587.
                RelativeLayout.LayoutParams paramsThumbView = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(12f), (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(12f)) * 9 / 16);
                // The first card gets a 6 dp top margin and the last a 6 dp bottom margin. Others
                // get 2 dp below and none above. With a single host, the first-card branch wins.
                if (pos == 0) {
                    paramsThumbView.setMargins(ScreenUtils.dpToPx(6f), ScreenUtils.dpToPx(6f), ScreenUtils.dpToPx(6f), ScreenUtils.dpToPx(2f));
                } else if (pos == hosts.size() - 1) {

                    paramsThumbView.setMargins(ScreenUtils.dpToPx(6f), 0, ScreenUtils.dpToPx(6f), ScreenUtils.dpToPx(6f));
                } else {
                    paramsThumbView.setMargins(ScreenUtils.dpToPx(6f), 0, ScreenUtils.dpToPx(6f), ScreenUtils.dpToPx(2f));
                }
                holder.rootFrame.setLayoutParams(paramsThumbView);
                break;
            default:
                // Square card: the height equals the same width.
                RelativeLayout.LayoutParams squareParams = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(12f), ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(12f));
                if (pos == 0) {
                    squareParams.setMargins(ScreenUtils.dpToPx(6f), ScreenUtils.dpToPx(6f), ScreenUtils.dpToPx(6f), ScreenUtils.dpToPx(2f));
                } else if (pos == hosts.size() - 1) {
                    squareParams.setMargins(ScreenUtils.dpToPx(6f), 0, ScreenUtils.dpToPx(6f), ScreenUtils.dpToPx(6f));
                } else {
                    squareParams.setMargins(ScreenUtils.dpToPx(6f), 0, ScreenUtils.dpToPx(6f), ScreenUtils.dpToPx(2f));
                }
                holder.rootFrame.setLayoutParams(squareParams);
                break;
        }
    }

    @Override
    public int getItemCount() {
        int count;
        // One slot per host, plus one for the header when set (even with a null list), plus one
        // for the footer only when the list is null or empty.
        if (headerView == null){
            count = hosts == null ? 0 : hosts.size();
        } else { // headerView must consider the null case
            count = hosts == null ? 1 : hosts.size() + 1 ;
        }
        // footerView is only counted while the list is empty
        if (hosts == null || (hosts != null && hosts.size() == 0)){
            if(footerView != null){
                ++count;
            }
        }
        return count;
    }

    /**
     * A null argument empties the current list in place, which also empties the list the caller
     * passed in earlier. Any other list replaces the reference. Both paths refresh.
     */
    public void setHosts(List<Host> data) {
        if (data == null) {
            hosts.clear();
            notifyDataSetChanged();
        }else {
            this.hosts = data;
            notifyDataSetChanged();
        }
    }

    View headerView;
    View footerView;

    /**
     * Neither setter refreshes, so set the header and footer before attaching the adapter or call
     * notifyDataSetChanged afterwards.
     */
    public void setHeaderView(View header) {
        headerView = header;
    }

    public void setFooterView(View footer){
        this.footerView = footer;
    }

    private class HeaderFooterViewHolder extends RecyclerView.ViewHolder{

        public HeaderFooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    final String[] colors = new String[]{"#6fc4c8", "#b0d793", "#e1edc5", "#a5d7dd", "#73aa91", "#06aca3", "#6abf9d", "#bee0df"};
}
