/*
 * Feeds a RecyclerView with audio rooms framed by optional extra rows, in this order: a header
 * view, a single guild room, a fixed label row, the rooms themselves and a footer view. setRooms
 * takes the first room of type 4 as the guild room and then merges or replaces the room list.
 * setHeaderView and setFooterView turn their rows on by being non-null. getItemCount,
 * getItemViewType and getDataPosition must agree on the same offsets, so any change to the row
 * order has to be made in all three. Room rows are filled in bindRoom, and tapping one sends a
 * room event with its id to the EventSender given to the constructor.
 */
package com.sysadex.sevennujoom.chat.room;

import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.jsonbean.AudioRoom;
import com.sysadex.sevennujoom.shortvideo.util.image.ImageLoader;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class AudioRoomAdapter extends RecyclerView.Adapter {

    final String[] colors = new String[] {
        "#6fc4c8",
        "#b0d793",
        "#e1edc5",
        "#a5d7dd",
        "#73aa91",
        "#06aca3",
        "#6abf9d",
        "#bee0df",
    };

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    final int typeRoom = 0;

    final int typeFooter = 1;

    final int typeHeader = 2;

    final int typeLabel = 3;

    final int typeGuild = 4;

    private LayoutInflater inflater;

    /**
     * Shown as row 0 when non-null, and every later position shifts by one while it is set.
     */
    View headerView;

    /**
     * Shown as the last row when non-null.
     */
    View footerView;

    /**
     * Room data rows; in replace mode setRooms stores the caller's list object itself here.
     */
    List<AudioRoom> rooms = new ArrayList<>();

    EventSender listener;

    /**
     * Shown in its own row right after the header, and a null value removes that row; only
     * setRooms assigns it, and it never sets it back to null.
     */
    AudioRoom guildRoom;

    public AudioRoomAdapter(EventSender listener) {
        // This inflater uses the application context, while label and guild rows inflate from the
        // parent's context.
        inflater = LayoutInflater.from(MyApplication.getInstance());
        this.listener = listener;
    }

    /**
     * Only the first room with roomType 4 becomes the guild room, and if the new list has none,
     * guildRoom keeps its earlier value. With addItem true, rooms not already present by equals
     * are appended; otherwise the given list replaces the data. No change notification is sent
     * here.
     */
    public void setRooms(List<AudioRoom> rooms, boolean addItem) {
        // The guild room is shown in its own row, apart from the list
        for (AudioRoom room : rooms) {
            if (room.roomType == 4) {
                guildRoom = room;
                break;
            }
        }
        // This edits the caller's list, which keeps the guild room out of both the merge and the
        // replace below.
        rooms.remove(guildRoom);
        if (addItem) {
            for (AudioRoom room : rooms) {
                if (!this.rooms.contains(room)) {
                    this.rooms.add(room);
                }
            }
        } else {
            this.rooms = rooms;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Header and footer rows reuse the one view passed to their setters, wrapping it in a new
        // holder and resetting it to full width and wrapped height.
        switch (viewType) {
            case typeRoom:
                View view = inflater.inflate(R.layout.item_audio_room_list, parent, false);
                holder = new AudioRoomViewHolder(view);
                break;
            case typeFooter:
                holder = new FooterViewHolder(footerView);
                footerView.setLayoutParams(new LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
                break;

            case typeHeader:
                holder = new HeaderViewHolder(headerView);
                headerView.setLayoutParams(new LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
                break;
            case typeLabel:
                View labelView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audio_room_list_label, parent, false);
                holder = new LabelViewHolder(labelView);
                break;

            case typeGuild:
                View guildView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audio_union_chat_room, parent, false);
                // Guild rows use the AudioRoomViewHolder from the ui package, which is a different
                // class from the room holder in this package.
                holder = new com.sysadex.sevennujoom.chat.room.ui.AudioRoomViewHolder(guildView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows have nothing to bind, so only room, label and guild rows are
        // handled.
        switch (getItemViewType(position)) {

            case typeRoom:
                bindRoom((AudioRoomViewHolder) holder);
                break;

            case typeLabel:
                LabelViewHolder labelViewHolder = (LabelViewHolder) holder;
                labelViewHolder.labelView.setBackgroundResource(R.drawable.bg_my_audio_follow_label);
                labelViewHolder.labelText.setText(MyApplication.appContext.getResources().getString(R.string.audio_room_label_hot));
                break;

            case typeGuild:
                com.sysadex.sevennujoom.chat.room.ui.AudioRoomViewHolder guildViewHolder = (com.sysadex.sevennujoom.chat.room.ui.AudioRoomViewHolder) holder;
                String guildName=MyApplication.appContext.getResources().getString(R.string.chat_room_guild_naming);
                // The guild row is bound from the stored guildRoom, together with a localized
                // guild name.
                guildViewHolder.bind(guildRoom, guildName);
                break;
        }
    }

    /**
     * Looks up the room through getDataPosition instead of the bind position; with header and
     * guild rows present, layout position 3 gives index 3 - 1 - 1 - 1 = 0.
     */
    private void bindRoom(AudioRoomViewHolder holder) {
        final AudioRoom room = rooms.get(getDataPosition(holder));

        // Only the first room row hides its divider.
        if (getDataPosition(holder) == 0) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        // Reset first because holders are recycled; the branches below show the label again for at
        // most one case.
        holder.publicLabelText.setVisibility(View.GONE);

        holder.onlineText.setText(String.format("%s", room.onlineNum));
        // A full room, for example 20 online with a capacity of 20, shows its count in red.
        if (room.onlineNum >= room.capacity) {
            holder.onlineText.setTextColor(
                MyApplication.getInstance().getResources().getColor(R.color.red_d5));
        } else {
            holder.onlineText.setTextColor(
                MyApplication.getInstance().getResources().getColor(R.color.host_card_desc_color));
        }

        // Label priority: the current user's own room, then top == 2 as hot, then recommend == 2
        // as public; otherwise the label stays hidden.
        if (MyApplication.isLoggedIn() && MyApplication.getLoginInfo(1).equals(room.userId)) {
            holder.publicLabelText.setVisibility(View.VISIBLE);
            holder.publicLabelText.setBackgroundResource(R.drawable.shape_create_room_bg);
            holder.publicLabelText.setText(R.string.audio_room_label_mine);
        } else if (room.top == 2) {
            holder.publicLabelText.setVisibility(View.VISIBLE);
            holder.publicLabelText.setBackgroundResource(R.drawable.shape_label_public_hot_bg);
            holder.publicLabelText.setText(R.string.chat_list_hot);
        } else if (room.recommend == 2) {
            holder.publicLabelText.setVisibility(View.VISIBLE);
            holder.publicLabelText.setBackgroundResource(R.drawable.shape_label_public_bg);
            holder.publicLabelText.setText(R.string.audio_room_label_public);
            holder.onlineText.setText(String.format("%s", room.onlineNum));
        }

        // The flag is hidden when there is no country info or its flag path is empty; otherwise
        // the resolved URL loads with the default flag as placeholder and error image.
        String flagUrl = "";
        if (room.getCountryInfo() != null) {
            flagUrl = room.getCountryInfo().getNf();
        }
        if (TextUtils.isEmpty(flagUrl)) {
            holder.flagImage.setVisibility(View.GONE);
        } else {
            ImageLoader.loadImage(ApiConstants.resolveUrl(flagUrl), holder.flagImage,
                R.drawable.ic_flag_default,
                R.drawable.ic_flag_default);
            holder.flagImage.setVisibility(View.VISIBLE);
        }

        holder.nameText.setText(room.roomName);
        holder.descText.setText(room.roomDesc);
        holder.onlineAnim.startAnim();

        com.sysadex.sevennujoom.image.ImageUtils.loadUrlWithPlaceholder(holder.avatar,
            ApiConstants.resolveUrl(room.headPic), R.drawable.ic_placeholder);

        // The listener captures this bind's room, so a recycled row sends the id of the room it
        // currently shows; VdsAgent.onClick is the GrowingIO SDK's click-tracking call.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                listener.sendEvent(ChatEvents.roomText(room.roomId));
            }
        });
    }

    /**
     * Example: a header, a guild room, 5 rooms and a footer give 1 + 1 + 5 + 1 + 1 = 9 rows,
     * namely header 0, guild 1, label 2, rooms 3 to 7 and footer 8.
     */
    @Override
    public int getItemCount() {
        // One extra row for the label, plus the optional guild, header and footer rows
        int count = 1;
        if (guildRoom!=null){
            count+=1;
        }
        if (rooms != null) {
            count += rooms.size();
        }
        if (headerView != null) count++;
        if (footerView != null) count++;
        return count;
    }

    /**
     * Maps a holder's layout position to an index in rooms by subtracting the label row and, when
     * present, the header and guild rows; for non-room rows the result is not a valid index.
     */
    public int getDataPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition() - 1;
        if (headerView != null) position--;
        if (guildRoom != null) position--;
        return position;
    }

    /**
     * Checks run in order: header at 0, footer at the last position, guild right after the header,
     * label right after the guild, and any other position is a room. In the 9-row example,
     * position 2 is the label and 5 is a room; with neither header nor guild, the label sits at 0.
     */
    @Override
    public int getItemViewType(int position) {
        int type = typeRoom;

        if (headerView != null && position == 0) {
            type = this.typeHeader;
        } else if (footerView != null && position == getItemCount() - 1) {
            type = this.typeFooter;

        } else if (guildRoom != null && position == (headerView == null ? 0 : 1)) {
            type = typeGuild;
        } else if (position == (headerView == null ? 0 : 1) + (guildRoom == null ? 0 : 1)) {
            type = typeLabel;
        }

        return type;
    }

    /**
     * Setting or clearing the header shifts every later position by one, and no change
     * notification is sent.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * Setting or clearing the footer changes getItemCount by one, and no change notification is
     * sent.
     */
    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the label row's background view and text, which onBindViewHolder fills with the hot
     * label.
     */
    private class LabelViewHolder extends RecyclerView.ViewHolder {

        public View labelView;
        public TextView labelText;

        public LabelViewHolder(View itemView) {
            super(itemView);
            labelView = itemView.findViewById(R.id.v_audio_room_label);
            labelText = (TextView) itemView.findViewById(R.id.tv_audio_room_label);
        }
    }
}
