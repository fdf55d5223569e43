/*
 * Adapter that shows either a single placeholder row or one row per room. When the list is empty
 * and a placeholder view is set, getItemCount returns 1 and getItemViewType returns the
 * placeholder type, so that view is wrapped in a holder that is not recycled. Room rows show name,
 * description, avatar, an optional country flag, the online count and a label chosen by ownership
 * and the top or recommend flags. Each row stores its position in its tag, and the adapter itself
 * handles row clicks, opening the chat room at that position.
 */
package com.sysadex.sevennujoom.home.attention;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.events.MainPageTabFollowEvents;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.chat.jsonbean.AudioRoom;
import com.sysadex.sevennujoom.chat.room.AudioRoomViewHolder;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.shortvideo.util.image.ImageLoader;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class AudioRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private class EmptyHolder extends RecyclerView.ViewHolder {

        public EmptyHolder(View itemView) {
            super(itemView);
        }
    }

    final String[] colors = new String[]{"#6fc4c8", "#b0d793", "#e1edc5", "#a5d7dd", "#73aa91", "#06aca3", "#6abf9d",
            "#bee0df"};

    /**
     * Stays set after setRooms, but it is shown again only when rooms becomes empty.
     */
    View emptyView;

    Activity activity;

    List<AudioRoom> rooms;

    /**
     * Room rows use type 2, so any other value tells the placeholder apart.
     */
    final int emptyViewType = -2;

    /**
     * Keeps the caller's list object, not a copy, so changes made through either reference are
     * shared.
     */
    public AudioRoomAdapter(Activity activity, List<AudioRoom> rooms) {
        this.activity = activity;
        this.rooms = rooms;
    }

    @Override
    public int getItemViewType(int position) {
        // Assumes rooms is non-null. Example: an empty list with emptyView set gives -2 for
        // position 0; in every other case the type is 2.
        return emptyView != null && rooms.size() == 0 ? emptyViewType : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case emptyViewType:
                // The same emptyView instance is wrapped each time, so its holder is kept out of
                // the recycled pool and cannot be reused as a room row.
                holder = new EmptyHolder(emptyView);
                holder.setIsRecyclable(false);
                break;
            default:
                View view =
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audio_room_list, parent, false);
                // One listener, the adapter, serves every row; onClick finds the room through the
                // tag set when the row is bound.
                view.setOnClickListener(this);
                holder = new AudioRoomViewHolder(view);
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
                AudioRoomViewHolder roomHolder = (AudioRoomViewHolder) holder;
                // Set on every bind so a recycled view carries its current position when clicked.
                holder.itemView.setTag(position);
                AudioRoom room = rooms.get(position);
                // The first row hides its divider so no line appears above the list.
                if (position == 0) {
                    roomHolder.dividerView.setVisibility(View.GONE);
                } else {
                    roomHolder.dividerView.setVisibility(View.VISIBLE);
                }
                // Both are reset on each bind so a recycled row does not keep the label or owner
                // badge of a previous room.
                roomHolder.publicLabelText.setVisibility(View.GONE);
                roomHolder.ownerView.setVisibility(View.GONE);
                roomHolder.onlineText.setText(room.onlineNum + "");
                // A full room, with the online count at or above capacity, shows the count in red.
                // Example: capacity 8 and onlineNum 8 gives red; onlineNum 7 gives the normal
                // description colour.
                if (room.onlineNum >= room.capacity) {
                    roomHolder.onlineText.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.red_d5));
                } else {
                    roomHolder.onlineText.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.host_card_desc_color));
                }
                // Label priority: the user's own room first, then top == 2 for hot, then recommend
                // == 2 for public; if none match, the label stays hidden. The owner check compares
                // getLoginInfo(1) with room.userId.
                if (MyApplication.isLoggedIn() && MyApplication.getLoginInfo(1).equals(room.userId)) {
                    roomHolder.ownerView.setVisibility(View.VISIBLE);
                    roomHolder.publicLabelText.setVisibility(View.VISIBLE);
                    roomHolder.publicLabelText.setBackgroundResource(R.drawable.shape_create_room_bg);
                    roomHolder.publicLabelText.setText(R.string.audio_room_label_mine);
                } else if (room.top == 2) {
                    roomHolder.publicLabelText.setVisibility(View.VISIBLE);
                    roomHolder.publicLabelText.setBackgroundResource(R.drawable.shape_label_public_hot_bg);
                    roomHolder.publicLabelText.setText(R.string.chat_list_hot);
                } else if (room.recommend == 2) {
                    roomHolder.publicLabelText.setVisibility(View.VISIBLE);
                    roomHolder.publicLabelText.setBackgroundResource(R.drawable.shape_label_public_bg);
                    roomHolder.publicLabelText.setText(R.string.audio_room_label_public);
                    roomHolder.onlineText.setText(room.onlineNum + "");
                }

                // Stays empty when the room has no country info, which hides the flag below.
                String flagUrl = "";

                if (room.getCountryInfo() != null) {
                    flagUrl = room.getCountryInfo().getNf();
                }

                if (TextUtils.isEmpty(flagUrl)) {
                    roomHolder.flagImage.setVisibility(View.GONE);
                } else {
                    ImageLoader.loadImage(ApiConstants.resolveUrl(flagUrl), roomHolder.flagImage, R.drawable
                                    .ic_flag_default,
                            R.drawable.ic_flag_default
                    );
                    roomHolder.flagImage.setVisibility(View.VISIBLE);
                }

                roomHolder.nameText.setText(room.roomName);

                roomHolder.descText.setText(room.roomDesc);
                // With nobody online the count is removed with GONE and the animation is stopped,
                // while the animation view uses INVISIBLE so it keeps its space in the row.
                if (room.onlineNum > 0) {
                    roomHolder.onlineAnim.startAnim();
                    roomHolder.onlineAnim.setVisibility(View.VISIBLE);
                    roomHolder.onlineText.setVisibility(View.VISIBLE);
                } else {
                    roomHolder.onlineAnim.setVisibility(View.INVISIBLE);
                    roomHolder.onlineText.setVisibility(View.GONE);
                    roomHolder.onlineAnim.stopAnim();
                }
                ImageUtils.loadUrlWithPlaceholder(roomHolder.avatar, ApiConstants.resolveUrl(room.headPic),
                        R.drawable.ic_placeholder);
                break;
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Null and empty lists are treated alike: one row if a placeholder is set, otherwise none.
        if (rooms == null || (rooms != null && rooms.size() == 0)) {
            if (emptyView != null) {
                count = 1;
            }
        } else {
            count = rooms.size();
        }
        return count;
    }

    /**
     * Clears the current list in place, which also empties any list object shared with the caller,
     * then shows view as the only row.
     */
    public void setEmptyView(View view) {
        if (rooms != null) {
            rooms.clear();
        }
        emptyView = view;
        notifyDataSetChanged();
    }

    /**
     * A null argument clears the existing list in place and sends no change notification; a
     * non-null one replaces the reference and redraws.
     */
    public void setRooms(List<AudioRoom> rooms) {
        if (rooms == null) {
            this.rooms.clear();
        } else {
            this.rooms = rooms;
            notifyDataSetChanged();
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // The size check drops a tag that points past the current list, for example after
        // setEmptyView has cleared it.
        int position = (int) view.getTag();
        if (rooms != null) {
            if (position < rooms.size()) {
                IntentLauncher.openChatRoom(activity, rooms.get(position).roomId);
                MainPageTabFollowEvents.clickTabPartyJoinChatRoom();
            }
        }
    }
}
