/*
 * Holds the views of one audio room row, each looked up once by id when the holder is created.
 * AudioRoomAdapter.bindRoom then fills the avatar, name, description, online count, label,
 * divider, country flag and online animation without searching again. The fields are public and
 * assigned only in the constructor.
 */
package com.sysadex.sevennujoom.chat.room;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.views.OnlineAnimView;

public class AudioRoomViewHolder extends RecyclerView.ViewHolder {

    /**
     * Hides the inherited RecyclerView.ViewHolder.itemView and is assigned the same view, so both
     * names refer to one object.
     */
    public View itemView;

    public SimpleDraweeView avatar;

    public TextView nameText;

    public TextView descText;

    public TextView onlineText;

    public TextView publicLabelText;

    public View dividerView;

    public SimpleDraweeView flagImage;

    public OnlineAnimView onlineAnim;

    public View ownerView;

    public AudioRoomViewHolder(View itemView) {
        super(itemView);
        this.itemView=itemView;
        avatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_audio_avatar);
        nameText = (TextView) itemView.findViewById(R.id.tv_audio_room_name);
        descText = (TextView) itemView.findViewById(R.id.tv_audio_room_desc);
        onlineText = (TextView) itemView.findViewById(R.id.tv_audio_room_online);
        publicLabelText = (TextView) itemView.findViewById(R.id.tv_public_audio_room_label);
        dividerView = itemView.findViewById(R.id.divide_line);
        flagImage = (SimpleDraweeView) itemView.findViewById(R.id.sv_country_flag);
        onlineAnim = (OnlineAnimView) itemView.findViewById(R.id.svga_audio_online);
        ownerView = itemView.findViewById(R.id.iv_audio_room_owner);
    }
}
