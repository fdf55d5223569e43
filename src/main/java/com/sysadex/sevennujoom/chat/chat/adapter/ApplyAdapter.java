/*
 * Lists pending apply requests in a load-more RecyclerView. Each row shows the applicant's avatar,
 * name, badges, time and VIP mark, plus refuse and approve buttons. Either button reports an
 * analytics click and then sends rejectMicroApply or agreeMicroApply with the user id. A response
 * marked successful removes the user from items and redraws the list; a failed response or a
 * request error shows the request_failed toast and keeps the row so it can be tried again.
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
import com.sysadex.sevennujoom.android.util.DateUtils;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.android.util.VipBadgeHelper;
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView;
import com.sysadex.sevennujoom.android.views.IconListView;
import com.sysadex.sevennujoom.chat.ChatRequests;
import com.sysadex.sevennujoom.chat.chat.uibean.ApplyUser;
import com.sysadex.sevennujoom.chat.widget.swiperefresh.LoadMoreAdapter;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.response.LogResponseParser;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class ApplyAdapter extends LoadMoreAdapter<ApplyUser> {

    /**
     * The list is raw-typed; its elements are read as ApplyUser when rows are bound.
     */
    public ApplyAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(Context context, ViewGroup parent) {
        // With a null parent, the inflated root's layout_params from the item layout are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_community_apply, null);
        return new ApplyViewHolder(view);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ApplyViewHolder viewHolder = (ApplyViewHolder) holder;
        // The user is captured as final so both click listeners act on the row's user at bind
        // time.
        final ApplyUser user = items.get(position);

        viewHolder.nameView.setText(user.userName);
        viewHolder.badgeView.setBadgeList(user.userBadge);
        viewHolder.timeView.setText(DateUtils.format(user.time));
        viewHolder.avatarView.stillUI(user.userPic, user.headgearId, 0);
        VipBadgeHelper.show(user.userVip, viewHolder.vipView);

        // Listeners are replaced on every bind, so a recycled row never acts on the user it showed
        // before.
        viewHolder.refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // VdsAgent.onClick records the click for analytics before the request starts.
                VdsAgent.onClick(this, v);
                respondToApply(false, user);
                ChatRoomPageEvents.clickCommunityDecline();
            }
        });
        viewHolder.applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                respondToApply(true, user);
                ChatRoomPageEvents.clickCommunityApprove();
            }
        });

        // Both branches set visibility explicitly, so a recycled view that was once the last row
        // gets its divider back.
        if (position == getItemCount() - 1) {
            viewHolder.divider.setVisibility(View.INVISIBLE);
        }
        else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The agree flag only picks the endpoint; the response handling in both branches is the same.
     */
    private void respondToApply(boolean agree, final ApplyUser user) {
        if (agree) {
            ChatRequests.agreeMicroApply(user.userId).parseWith(new LogResponseParser()).enqueue(new ModelCallback<LogResponseParser>() {
                @Override
                protected void onSuccess(LogResponseParser parser) {
                    if (parser.isSuccess()) {
                        // The row is removed by object identity or equality via
                        // List.remove(Object), then the whole list is redrawn so later rows shift
                        // up.
                        items.remove(user);
                        ApplyAdapter.this.notifyDataSetChanged();
                    }
                    else {
                        // The server answered but flagged failure; the request stays in the list.
                        ToastHelper.showToastResource(R.string.request_failed);
                    }
                }

                @Override
                protected void onError() {
                    // The request or parsing failed; the row is kept so the user can try again.
                    ToastHelper.showToastResource(R.string.request_failed);
                }
            });

        }
        else {
            // Rejecting mirrors approving: success removes the row, and any failure shows a toast.
            ChatRequests.rejectMicroApply(user.userId).parseWith(new LogResponseParser()).enqueue(new ModelCallback<LogResponseParser>() {
                @Override
                protected void onSuccess(LogResponseParser parser) {
                    if (parser.isSuccess()) {
                        items.remove(user);
                        ApplyAdapter.this.notifyDataSetChanged();
                    }
                    else {
                        ToastHelper.showToastResource(R.string.request_failed);
                    }
                }

                @Override
                protected void onError() {
                    ToastHelper.showToastResource(R.string.request_failed);
                }
            });
        }
    }

    /**
     * Looks up each row's child views once per created view, so binding only sets values.
     */
    static class ApplyViewHolder extends RecyclerView.ViewHolder {
        public HeadgearAvatarView avatarView;
        public TextView nameView, timeView;
        public IconListView badgeView;
        public ImageView vipView;
        public View refuseButton;
        public View applyButton;
        public View divider;

        public ApplyViewHolder(View itemView) {
            super(itemView);
            avatarView = (HeadgearAvatarView) itemView.findViewById(R.id.img_user_pic);
            nameView = (TextView) itemView.findViewById(R.id.text_user_name);
            badgeView = (IconListView) itemView.findViewById(R.id.view_user_badge);
            timeView = (TextView) itemView.findViewById(R.id.text_apply_time);
            refuseButton = itemView.findViewById(R.id.img_apply_refuse);
            applyButton = itemView.findViewById(R.id.img_apply_apply);
            divider = itemView.findViewById(R.id.line);
            vipView = (ImageView) itemView.findViewById(R.id.img_user_vip);
        }
    }
}
