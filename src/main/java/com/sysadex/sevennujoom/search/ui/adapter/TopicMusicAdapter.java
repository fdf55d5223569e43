/*
 * Shows recommended hot topics and music in one list, where two positions chosen by the caller,
 * headerPosition and musicPosition, are drawn as section headers and every other position is a
 * clickable item. getItemViewType and onBindViewHolder test the same two positions, so they must
 * not change between setItems and binding, or a holder would be cast to the wrong class. Every
 * position, headers included, needs a SearchItem in items, because the item is fetched before the
 * header check. An item whose type is 1 opens SvTopicActivity; any other type opens
 * SvMusicVideoActivity.
 */
package com.sysadex.sevennujoom.search.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.search.model.SearchItem;
import com.sysadex.sevennujoom.shortvideo.activity.SvMusicVideoActivity;
import com.sysadex.sevennujoom.shortvideo.activity.SvTopicActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class TopicMusicAdapter extends RecyclerView.Adapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = TYPE_HEADER + 1;

    /**
     * Public and set by the caller; -1 means that header is absent, and setItems leaves both
     * values unchanged.
     */
    public int headerPosition = -1;
    public int musicPosition = -1;

    private Context context;
    private LayoutInflater inflater;
    private List<SearchItem> items;

    public TopicMusicAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Both header positions use TYPE_HEADER and the same layout; onBindViewHolder tells them
        // apart by position.
        if (viewType == TYPE_HEADER) {
            View headerView = inflater.inflate(R.layout.item_search_rec_topic_music_header, parent, false);
            holder = new HeaderViewHolder(headerView);
        } else {
            View itemView = inflater.inflate(R.layout.item_search_rec_topic_music, parent, false);
            holder = new ItemViewHolder(itemView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SearchItem item = items.get(position);

        // Example: headerPosition 0 and musicPosition 4 give a topics header at 0, items at 1 to
        // 3, a music header at 4 and items from 5 on.
        if (headerPosition != -1 && position == headerPosition) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.icon.setBackgroundResource(R.drawable.icon_search_rec_topic);
            headerViewHolder.title.setText(R.string.search_hot_topics);
        } else if (musicPosition != -1 && position == musicPosition) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.icon.setBackgroundResource(R.drawable.icon_search_rec_music);
            headerViewHolder.title.setText(R.string.search_hot_music);
        } else {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // The listener is set on each bind and captures this position's item, so a recycled
            // row opens the right topic or music.
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // type 1 is a topic, anything else is music
                    if (item.type == 1) {
                        SvTopicActivity.Companion.start(context, String.valueOf(item.itemId), item.name);
                    } else {
                        SvMusicVideoActivity.Companion.start(context, String.valueOf(item.itemId), item.pic, item.name, item.singer);
                    }
                }
            });

            // Only truncated: this adapter holds no keyword, so nothing is highlighted.
            String name = TextHelper.truncate(item.name, context.getResources().getInteger(R.integer.search_name_max_length));
            itemViewHolder.name.setText(name);
            itemViewHolder.number.setText(String.valueOf(item.number));
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with onBindViewHolder's checks, since the holder created for a type is cast
        // by position there.
        if ((headerPosition != -1 && position == headerPosition) ||
                (musicPosition != -1 && position == musicPosition)) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Copies the caller's list into the adapter's own and redraws all rows; a null argument makes
     * addAll throw.
     */
    public void setItems(List<SearchItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.tv_search_rec_topic_music);
            icon = (ImageView) itemView.findViewById(R.id.iv_search_rec_topic_music);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the same view as the inherited itemView field, which this declaration hides inside
         * the holder.
         */
        View itemView;
        TextView name;
        TextView number;
        public ItemViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            name = (TextView) itemView.findViewById(R.id.tv_search_rec_name);
            number = (TextView) itemView.findViewById(R.id.tv_search_rec_number);
        }
    }
}
