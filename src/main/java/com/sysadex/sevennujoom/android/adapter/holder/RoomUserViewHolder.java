/*
 * Looks up the views of a room user row once from the inflated item, so an adapter can fill the
 * avatar, name, sex view, level, badge icons, coin and flower counts on each bind without
 * searching again.
 */
package com.sysadex.sevennujoom.android.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.views.IconListView;
import com.sysadex.sevennujoom.android.views.LevelBgColorView;

public class RoomUserViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView avatar;
    public TextView nameText;
    public View sexView;
    public LevelBgColorView levelView;
    public IconListView iconList;
    public TextView coinsText;
    public TextView flowersText;

    public RoomUserViewHolder(View rootView) {
        super(rootView);
        avatar = (SimpleDraweeView) rootView.findViewById(R.id.iv_common_avatar);
        nameText = (TextView) rootView.findViewById(R.id.text_user_name);
        // sexView is typed as a plain View, so no text or image methods are available on it
        // without a cast.
        sexView = rootView.findViewById(R.id.view_user_sex);
        levelView = (LevelBgColorView) rootView.findViewById(R.id.text_user_level);
        // This row uses the icon_list id, while the admin row in RoomAdminAdapter uses
        // icon_list_msg for its IconListView.
        iconList = (IconListView) rootView.findViewById(R.id.icon_list);
        coinsText = (TextView) rootView.findViewById(R.id.text_user_coins);
        flowersText = (TextView) rootView.findViewById(R.id.text_user_flowers);
    }
}
