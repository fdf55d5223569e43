/*
 * Binds audio-room search results into rows that show the room name, its online count and a
 * headgear avatar, and open the room when tapped. The name is cut to the length given by the
 * search_name_max_length integer resource, then highlighted with the keyword inherited from
 * BaseSearchAdapter. That keyword is read at bind time, so it has to be set before the items are
 * replaced for the rows to highlight the current search.
 */
package com.sysadex.sevennujoom.search.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView;
import com.sysadex.sevennujoom.search.jsonbean.SearchAudioRoom;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * Audio room search results; a tap opens the room through IntentLauncher. Names are highlighted
 * against the keyword set through setKeyword.
 */
public class AudioRoomAdapter extends BaseSearchAdapter<SearchAudioRoom> {

    /**
     * Kept so the click handler and the resource lookup in bindItemViewHolder can reach the
     * context after construction.
     */
    private Context context;

    private LayoutInflater inflater;
    public AudioRoomAdapter(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(Context context, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_search_audio_room, null);
        return new AudioRoomViewHolder(itemView);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // items is inherited from LoadMoreAdapter, and position indexes into it directly.
        final SearchAudioRoom room = items.get(position);

        final AudioRoomViewHolder viewHolder = (AudioRoomViewHolder) holder;
        // A new listener is set on every bind, so a recycled row always opens the room it was
        // bound to last rather than an earlier one.
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                IntentLauncher.openChatRoom(context, room.roomId);
            }
        });

        // Truncation runs before highlighting, so only the part of the name that is shown is
        // searched for the keyword.
        String name = TextHelper.truncate(room.roomName, context.getResources().getInteger(R.integer.search_name_max_length));
        viewHolder.name.setText(TextHelper.highlightMatches(R.color.common_green, name, keyword));
        // String.valueOf makes this the CharSequence overload of setText; passing the raw int
        // would select the overload that takes a string resource id.
        viewHolder.online.setText(String.valueOf(room.onlineNum));
        viewHolder.avatar.stillBg(room.headPic, room.headgearId, R.drawable.default_head);
    }

    @Override
    protected void replaceItems(List<SearchAudioRoom> items) {
        super.replaceItems(items);
    }

    /**
     * Caches the row's subviews once per holder so binding does no view lookups.
     */
    public class AudioRoomViewHolder extends RecyclerView.ViewHolder {
        View root;
        TextView name;
        TextView online;
        HeadgearAvatarView avatar;

        public AudioRoomViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            name = (TextView) itemView.findViewById(R.id.tv_audio_room_name);
            online = (TextView) itemView.findViewById(R.id.tv_audio_room_online);
            avatar = (HeadgearAvatarView) itemView.findViewById(R.id.iv_search_avatar);
        }
    }
}
