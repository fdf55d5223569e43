/*
 * RecyclerView adapter that shows only the avatars of waiting link users. Each row binds one
 * LinkUser's head picture and headgear into a SimpleDraweeView through ImageUtils.loadAvatar. It
 * has no click handling, and a null list is treated as empty.
 */
package com.sysadex.sevennujoom.link.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.link.model.LinkUser;

import java.util.List;

public class WaitingUserAdapter extends RecyclerView.Adapter {
    private List<LinkUser> items;

    public WaitingUserAdapter(List<LinkUser> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the application context and a null root, so the layout's root layout
        // attributes are not taken from the RecyclerView parent.
        return new WaitingUserViewHolder(LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.item_link_apply_user_waiting, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        WaitingUserViewHolder mHolder = (WaitingUserViewHolder) holder;

        LinkUser user = items.get(position);

        // Unlike the other adapters, the picture path goes through ApiConstants.resolveUrl rather
        // than being appended to resourceBaseUrl.
        String url = ApiConstants.resolveUrl(user.headPic);
        // Passes 1dp converted to pixels for the current screen, and the white colour resource, as
        // the last two arguments.
        ImageUtils.loadAvatar(mHolder.avatar, url,
                user.headgear, ScreenUtils.dpToPx(1.0F),
                MyApplication.getInstance().getResources().getColor(R.color.white));

    }

    @Override
    public int getItemCount() {
        // A null list gives a count of 0, so onBindViewHolder is never called and items.get is
        // never reached.
        return items == null ? 0 : items.size();
    }

    static class WaitingUserViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView avatar;

        public WaitingUserViewHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_link_apply_head);
        }
    }
}
