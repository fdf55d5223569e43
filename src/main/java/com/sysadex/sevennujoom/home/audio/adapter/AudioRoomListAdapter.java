/*
 * Feeds a RecyclerView a sectioned list of audio rooms. The rows, in order, are: a first label;
 * either a create-room row or the first room, when that room's roomId equals
 * MyApplication.getLoginInfo(1); an optional union room; a second label; an optional empty header
 * view; and then the remaining rooms. getItemCount sets hasLabel and hasHeader as a side effect,
 * and getItemViewType and onBindViewHolder read them, so the count must be queried before binding,
 * as RecyclerView does. onBindViewHolder converts an adapter position into an index in rooms. Room
 * rows keep that index in their tag so onClick can open the chosen room.
 */
package com.sysadex.sevennujoom.home.audio.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.tracking.page.ChatRelatedPageTracker;
import com.sysadex.sevennujoom.chat.jsonbean.AudioRoom;
import com.sysadex.sevennujoom.chat.room.AudioRoomViewHolder;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.shortvideo.util.image.ImageLoader;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class AudioRoomListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * View type ids returned by getItemViewType; typeEmpty is the row that shows headerView.
     */
    final int typeLabel = 0;
    final int typeCreate = 1;
    final int typeRoom = 2;
    final int typeUnion = 3;

    final int typeEmpty = -2;

    /**
     * Holds every room except the union room; index 0 may be the room matching getLoginInfo(1).
     */
    List<AudioRoom> rooms = new ArrayList<>();

    Activity activity;

    /**
     * Set in getItemCount. It is false when rooms is empty or holds only the matching room; in
     * that case the headerView row is added.
     */
    private boolean hasHeader = false;

    /**
     * Set in getItemCount. It is true when rooms[0].roomId equals getLoginInfo(1), and that room
     * then takes the create row's place at position 1.
     */
    private boolean hasLabel = false;

    /**
     * First incoming room with roomType 4; it gets its own row at position 2 and is never kept in
     * rooms.
     */
    AudioRoom unionRoom;
    View headerView;

    public AudioRoomListAdapter(Activity activity) {
        super();
        this.activity = activity;
    }

    /**
     * With append false, the list and the union room are reset first. Only the first roomType 4
     * entry becomes the union room, and it is removed from the caller's list. Each other room is
     * added unless rooms already contains an equal one.
     */
    public void addRooms(List<AudioRoom> rooms, boolean append) {
        if (rooms == null)
            return;
        if (!append) {
            this.unionRoom = null;
            this.rooms.clear();
        }
        for (AudioRoom r : rooms) {
            if (r.roomType == 4) {
                this.unionRoom = r;
                break;
            }
        }
        rooms.remove(unionRoom);
        for (AudioRoom r : rooms) {
            if (!this.rooms.contains(r))
                this.rooms.add(r);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example with a union room and hasLabel false: 0 label, 1 create, 2 union, 3 label, 4
        // empty view if hasHeader is false, then rooms. Without a union room, every position from
        // 2 on shifts down by one.
        if (position == 0 || position == (unionRoom != null ? 3 : 2)) {
            return typeLabel;
        } else if (position == 1 && !hasLabel) {
            return typeCreate;
        } else if (unionRoom != null && position == 2) {
            return typeUnion;
        } else {
            if ((position == (unionRoom != null ? 4 : 3)) && !hasHeader) {
                return typeEmpty;
            } else {
                return typeRoom;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case typeLabel:
                View labelView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_audio_room_list_label, parent, false);
                holder = new LabelViewHolder(labelView);
                break;
            case typeCreate:
                View createRoomView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_audio_room_list_create, parent, false);
                holder = new CreateRoomViewHolder(createRoomView);
                break;
            case typeRoom:
                View audioRoomView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_audio_room_list, parent, false);
                audioRoomView.setOnClickListener(AudioRoomListAdapter.this);
                holder = new AudioRoomViewHolder(audioRoomView);
                break;
            case typeUnion:
                View unionView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_audio_union_chat_room, parent, false);
                holder = new com.sysadex.sevennujoom.chat.room.ui.AudioRoomViewHolder(unionView);
                break;
            case typeEmpty:
                holder = new EmptyViewHolder(headerView);
                break;
        }
        return holder;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The tag is the rooms index set in onBindViewHolder; indexes past the current list end
        // are ignored.
        int pos = (int) v.getTag();
        if (rooms != null && pos < rooms.size()) {
            IntentLauncher.openChatRoom(activity, rooms.get(pos).roomId);
            ChatRelatedPageTracker.joinChatRoom();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Subtracts the rows that come before the rooms. Example: union room present, hasLabel
        // false, hasHeader true: position 4 gives 4-1-1-1-1 = 0, the first room. With hasLabel
        // true, position 1 gives 0 (the matching room), and position 3 gives 1.
        int roomIndex = position - 1;
        if (!hasLabel) roomIndex--;
        if (position > 1 && unionRoom != null) roomIndex--;
        if (position > 1 && hasHeader) roomIndex--;
        switch (getItemViewType(position)) {
            case typeLabel:
                LabelViewHolder labelViewHolder = (LabelViewHolder) holder;
                if (position == 0) {
                    labelViewHolder.labelLayout.setBackgroundResource(R.drawable.bg_my_audio_room_label);
                    labelViewHolder.labelText.setText(activity.getResources().getString(R.string.audio_room_label_mine));
                }
                if (position == (unionRoom != null ? 3 : 2)) {
                    labelViewHolder.labelLayout.setBackgroundResource(R.drawable.bg_my_audio_follow_label);
                    labelViewHolder.labelText.setText(activity.getResources().getString(R.string.audio_room_label_follow));
                }
                break;
            case typeCreate:
                CreateRoomViewHolder createViewHolder = (CreateRoomViewHolder) holder;
                createViewHolder.createButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        ChatRelatedPageTracker.createChatRoom();
                        IntentLauncher.openCreateRoom(activity);
                    }
                });
                break;
            case typeRoom:
                AudioRoomViewHolder audioRoomViewHolder = (AudioRoomViewHolder) holder;
                audioRoomViewHolder.itemView.setTag(roomIndex);
                AudioRoom room = rooms.get(roomIndex);
                // No divider above the first room of each section: index 0, or index 1 when index
                // 0 sits in the top section.
                if (roomIndex == 0 || (hasLabel && roomIndex == 1)) {
                    audioRoomViewHolder.dividerView.setVisibility(View.GONE);
                } else {
                    audioRoomViewHolder.dividerView.setVisibility(View.VISIBLE);
                }
                // Reset first because holders are reused; it is made visible again only by the top
                // or recommend branches below.
                audioRoomViewHolder.publicLabelText.setVisibility(View.GONE);
                audioRoomViewHolder.onlineText.setText("" + room.onlineNum);
                // Full rooms, where onlineNum is at or above capacity, get red count text.
                if (room.onlineNum >= room.capacity) {
                    audioRoomViewHolder.onlineText.setTextColor(MyApplication.appContext.getResources().getColor(R.color.red_d5));
                } else {
                    audioRoomViewHolder.onlineText.setTextColor(MyApplication.appContext.getResources().getColor(R.color.host_card_desc_color));
                }
                // 公聊热门更新
                if (room.top == 2) {
                    audioRoomViewHolder.publicLabelText.setVisibility(View.VISIBLE);
                    audioRoomViewHolder.publicLabelText.setBackgroundResource(R.drawable.shape_label_public_hot_bg);
                    audioRoomViewHolder.publicLabelText.setText(R.string.chat_list_hot);
                } else if (room.recommend == 2) {
                    audioRoomViewHolder.publicLabelText.setVisibility(View.VISIBLE);
                    audioRoomViewHolder.publicLabelText.setBackgroundResource(R.drawable.shape_label_public_bg);
                    audioRoomViewHolder.publicLabelText.setText(R.string.audio_room_label_public);
                    audioRoomViewHolder.onlineText.setText("" + room.onlineNum);
                }

                String flagUrl = "";
                if (room.getCountryInfo() != null) {
                    flagUrl = room.getCountryInfo().getNf();
                }
                // Missing country info or an empty flag URL hides the flag.
                if (TextUtils.isEmpty(flagUrl)) {
                    audioRoomViewHolder.flagImage.setVisibility(View.GONE);
                } else {
                    ImageLoader.loadImage(ApiConstants.resolveUrl(flagUrl), audioRoomViewHolder.flagImage, R.drawable.ic_flag_default, R.drawable.ic_flag_default);
                    audioRoomViewHolder.flagImage.setVisibility(View.VISIBLE);
                }
                audioRoomViewHolder.nameText.setText(room.roomName);
                audioRoomViewHolder.descText.setText(room.roomDesc);
                // The animation runs only while someone is online; otherwise it is hidden and
                // stopped, so a reused holder doesn't keep animating.
                if (room.onlineNum > 0) {
                    audioRoomViewHolder.onlineAnim.startAnim();
                    audioRoomViewHolder.onlineAnim.setVisibility(View.VISIBLE);
                    audioRoomViewHolder.onlineText.setVisibility(View.VISIBLE);
                } else {
                    audioRoomViewHolder.onlineAnim.setVisibility(View.INVISIBLE);
                    audioRoomViewHolder.onlineText.setVisibility(View.GONE);
                    audioRoomViewHolder.onlineAnim.stopAnim();
                }

                ImageUtils.loadUrlWithPlaceholder(audioRoomViewHolder.avatar, ApiConstants.resolveUrl(room.headPic),
                        R.drawable.ic_placeholder);
                break;
            case typeEmpty:
                break;
            case typeUnion:
                com.sysadex.sevennujoom.chat.room.ui.AudioRoomViewHolder unionHolder = (com.sysadex.sevennujoom.chat.room.ui.AudioRoomViewHolder) holder;
                unionHolder.bind(unionRoom, activity.getResources().getString(R.string.my_guild_chat_room));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Starts with the two label rows, then adds the union row and the rooms. Example: no union
        // room, rooms empty, headerView set gives 2 + 0 + 1 create + 1 empty = 4.
        int count = 2;
        if (unionRoom != null) count += 1;
        if (rooms != null) count += rooms.size();
        // When no first room matches, a create row is added and hasLabel is false.
        if (rooms == null || rooms.size() == 0 || !MyApplication.getLoginInfo(1).equals(rooms.get(0).roomId)) {
            count++;
            hasLabel = false;
        } else {
            hasLabel = true;
        }
        if (rooms == null || rooms.size() == 0 || (rooms.size() == 1 && MyApplication.getLoginInfo(1).equals(rooms.get(0).roomId))) {
            hasHeader = false;
            // 添加末尾空布局
            if (headerView != null) {
                count++;
            }
        } else {
            hasHeader = true;
        }

        return count;
    }

    private class LabelViewHolder extends RecyclerView.ViewHolder {
        public TextView labelText;
        public View labelLayout;

        public LabelViewHolder(View view) {
            super(view);
            labelLayout = view.findViewById(R.id.v_audio_room_label);
            labelText = (TextView) view.findViewById(R.id.tv_audio_room_label);
        }
    }

    private class CreateRoomViewHolder extends RecyclerView.ViewHolder {
        public View createButton;

        public CreateRoomViewHolder(View view) {
            super(view);
            createButton = view;
        }
    }

    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Also clears rooms and notifies the list.
     */
    public void setHeaderView(View headerView) {
        setData(null, headerView);
    }

    /**
     * Clears rooms and adds unionRoom to it as an ordinary entry; the unionRoom field itself is
     * left as it was.
     */
    public void setData(AudioRoom unionRoom, View headerView) {
        if (rooms != null) {
            rooms.clear();
        }
        if (unionRoom != null && rooms != null) {
            rooms.add(unionRoom);
        }
        this.headerView = headerView;
        notifyDataSetChanged();
    }
}
