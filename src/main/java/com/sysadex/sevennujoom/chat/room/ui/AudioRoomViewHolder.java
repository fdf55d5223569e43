/*
 * View holder for one audio room row. The constructor looks up every child view once, and bind
 * fills them from an AudioRoom and a label. A click on the item layout reaches onRoomClick through
 * AudioRoomClickListener, which opens the room's guild chat and hides the unread dot.
 */
package com.sysadex.sevennujoom.chat.room.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.views.OnlineAnimView;
import com.sysadex.sevennujoom.chat.jsonbean.AudioRoom;
import com.sysadex.sevennujoom.home.HomeState;
import com.sysadex.sevennujoom.image.ImageUtils;

public class AudioRoomViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView avatar;
    public View labelView;
    public TextView labelText;
    public View dot;
    public RelativeLayout avatarLayout;
    public OnlineAnimView onlineAnim;
    public TextView onlineText;
    public LinearLayout onlineLayout;
    public TextView nameText;
    public TextView levelText;
    public TextView descText;
    public RelativeLayout followingDot;
    public RelativeLayout itemLayout;

    public AudioRoomViewHolder(View itemView) {
        super(itemView);
        labelView = itemView.findViewById(R.id.v_audio_room_label);
        labelText = (TextView) itemView.findViewById(R.id.tv_audio_room_label);
        avatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_audio_avatar);
        dot = itemView.findViewById(R.id.view_audio_dot);
        avatarLayout = (RelativeLayout) itemView.findViewById(R.id.rl_audio_avatar);
        onlineAnim = (OnlineAnimView) itemView.findViewById(R.id.svga_audio_online);
        onlineText = (TextView) itemView.findViewById(R.id.tv_audio_room_online);
        onlineLayout = (LinearLayout) itemView.findViewById(R.id.ll_audio_online_num);
        nameText = (TextView) itemView.findViewById(R.id.tv_audio_room_name);
        levelText = (TextView) itemView.findViewById(R.id.tv_union_level);
        descText = (TextView) itemView.findViewById(R.id.tv_audio_room_desc);
        followingDot = (RelativeLayout) itemView.findViewById(R.id.layout_following_dot);
        itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_info);
    }

    public void bind(AudioRoom room, String label) {
        labelView.setBackgroundResource(R.drawable.bg_my_audio_union_room_label);
        labelText.setText(label);
        nameText.setText(room.roomName);
        descText.setText(room.roomDesc);
        // Concatenating with an empty string turns the count into text; an int passed straight to
        // setText would be read as a string resource id.
        onlineText.setText("" + room.onlineNum);
        // The online animation is started again on every bind, including binds of recycled
        // holders.
        onlineAnim.startAnim();
        // headPic is resolved to a full URL, and the default badge stands in while it loads or if
        // it is missing.
        ImageUtils.loadUrlWithPlaceholder(avatar, ApiConstants.resolveUrl(room.headPic), R.drawable.icon_union_badge_default);
        // The level is formatted through the lv_space string resource, e.g. unionLevel 3 is passed
        // as the format argument.
        levelText.setText(String.format(levelText.getResources().getString(R.string.lv_space), room.unionLevel));
        // Visibility follows the global HomeState.unreadCount rather than anything in the room, so
        // every row bound at the same moment shows or hides the dot alike.
        dot.setVisibility(HomeState.unreadCount > 0 ? View.VISIBLE : View.GONE);
        // A new listener is set on each bind, so a recycled holder opens the room it was last
        // bound to.
        itemLayout.setOnClickListener(new AudioRoomClickListener(this, room));
    }

    final void onRoomClick(AudioRoom room, View view){
        // The screen is started from itemLayout's context, using only the room's id.
        IntentLauncher.openGuildChatRoom(itemLayout.getContext(), room.roomId);
        // Hides the dot on this row only; the next bind sets it again from HomeState.unreadCount.
        dot.setVisibility(View.GONE);
    }
}
