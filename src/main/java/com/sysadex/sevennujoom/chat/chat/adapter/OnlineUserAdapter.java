/*
 * Shows OnlineUser rows in a load-more RecyclerView, and each row can expand into a strip of
 * operation buttons. Row clicks go through OnlineUserClickListener to toggleExpand, and each
 * operation button gets a listener object holding the row's user and position. Mic, mute and
 * removal actions call ChatRequests or FamilyRequests asynchronously, and they change the row's
 * OnlineUser or the list only when the response reports success. The expanded map needs an entry
 * for every position, so replaceItems and appendItems refill it. familyInfo, together with the
 * room role, decides which rows show the kick, mic and ban buttons.
 */
package com.sysadex.sevennujoom.chat.chat.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.events.ChatRoomPageEvents;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.dialog.ConfirmCallback;
import com.sysadex.sevennujoom.android.util.DialogUtils;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.android.util.VipBadgeHelper;
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView;
import com.sysadex.sevennujoom.android.views.IconListView;
import com.sysadex.sevennujoom.chat.ChatRequests;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.chat.MicAnimHelper;
import com.sysadex.sevennujoom.chat.chat.message.UserInfoMessage;
import com.sysadex.sevennujoom.chat.chat.event.ProfileEvent;
import com.sysadex.sevennujoom.chat.chat.input.ChatPanelController;
import com.sysadex.sevennujoom.chat.chat.command.TargetMessage;
import com.sysadex.sevennujoom.chat.chat.data.RoomStore;
import com.sysadex.sevennujoom.chat.chat.uibean.OnlineUser;
import com.sysadex.sevennujoom.chat.widget.swiperefresh.LoadMoreAdapter;
import com.sysadex.sevennujoom.optimize.bean.FamilyInfo;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.response.BaseParser;
import com.sysadex.sevennujoom.optimize.response.LogResponseParser;
import com.sysadex.sevennujoom.union.FamilyRequests;

import java.util.List;

public class OnlineUserAdapter extends LoadMoreAdapter<OnlineUser> implements ChatPanelController.SlideListener {

    /**
     * Taken from the current user at construction. If absent, updateSelfItem builds it from the
     * row matching the login info, so family-based buttons appear only on rows bound after that
     * row.
     */
    private FamilyInfo familyInfo;
    /**
     * Maps position to expanded flag. bindItemViewHolder unboxes get(position), so every shown
     * position needs an entry here.
     */
    ArrayMap<Integer, Boolean> expanded;
    /**
     * Must be a numeric string, because updateSelfItem parses it with Integer.valueOf.
     */
    private String familyId;

    public OnlineUserAdapter(Context context, EventSender sender, String familyId) {
        super(context, sender);
        expanded = new ArrayMap<>();

        if (MyApplication.getCurrentUser() != null) {
            familyInfo = MyApplication.getCurrentUser().familyInfo;
        }
        this.familyId = familyId;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_guild_room_online, null);
        return new OnlineUserViewHolder(view);
    }

    @Override
    public void replaceItems(List<OnlineUser> users) {
        super.replaceItems(users);
        // Collapses every row and gives each position an entry.
        resetExpanded();
    }

    @Override
    public void appendItems(List<OnlineUser> items) {
        super.appendItems(items);
        // Also collapses any open row, since all entries are reset.
        resetExpanded();
    }

    @Override
    protected void bindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        OnlineUserViewHolder userHolder = (OnlineUserViewHolder) holder;
        final OnlineUser user = items.get(position);
        // Listeners are recreated on each bind so that a recycled holder acts on its current user
        // and position.
        userHolder.root.setOnClickListener(new OnlineUserClickListener(this, position));
        // Runs before the permission check below because it may create the familyInfo that the
        // check reads.
        updateSelfItem(userHolder, user);
        String headUrl = ApiConstants.resolveUrl(user.userPic);
        userHolder.avatar.stillBo(headUrl, user.headgearId, 0, 1, context.getResources().getColor(R.color.line));
        userHolder.nameView.setText(user.userName);
        userHolder.badges.setBadgeList(user.userBadge);
        VipBadgeHelper.showVipIcon(user.userVip, userHolder.vipView);

        userHolder.giftOperation.setOnClickListener(new FirstUserClickListener(this, user, position));
        // Rows bound to a user on the mic start the mic animation; other rows stop and hide it,
        // because holders are recycled.
        if (user.isOnMic) {
            userHolder.micText.setText(context.getString(R.string.down_mic));
            userHolder.micAnim.setVisibility(View.VISIBLE);
            MicAnimHelper.startAnim(userHolder.micAnim);
        } else {
            userHolder.micAnim.setVisibility(View.GONE);
            MicAnimHelper.stopAnim(userHolder.micAnim);
            userHolder.micText.setText(context.getString(R.string.mic_apply_speak));
        }

        if (user.isPGC) {
            // INVISIBLE keeps the icons' space for PGC rows. Other rows must set both icons
            // visible again because holders are recycled.
            userHolder.levelIcon.setVisibility(View.INVISIBLE);
            userHolder.postIcon.setVisibility(View.INVISIBLE);
        } else {
            // Levels 1 to 10 each pick their own drawable, and any other level falls back to the
            // level 1 icon.
            userHolder.levelIcon.setVisibility(View.VISIBLE);
            userHolder.postIcon.setVisibility(View.VISIBLE);

            /**
             * 工会的等级
             */
            switch (user.familyLevel) {
                case 1:
                    userHolder.levelIcon.setImageResource(R.drawable.icon_union_lv1);
                    break;
                case 2:
                    userHolder.levelIcon.setImageResource(R.drawable.icon_union_lv2);
                    break;
                case 3:
                    userHolder.levelIcon.setImageResource(R.drawable.icon_union_lv3);
                    break;
                case 4:
                    userHolder.levelIcon.setImageResource(R.drawable.icon_union_lv4);
                    break;
                case 5:
                    userHolder.levelIcon.setImageResource(R.drawable.icon_union_lv5);
                    break;
                case 6:
                    userHolder.levelIcon.setImageResource(R.drawable.icon_union_lv6);
                    break;
                case 7:
                    userHolder.levelIcon.setImageResource(R.drawable.icon_union_lv7);
                    break;
                case 8:
                    userHolder.levelIcon.setImageResource(R.drawable.icon_union_lv8);
                    break;
                case 9:
                    userHolder.levelIcon.setImageResource(R.drawable.icon_union_lv9);
                    break;
                case 10:
                    userHolder.levelIcon.setImageResource(R.drawable.icon_union_lv10);
                    break;
                default:
                    userHolder.levelIcon.setImageResource(R.drawable.icon_union_lv1);
                    break;
            }

            /**
             * 用户的职位
             */
            switch (user.familyIdentity) {
                // Identity values 0, 4, 8 and 10 pick the drawable of the matching name; any other
                // value uses the member icon.
                case 0:
                    userHolder.postIcon.setImageResource(R.drawable.icon_union_member);
                    break;
                case 10:
                    userHolder.postIcon.setImageResource(R.drawable.icon_union_president);
                    break;
                case 4:
                    userHolder.postIcon.setImageResource(R.drawable.icon_union_old_head);
                    break;
                case 8:
                    userHolder.postIcon.setImageResource(R.drawable.icon_union_vice_president);
                    break;
                default:
                    userHolder.postIcon.setImageResource(R.drawable.icon_union_member);
                    break;
            }
        }
        // Buttons show when the viewer's duties exceed the target's identity and are at least 8,
        // or when the room role is ROLE_SUPER_ADMIN. In both cases the target must be neither a
        // guild super admin nor PGC. Example: duties 10 against identity 8 shows them, while
        // duties 8 against identity 8 does not.
        if ((familyInfo != null && familyInfo.getDuties() > user.familyIdentity && familyInfo.getDuties() >= 8 && !user.isGuildSuperAdmin && !user.isPGC) ||
                (RoomStore.getAdminType() == RoomStore.ROLE_SUPER_ADMIN && !user.isGuildSuperAdmin && !user.isPGC)) {
            userHolder.kickOperation.setVisibility(View.VISIBLE);
            userHolder.micOperation.setVisibility(View.VISIBLE);
            userHolder.banOperation.setVisibility(View.VISIBLE);
            userHolder.kickOperation.setOnClickListener(new SecondUserClickListener(this, user, position));
            userHolder.micOperation.setOnClickListener(new ThirdUserClickListener(this, user, position));
            userHolder.banOperation.setOnClickListener(new FourthUserClickListener(this, user, position));
            // The label follows the current isMute flag, which toggleMute flips only after the
            // server reports success.
            if (!user.isMute) {
                userHolder.banText.setText(context.getString(R.string.ban));
            } else {
                userHolder.banText.setText(context.getString(R.string.union_member_unban));
            }
        } else {
            userHolder.kickOperation.setVisibility(View.GONE);
            userHolder.micOperation.setVisibility(View.GONE);
            userHolder.banOperation.setVisibility(View.GONE);
        }
        // The open row and the last row hide the divider; every other collapsed row shows it.
        if (expanded.get(position)) {
            userHolder.arrow.setImageResource(R.drawable.icon_union_uparrow_brown);
            userHolder.operationLayout.setVisibility(View.VISIBLE);
            userHolder.divider.setVisibility(View.INVISIBLE);
        } else {
            userHolder.operationLayout.setVisibility(View.GONE);
            userHolder.arrow.setImageResource(R.drawable.icon_union_arrow_down);
            if (position == getItemCount() - 1) {
                userHolder.divider.setVisibility(View.INVISIBLE);
            } else {
                userHolder.divider.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads the old flag before resetting all flags, so at most one row is open and clicking an
     * open row closes it. A full notify is needed because the previously open row must also redraw
     * collapsed.
     */
    final void toggleExpand(int position, View v) {
        boolean isExpand = expanded.get(position);
        resetExpanded();
        expanded.put(position, !isExpand);
        notifyDataSetChanged();
    }

    /**
     * Sends the user as a UserInfoMessage through the sender, collapses the row and records the
     * click with ChatRoomPageEvents.
     */
    final void onKickClick(OnlineUser user, int position, View v) {
        UserInfoMessage msg = new UserInfoMessage(user.userId, user.userName, user.userType);
        listener.sendEvent(msg);
        collapse(position);
        ChatRoomPageEvents.clickUserListSongli();
    }

    /**
     * Only opens the dialog; removal and collapse happen on confirm.
     */
    final void onExpelClick(OnlineUser user, int position, View v) {
        showExpelDialog(user, position);
    }

    /**
     * The row collapses at once, before the request answers.
     */
    final void onMicClick(OnlineUser user, int position, View v) {
        toggleMic(user, position);
        collapse(position);
    }

    final void onBanClick(OnlineUser user, int position, View v) {
        toggleMute(user, position);
        collapse(position);
    }

    /**
     * For the row whose userId equals MyApplication.getLoginInfo(1), clicks and the arrow are
     * disabled so it cannot expand. Both branches set all three properties because holders are
     * recycled. familyInfo is built only from the first such row bound while it is null.
     */
    private void updateSelfItem(OnlineUserViewHolder holder, OnlineUser user) {
        if (TextUtils.equals(user.userId, MyApplication.getLoginInfo(1))) {
            holder.root.setClickable(false);
            holder.root.setEnabled(false);
            holder.arrow.setVisibility(View.INVISIBLE);
            if (familyInfo == null) {
                familyInfo = new FamilyInfo();
                familyInfo.setDuties(user.familyIdentity);
                familyInfo.setFamilyId(Integer.valueOf(familyId));
            }
        } else {
            holder.root.setEnabled(true);
            holder.root.setClickable(true);
            holder.arrow.setVisibility(View.VISIBLE);
        }
    }

    protected void showExpelDialog(OnlineUser user, final int position) {

        String tips = MyApplication.getInstance().getLocalizedString(R.string.union_dialog_expel);
        // The localized string takes the user name as its single format argument.
        tips = String.format(tips, user.userName);
        String cancel = context.getString(R.string.cancel);
        String kick = context.getString(R.string.leave_confirm_dialog_finish);
        DialogUtils.showConfirmDialog(context, R.drawable.icon_dialog_kick, "", tips, kick, cancel, new ConfirmCallback() {

            @Override
            public void onConfirm() {
                // Collapses right after sending, whether or not the removal later succeeds.
                removeMember(new ProfileEvent(new TargetMessage(user.userId, user.userType, user.userName)), position);
                collapse(position);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void toggleMic(final OnlineUser user, final int position) {
        // Only a successful down-mic flips isOnMic locally and refreshes the list. A successful
        // invite leaves the row unchanged and only shows a toast.
        if (user.isOnMic) { // down mic
            ChatRequests.kickMicroV2(RoomStore.getRoomId(), user.userId, (short) 4)
                    .withParser(new LogResponseParser()).enqueue(new ModelCallback<LogResponseParser>() {
                @Override
                protected void onSuccess(LogResponseParser model) {
                    if (model.isSuccess()) {
                        user.isOnMic=!user.isOnMic;
                        notifyDataSetChanged();
                        ToastHelper.showSingleToast(context.getString(R.string.successfully));
                    } else {
                        // A response without success shows the same toast as a failed request.
                        onError();
                    }
                }

                @Override
                protected void onError() {
                    ToastHelper.showSingleToastResource(R.string.union_code_failed_msg);
                }
            });
        } else {
            ChatRequests.inviteMicro(RoomStore.getRoomId(), user.userId, (short) 4).withParser(new LogResponseParser()).enqueue(new ModelCallback<BaseParser>() {
                @Override
                protected void onSuccess(BaseParser model) {
                    if (model.isSuccess()) {
                        ToastHelper.showSingleToastResource(R.string.mic_invite_success);
                    } else if (model.code == 43) {
                        ToastHelper.showSingleToastResource(R.string.user_is_offline);
                    } else if (model.code == 5206) {
                        ToastHelper.showSingleToastResource(R.string.request_failed);
                    } else {
                        ToastHelper.showSingleToastResource(R.string.request_failed);
                    }
                }

                @Override
                protected void onError() {
                    ToastHelper.showSingleToastResource(R.string.union_code_failed_msg);
                }
            });
        }
    }

    private void toggleMute(final OnlineUser user, final int position) {
        // Without a family id above 0, nothing is sent and no message is shown.
        if (familyInfo != null && familyInfo.getFamilyId() > 0) {
            // The first argument is the current mute state, 1 when muted. The local flag flips
            // only on code 0, so the label follows the server's answer; userId must be numeric for
            // Integer.valueOf.
            FamilyRequests.muteMember(user.isMute ? 1 : 0, familyInfo.getFamilyId(), Integer.valueOf(user.userId))
                    .withParser(new LogResponseParser()).enqueue(new ModelCallback<LogResponseParser>() {
                @Override
                protected void onSuccess(LogResponseParser model) {
                    switch (model.code) {
                        case 0:
                            user.isMute = !user.isMute;
                            if (user.isMute) {
                                ToastHelper.showSingleToast(context.getString(R.string.ban_success));
                            } else {
                                ToastHelper.showSingleToast(context.getString(R.string.unBan_success));
                            }
                            notifyDataSetChanged();
                            break;
                        // 70013 shows no_permission; any other nonzero code falls back to onError.
                        case 70013:
                            ToastHelper.showSingleToast(context.getString(R.string.no_permission));
                            break;
                        default:
                            onError();
                            break;
                    }
                }

                @Override
                protected void onError() {
                    ToastHelper.showSingleToast(context.getString(R.string.union_code_failed_msg));
                }
            });
        }
    }

    /**
     * Uses the same family-id guard as toggleMute. On code 0 the row of the target user, if still
     * listed, is removed and the list refreshed. Expanded keeps its old keys until the next replace or
     * append.
     */
    private void removeMember(final ProfileEvent event, final int position) {
        if (familyInfo != null && familyInfo.getFamilyId() > 0) {
            FamilyRequests.removeMember(familyInfo.getFamilyId(), Integer.valueOf(event.profile.target)).withParser(new LogResponseParser()).enqueue(new ModelCallback<LogResponseParser>() {
                @Override
                protected void onSuccess(LogResponseParser model) {
                    switch (model.code) {
                        case 0:
                            // Removes only the first row whose userId matches.
                            for (int i = 0; i < items.size(); i++) {
                                if (TextUtils.equals(items.get(i).userId, String.valueOf(event.profile.target))) {
                                    items.remove(i);
                                    break;
                                }
                            }
                            notifyDataSetChanged();
                            ToastHelper.showSingleToast(context.getString(R.string.successfully));
                            break;
                        case 70013:
                            ToastHelper.showSingleToast(context.getString(R.string.no_permission));
                            break;
                        default:
                            onError();
                            break;
                    }
                }

                @Override
                protected void onError() {
                    ToastHelper.showSingleToast(context.getString(R.string.union_code_failed_msg));
                }
            });
        }
    }

    /**
     * Writes false for indices 0 to size - 1 and leaves any higher keys in place.
     */
    private void resetExpanded() {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            expanded.put(i, false);
        }
    }

    /**
     * Redraws only this row, unlike toggleExpand, which refreshes the whole list.
     */
    private void collapse(int position) {
        expanded.put(position, false);
        notifyItemChanged(position);
    }

    /**
     * Looks up each child view once per inflated row so that later binds reuse them.
     */
    static class OnlineUserViewHolder extends RecyclerView.ViewHolder {
        View root;
        HeadgearAvatarView avatar;
        View vipView;
        TextView nameView;
        ImageView micAnim;
        IconListView badges;
        ImageView arrow;
        View operationLayout;
        View divider;
        View micOperation;
        View kickOperation;
        View banOperation;
        View giftOperation;
        TextView banText;
        TextView micText;
        ImageView postIcon;
        ImageView levelIcon;

        public OnlineUserViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            avatar = itemView.findViewById(R.id.img_user_pic);
            vipView = itemView.findViewById(R.id.img_user_vip);
            nameView = itemView.findViewById(R.id.text_user_name);
            micAnim = itemView.findViewById(R.id.view_on_mic_state_anim);
            badges = itemView.findViewById(R.id.view_user_badge);
            arrow = itemView.findViewById(R.id.img_user_action);
            operationLayout = itemView.findViewById(R.id.ll_item_opreation);
            divider = itemView.findViewById(R.id.view_line);
            micOperation = itemView.findViewById(R.id.room_operation_mic);
            kickOperation = itemView.findViewById(R.id.room_opreation_kikout);
            giftOperation = itemView.findViewById(R.id.room_opreation_gift);
            banOperation = itemView.findViewById(R.id.room_opreation_ban_or_unban);
            banText = itemView.findViewById(R.id.tv_ban_unban);
            micText = itemView.findViewById(R.id.tv_operate_mic);
            postIcon = itemView.findViewById(R.id.iv_post);
            levelIcon = itemView.findViewById(R.id.iv_lv);
        }
    }

    @Override
    public void onPageSelected(int position) {
         notifyDataSetChanged();
    }


}
