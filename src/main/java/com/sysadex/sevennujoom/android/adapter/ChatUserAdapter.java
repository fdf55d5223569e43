/*
 * Lists private-chat contacts, one row per RoomUser showing the name, the unread count and an
 * avatar. A holder for the row's views is made once per inflated row and kept as the row's tag, so
 * recycled rows skip the view lookups.
 */
package com.sysadex.sevennujoom.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.RoomUser;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.image.ImageUtils;

import java.util.List;

public class ChatUserAdapter extends BaseAdapter {
    private Context context;
    private List<RoomUser> users;

    public ChatUserAdapter(Context context, List<RoomUser> users) {
        this.users = users;
        this.context = context;
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pri_chat_user_list, null);
            UserViewHolder holder = new UserViewHolder();
            holder.userNameText = (TextView) convertView.findViewById(R.id.tv_pri_name);
            holder.unreadCountText = (TextView) convertView.findViewById(R.id.tv_pri_unread_num);
            holder.headPicView = (SimpleDraweeView) convertView.findViewById(R.id.sdv_pri_head_pic);
            convertView.setTag(holder);
        }
        // Works for both new and recycled rows, because the tag is set right after inflating.
        UserViewHolder holder = (UserViewHolder) convertView.getTag();
        RoomUser user = users.get(position);
        holder.userNameText.setText(user.getUserName());
        // A count of zero or below hides the badge. A count of 1 or more shows the number, so a
        // count of 3 shows "3".
        if(user.unReadMsgCount < 1){
            holder.unreadCountText.setVisibility(View.GONE);
        }else {
            holder.unreadCountText.setVisibility(View.VISIBLE);
            holder.unreadCountText.setText(user.unReadMsgCount+"");
        }

        // Online and offline users get their avatar through different loaders. Both first resolve
        // the head picture path with ApiConstants.resolveUrl.
        if (user.online) {
            ImageUtils.loadDefaultAvatar(holder.headPicView, ApiConstants.resolveUrl(user.getHeadPic()));
        } else {
            ImageUtils.loadUrlRounded(holder.headPicView, ApiConstants.resolveUrl(user.getHeadPic()));
        }

        return convertView;
    }

    /**
     * True only for a non-empty id that equals the logged-in current user's id; any missing piece
     * gives false.
     */
    private boolean isCurrentUser(String userId) {
        return !TextUtils.isEmpty(userId) && MyApplication.isLoggedIn() && MyApplication.getCurrentUser() != null
                && userId.equals(MyApplication.getCurrentUser().getUserId());
    }

    /**
     * Holds the row's views so getView looks them up only once per inflated row.
     */
    private static class UserViewHolder {
        SimpleDraweeView headPicView;
        TextView unreadCountText;
        TextView userNameText;
        View spareView;
        View itemRootView;
    }
}
