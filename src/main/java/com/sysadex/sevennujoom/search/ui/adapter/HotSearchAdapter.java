/*
 * Lists recommended hot users, each shown as a poster cover with its online viewer count and a
 * label image. Tapping the cover starts LiveShow, using the user's id as the room id. The data
 * lives in a list the adapter owns: setUsers copies the caller's list into it and redraws
 * everything, and getItemCount and binding read only that copy.
 */
package com.sysadex.sevennujoom.search.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.chat.b.IntParser;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.search.jsonbean.SearchUser;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class HotSearchAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Assigned once in the constructor and never replaced, so getItemCount's null branch does not
     * occur here.
     */
    private List<SearchUser> users;

    public HotSearchAdapter(Context context) {
        this.context = context;
        this.users = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false keeps the layout params the RecyclerView
        // needs, while leaving the RecyclerView to attach the view itself.
        View itemView = inflater.inflate(R.layout.item_search_rec_hot, parent, false);
        return new HotViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SearchUser user = users.get(position);

        HotViewHolder hotViewHolder = (HotViewHolder) holder;
        // The listener is bound on each bind and captures this position's user, so a recycled
        // cover opens the right room.
        hotViewHolder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(context, LiveShow.class);
                // userId is held as a string; IntParser turns it into the int that LiveShow reads
                // under "room_id".
                intent.putExtra("room_id", IntParser.parseInt(user.userId));
                context.startActivity(intent);
            }
        });
        // The poster path goes through ApiConstants.resolveUrl before loading, and ic_placeholder
        // shows until the image arrives.
        ImageUtils.loadUrlWithPlaceholder(hotViewHolder.cover, ApiConstants.resolveUrl(ApiConstants.resolveUrl(user.poster)), R.drawable.ic_placeholder);
        hotViewHolder.viewCount.setText(String.valueOf(user.online));
        // Both branches are needed because holders are recycled: setting only VISIBLE would leave
        // the label on a reused row whose user has state false.
        if (user.state) {
            hotViewHolder.label.setVisibility(View.VISIBLE);
        } else {
            hotViewHolder.label.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    /**
     * Clears and copies instead of keeping the caller's list, so later edits to that list do not
     * reach the adapter; a null argument makes addAll throw a NullPointerException.
     */
    public void setUsers(List<SearchUser> users) {
        this.users.clear();
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    public class HotViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView cover;
        TextView viewCount;
        ImageView label;

        public HotViewHolder(View itemView) {
            super(itemView);

            cover = (SimpleDraweeView) itemView.findViewById(R.id.sdv_search_rec_hot_bg);
            viewCount = (TextView) itemView.findViewById(R.id.tv_search_rec_hot_views);
            label = (ImageView) itemView.findViewById(R.id.iv_search_rec_hot_label);
        }
    }
}
