/*
 * Shows a list of FansOrFollowBean rows in a RecyclerView, with an optional footer view after the
 * last row. Each row shows an avatar, a name, badges, a VIP mark and a follow-state icon. A tap on
 * the state area opens login or sends a follow or unfollow event (code 3232) through the
 * EventSender callback. A tap on the avatar or name opens that user's profile. The adapter never
 * changes follow state itself; it only sends events, and an unfollow must be confirmed in a dialog
 * first.
 */
package com.sysadex.sevennujoom.userfollow;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.models.Badge;
import com.sysadex.sevennujoom.android.util.UiHelper;
import com.sysadex.sevennujoom.android.util.DialogHelper;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.optimize.bean.FansOrFollowBean;
import com.sysadex.sevennujoom.userfollow.event.FollowStatusEvent;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class FansFollowAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * View type codes: typeFooter marks the single slot just past the last bean, and every other
     * position is typeItem.
     */
    final int typeItem = 0;
    final int typeFooter = 1;
    List<FansOrFollowBean> fansList;
    View footerView;
    EventSender callback;
    /**
     * One Badge instance is reused for every bind to turn a bean's userBadge into the list that
     * the badge view shows.
     */
    Badge badgeQuery;

    public FansFollowAdapter(Context context, List<FansOrFollowBean> fansList, EventSender callback) {
        this.fansList = fansList;
        // Row layouts are inflated with the application context, while dialogs, login and profile
        // navigation use the context passed in.
        this.inflater = LayoutInflater.from(MyApplication.appContext);
        this.callback = callback;
        this.context = context;
        badgeQuery = new Badge();
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to the list size is the footer slot. For example, with 20 beans,
        // positions 0 to 19 are items and position 20 is the footer. That slot only exists when
        // getItemCount counts it, which happens only once a footer view has been set.
        return fansList.size() == position ? typeFooter : typeItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder decoratedHolder = null;
        switch (viewType) {
            case typeItem:
                View view = inflater.inflate(R.layout.item_fans_follow_list, parent, false);
                decoratedHolder = new FansItemViewHolder(view);
                break;
            case typeFooter:
                // The footer holder wraps the one view given to setFooterView and forces it to
                // full width and wrap-content height.
                decoratedHolder = new FooterViewHolder(footerView);
                footerView.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
                break;
        }
        return decoratedHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case typeItem:

                FansItemViewHolder viewHolder = (FansItemViewHolder) holder;
                final FansOrFollowBean fansOrFollowBean = fansList.get(position);
                // The avatar draws the bean's picture together with its headgear id, using
                // R.color.line as the colour argument.
                viewHolder.avatarView.stillBo(fansOrFollowBean.pic, fansOrFollowBean.headgearId, 0, 1, MyApplication.appContext.getResources().getColor(R.color.line));

                viewHolder.userNameView.setText(fansOrFollowBean.userName);
                // 徽章
                viewHolder.badgeView.setBadgeList(badgeQuery.queryUserBadgeList(MyApplication.appContext, fansOrFollowBean.userBadge));

                // vip
                UiHelper.setVipBadge(fansOrFollowBean.vip, viewHolder.vipView);
                // Rows without a userId show no follow icon, and neither does the row whose userId
                // equals MyApplication.getLoginInfo(1).
                if (!TextUtils.isEmpty(fansOrFollowBean.userId)) {
                    if (fansOrFollowBean.userId.equals(MyApplication.getLoginInfo(1))) {
                        viewHolder.stateView.setVisibility(View.GONE);
                    } else {
                        viewHolder.stateView.setVisibility(View.VISIBLE);
                        // Following and also a follower gives the mutual icon. Following only
                        // gives the following icon. Anything else gives the unfollowing icon.
                        if (fansOrFollowBean.followStatus.isFollowing) {
                            if (fansOrFollowBean.followStatus.isFollower) {
                                viewHolder.stateView.setImageResource(R.drawable.icon_follow_eachother);//互相关注
                            } else {
                                viewHolder.stateView.setImageResource(R.drawable.icon_following);//处于关注状态
                            }
                        } else {
                            viewHolder.stateView.setImageResource(R.drawable.icon_unfollowing);
                        }
                    }
                } else {
                    viewHolder.stateView.setVisibility(View.GONE);
                }

                // Listeners are set again on every bind so that they capture this position's bean.
                // A recycled holder would otherwise act on the row it showed before.
                viewHolder.stateLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // When logged in, a user already followed gets an unfollow request
                        // (isFollow false) and any other user gets a follow request. When logged
                        // out, the login screen opens and no event is sent.
                        if (MyApplication.isLoggedIn()) {
                            if (fansOrFollowBean.followStatus.isFollowing) {
                                toggleFollow(position, fansOrFollowBean, false);
                            } else {
                                toggleFollow(position, fansOrFollowBean, true);
                            }
                        } else {
                            IntentLauncher.openLogin(context);
                        }
                    }
                });
                viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        openProfile(fansOrFollowBean.userId);
                    }
                });
                viewHolder.userNameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        openProfile(fansOrFollowBean.userId);
                    }
                });
                break;
            // The footer's content belongs to whoever supplied the view, so nothing is bound here.
            case typeFooter:

                break;

        }
    }

    private void openProfile(String userId) {
        IntentLauncher.openUserCenter(context, userId);
    }

    /**
     * With isFollow true, the 3232 event is sent at once. With false, a yes/no dialog is shown
     * first and only "yes" sends it. The event carries the row position, the bean and the target
     * state, and whatever listens for code 3232 sends the actual request.
     */
    public void toggleFollow(final int position, final FansOrFollowBean bean, final boolean isFollow) {
        if (!isFollow) {
            DialogHelper.createAlertBuilder(context).setMessage(context.getString(R.string.unfollow_title))
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            callback.sendEvent(new FollowStatusEvent(3232, position, bean, isFollow));
                        }
                    }).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    // Choosing "no" only closes the dialog, so no event is sent and the row stays
                    // unchanged.
                    dialog.dismiss();
                }
            }).show();

        } else {
            callback.sendEvent(new FollowStatusEvent(3232, position, bean, isFollow));
        }
    }

    @Override
    public int getItemCount() {
        // The count is the list size, plus one when a footer is set. For example, 20 beans with a
        // footer give 21. A null list gives 0 even when a footer is set.
        int count = 0;
        if (footerView == null) {
            if (fansList != null) {
                count = fansList.size();
            }
        } else {
            if (fansList != null) {
                count = fansList.size() + 1;
            }
        }
        return count;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
