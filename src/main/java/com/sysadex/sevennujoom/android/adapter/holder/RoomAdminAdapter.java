/*
 * Shows up to ten room admins in a RecyclerView, each row with an online state icon, name, avatar,
 * rich level, badges and VIP icon. Users come from the second constructor or from setUsers, which
 * also refreshes the whole list; with no list set the adapter reports zero rows. Badge ids on each
 * user are resolved to Badge objects through one shared Badge instance, and a tap on a row reports
 * its position to an optional AdminClickListener.
 */
package com.sysadex.sevennujoom.android.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.RoomUser;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.models.Badge;
import com.sysadex.sevennujoom.android.util.VipBadgeHelper;
import com.sysadex.sevennujoom.android.views.IconListView;
import com.sysadex.sevennujoom.android.views.LevelBgColorView;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class RoomAdminAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<RoomUser> users;
    private LayoutInflater inflater;
    AdminClickListener adminClickListener;
    /**
     * One Badge instance is reused for every row's badge lookup.
     */
    Badge badgeModel = new Badge();

    /**
     * Leaves users null, so getItemCount returns 0 until setUsers is called.
     */
    public RoomAdminAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public RoomAdminAdapter(Context context, List<RoomUser> users) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.users = users;
    }

    /**
     * Replaces the list and rebinds every row; passing null empties the adapter.
     */
    public void setUsers(List<RoomUser> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    /**
     * May be set at any time, since each tap reads the field when it happens.
     */
    public void setAdminClickListener(AdminClickListener adminClickListener) {
        this.adminClickListener = adminClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_live_room_admin_list, parent, false);
        return new AdminViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AdminViewHolder adminHolder = (AdminViewHolder) holder;
        final RoomUser user = users.get(position);
        // The state icon follows the user's online flag on every bind, so recycled rows never keep
        // the old state.
        if (user.online) {
            adminHolder.stateIcon.setImageResource(R.drawable.icon_admin_online);
        } else {
            adminHolder.stateIcon.setImageResource(R.drawable.icon_admin_offline);
        }
        adminHolder.nameText.setText(user.getUserName());
        ImageUtils.loadDefaultAvatar(adminHolder.avatar, ApiConstants.resolveUrl(user.getHeadPic()));
        adminHolder.levelView.setLevel(user.getRichLevel());
        // Converts the user's badge data into Badge objects for the icon list.
        List<Badge> badges = badgeModel.queryUserBadgeList(context, user.getBadges());
        adminHolder.iconList.setBadgeList(badges);
        // The listener captures the bound position, which is what onAdminClick receives.
        adminHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (adminClickListener != null) {
                    adminClickListener.onAdminClick(position);
                }
            }
        });
        // VipBadgeHelper chooses the VIP icon from this value.
        int vipValue = user.getVipValue();
        VipBadgeHelper.bindVipIcon(vipValue, adminHolder.vipIcon);
    }

    /**
     * Example: a null list gives 0, 7 users give 7, 15 users give 10, so onBindViewHolder is never
     * asked for an index past 9.
     */
    @Override
    public int getItemCount() {
        // At most ten admins are shown
        return users == null ? 0 : users.size() <= 10 ? users.size() : 10;
    }

    /**
     * Static so it holds no reference to the adapter; its views are looked up once per inflated
     * row.
     */
    private static class AdminViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        private TextView nameText;
        private SimpleDraweeView avatar;
        private IconListView iconList;
        private LevelBgColorView levelView;
        private ImageView vipIcon;
        private ImageView stateIcon;

        public AdminViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            nameText = (TextView) rootView.findViewById(R.id.tv_user_name);
            avatar = (SimpleDraweeView) rootView.findViewById(R.id.iv_common_avatar);
            iconList = (IconListView) rootView.findViewById(R.id.icon_list_msg);
            levelView = (LevelBgColorView) rootView.findViewById(R.id.tv_user_level);
            vipIcon = (ImageView) rootView.findViewById(R.id.iv_common_vip);
            stateIcon = (ImageView) rootView.findViewById(R.id.iv_admin_state);

        }
    }

    /**
     * Receives the position of a tapped admin row.
     */
    public interface AdminClickListener {
        void onAdminClick(int position);
    }
}
