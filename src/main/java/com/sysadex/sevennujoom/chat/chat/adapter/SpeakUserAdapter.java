/*
 * Shows the users on the microphone as rows with avatar, name, badges, VIP icon and a divider. A
 * speaking user's avatar is drawn with stillBo and the common_green color, and a silent one's with
 * stillUI. When the current role in RoomStore is owner or room admin, each row shows a cancel
 * button. Pressing it sends a cancelMicroApply request for that user and, on success, removes the
 * row locally.
 */
package com.sysadex.sevennujoom.chat.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.events.ChatRoomPageEvents;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.android.util.VipBadgeHelper;
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView;
import com.sysadex.sevennujoom.android.views.IconListView;
import com.sysadex.sevennujoom.chat.ChatRequests;
import com.sysadex.sevennujoom.chat.chat.data.RoomStore;
import com.sysadex.sevennujoom.chat.chat.uibean.SpeakUser;
import com.sysadex.sevennujoom.chat.widget.swiperefresh.LoadMoreAdapter;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.response.LogResponseParser;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class SpeakUserAdapter extends LoadMoreAdapter<SpeakUser> {

    public SpeakUserAdapter(Context context, List<SpeakUser> items) {
        super(context, items);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_community_speak, null);

        return new SpeakViewHolder(view);
    }

    @Override
    protected void bindItemViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final SpeakViewHolder viewHolder = (SpeakViewHolder) holder;
        final SpeakUser user = items.get(position);
        viewHolder.name.setText(user.userName);
        viewHolder.badges.setBadgeList(user.userBadge);
        if (user.isSpeaking) {
            viewHolder.avatar.stillBo(user.userPic, user.headgearId, 0, 2, context.getResources().getColor(R.color.common_green));
        } else {
            viewHolder.avatar.stillUI(user.userPic, user.headgearId, 0);
        }

        VipBadgeHelper.setVipIcon(user.userVip, viewHolder.vipIcon);

        // Rows are recycled, so both branches set the visibility; dropping one would let a reused
        // row keep the button state from an earlier binding.
        if (isAdmin()) {
            viewHolder.cancelButton.setVisibility(View.VISIBLE);
            viewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // Reports the click to the GrowingIO agent before acting on it.
                    VdsAgent.onClick(this, v);
                    // user is captured as final at bind time, so the click acts on the user this
                    // row was bound to.
                    removeSpeaker(user);
                }
            });
        } else {
            viewHolder.cancelButton.setVisibility(View.GONE);
        }

        // Only the last position hides its divider: with getItemCount() of 3, position 2 gets
        // INVISIBLE, which keeps its space, while 0 and 1 show it.
        if (position == getItemCount() - 1) {
            viewHolder.divider.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
    }

    private void removeSpeaker(final SpeakUser user) {
        // Logs the cancel click as a page event before the request is sent.
        ChatRoomPageEvents.clickCommunitySpeakingCancel();
        ChatRequests.cancelMicroApply(user.userId).setParser(new LogResponseParser())
                .execute(new ModelCallback<LogResponseParser>() {
                    @Override
                    protected void onSuccess(LogResponseParser model) {
                        // A reply can arrive and still report failure; that case gets the same
                        // toast as a network error.
                        if (model.isSuccess()) {
                            // List.remove matches the captured object by equals, and the full
                            // redraw also moves the hidden divider to the new last row.
                            items.remove(user);
                            SpeakUserAdapter.this.notifyDataSetChanged();
                        } else {
                            ToastHelper.showToastResource(R.string.request_failed);
                        }
                    }

                    @Override
                    protected void onError() {
                        ToastHelper.showToastResource(R.string.request_failed);
                    }
                });
    }

    /**
     * Only owner and room admin count, so super admins and guests see no cancel button.
     */
    private boolean isAdmin() {
        return RoomStore.getAdminType() == RoomStore.ROLE_ROOM_ADMIN || RoomStore
                .getAdminType() == RoomStore.ROLE_OWNER;
    }

    /**
     * Holds the row's views, looked up once per inflated row so that binding does not search the
     * layout again.
     */
    static class SpeakViewHolder extends RecyclerView.ViewHolder {
        public HeadgearAvatarView avatar;
        public ImageView vipIcon;
        public TextView name;
        public IconListView badges;
        public View cancelButton;
        public View divider;

        public SpeakViewHolder(View itemView) {
            super(itemView);

            avatar = (HeadgearAvatarView) itemView.findViewById(R.id.img_user_pic);
            name = (TextView) itemView.findViewById(R.id.text_user_name);
            badges = (IconListView) itemView.findViewById(R.id.view_user_badge);
            cancelButton = itemView.findViewById(R.id.btn_cancel);
            divider = itemView.findViewById(R.id.line);
            vipIcon = (ImageView) itemView.findViewById(R.id.img_user_vip);
        }
    }
}
