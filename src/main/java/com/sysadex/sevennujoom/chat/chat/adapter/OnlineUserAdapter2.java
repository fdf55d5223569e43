/*
 * Binds the room's online-user list, one row per user with avatar, name, badges, VIP icon and an
 * owner or admin mark, plus a fold-out row of action buttons. Which buttons appear depends on both
 * the viewer's role, read from RoomStore at bind time, and the row user's flags. The gift button
 * sends a UserInfoMessage through the EventSender. The admin, mic and kick actions confirm where
 * needed, call ChatRequests, then update the user object and redraw. Expansion state lives in
 * actionExpanded, keyed by position: replacing or appending items resets every entry to false, a
 * row tap toggles one row and collapses the rest, and each action collapses its row.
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
import android.widget.Toast;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.dialog.ConfirmCallback;
import com.sysadex.sevennujoom.android.events.ChatRoomPageEvents;
import com.sysadex.sevennujoom.android.util.DialogUtils;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.android.util.VipBadgeHelper;
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView;
import com.sysadex.sevennujoom.android.views.IconListView;
import com.sysadex.sevennujoom.chat.ChatRequests;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.chat.data.RoomStore;
import com.sysadex.sevennujoom.chat.chat.command.ConfirmMessage;
import com.sysadex.sevennujoom.chat.chat.command.TargetMessage;
import com.sysadex.sevennujoom.chat.chat.event.ProfileEvent;
import com.sysadex.sevennujoom.chat.chat.input.ChatPanelController;
import com.sysadex.sevennujoom.chat.chat.message.UserInfoMessage;
import com.sysadex.sevennujoom.chat.chat.uibean.OnlineUser;
import com.sysadex.sevennujoom.chat.widget.swiperefresh.LoadMoreAdapter;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.response.BaseParser;
import com.sysadex.sevennujoom.optimize.response.LogResponseParser;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class OnlineUserAdapter2 extends LoadMoreAdapter<OnlineUser> implements ChatPanelController.SlideListener{
    /**
     * Holds an expanded flag per position. Binding unboxes the value for every row, so every index
     * in items needs an entry, which resetExpandedStates provides.
     */
    ArrayMap<Integer, Boolean> actionExpanded = new ArrayMap<>();
    /**
     * Row index that gets its own role handling in bindItemViewHolder.
     */
    final int fixedPosition = 0;//管理身份相关
    /**
     * Compared with each row's userId to choose the owner mark over the admin mark.
     */
    private String roomOwnerId;

    public OnlineUserAdapter2(Context context, EventSender listener,String roomOwnerId) {
        super(context, listener);
    	this.roomOwnerId=roomOwnerId;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_online_user, null);
        return new UserViewHolder(view);
    }

    @Override
    public void replaceItems(List<OnlineUser> items) {
        super.replaceItems(items);
        // Positions shift when the list is replaced, so all flags are reset rather than kept. This
        // also creates entries for every new index.
        resetExpandedStates();

    }

    @Override
    public void appendItems(List<OnlineUser> items) {
        super.appendItems(items);
        // Appended rows need entries too; as a side effect, earlier expanded rows collapse.
        resetExpandedStates();

    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        UserViewHolder userViewHolder = (UserViewHolder) holder;
        final OnlineUser user = items.get(position);
        String picUrl = ApiConstants.resolveUrl(user.userPic);

        userViewHolder.avatarView.stillBo(picUrl, user.headgearId, 0, 1, context.getResources().getColor(R.color.line));

        userViewHolder.nameView.setText(user.userName);
        userViewHolder.badgeList.setBadgeList(user.userBadge);
        /*=========设置vip显示==========*/
        VipBadgeHelper.bindVipIcon(user.userVip, userViewHolder.vipView);
        // The owner mark wins over the admin mark. A user who is neither gets INVISIBLE, which
        // keeps the badge's layout space.
        if (roomOwnerId != null && roomOwnerId.equals(user.userId)) {
            userViewHolder.adminBadge.setVisibility(View.VISIBLE);
            userViewHolder.adminBadge.setImageResource(R.drawable.icon_room_owner);
        } else if (user.isRoomAdmin) {
            userViewHolder.adminBadge.setVisibility(View.VISIBLE);
            userViewHolder.adminBadge.setImageResource(R.drawable.icon_room_admin);
        } else {
            userViewHolder.adminBadge.setVisibility(View.INVISIBLE);
        }

        // Row 0: only a super-admin viewer gets the manage buttons, and any other viewer sees only
        // gift.
        if (position == fixedPosition) {
            if (RoomStore.getAdminType() == RoomStore.ROLE_SUPER_ADMIN) {
                bindManageOperations(user, userViewHolder, position);
            } else {
                showGiftOnly(userViewHolder);
            }
        } else {
            // Other rows: a super-admin user shows only gift, whatever the viewer's role.
            // Otherwise, a viewer of admin type 0 gets gift only, types 1 and 3 get the manage
            // buttons, and type 2 gets the mic handling for users on the mic.
            if (user.isSuperAdmin) {
                showGiftOnly(userViewHolder);
            } else {
                switch (RoomStore.getAdminType()) {
                    case 0:
                        //观众显示礼物键，默认状态
                        showGiftOnly(userViewHolder);
                        break;
                    case 1:
                    case 3:
                        bindManageOperations(user, userViewHolder, position);
                        break;
                    case 2:
                        bindMicOperation(user, userViewHolder, position);
                        break;

                }
            }
        }


        //赠送礼物通道
        userViewHolder.giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                final UserInfoMessage message = new UserInfoMessage(user.userId, user.userName, user.userType);
                listener.sendEvent(message);
                collapseItem(position);
                ChatRoomPageEvents.clickUserListSongli();
            }
        });
        //点击展开item逻辑
        if (RoomStore.getAdminType() != RoomStore.ROLE_GUEST) {
            if (user.isGuest) {
                if (RoomStore.getAdminType() == RoomStore.ROLE_OWNER || RoomStore.getAdminType() == RoomStore.ROLE_SUPER_ADMIN) {

                    userViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // Toggles with single expansion: read this row's flag, collapse all
                            // rows, then store the inverse. For example, with row 2 open, tapping
                            // row 4 sets all flags false and then row 4 true; tapping row 4 again
                            // leaves all false.
                            boolean dismiss = actionExpanded.get(position);
                            resetExpandedStates();
                            actionExpanded.put(position, !dismiss);
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    userViewHolder.itemView.setOnClickListener(null);
                }
            } else {
                userViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        boolean dismiss = actionExpanded.get(position);
                        resetExpandedStates();
                        actionExpanded.put(position, !dismiss);
                        notifyDataSetChanged();
                    }
                });
            }
        }

        //展开状态逻辑
        Boolean dismiss = actionExpanded.get(position);
        if (dismiss) {
            userViewHolder.actionButton.setImageResource(R.drawable.icon_user_action_up);
            userViewHolder.operationLayout.setVisibility(View.VISIBLE);
            userViewHolder.bottomLine.setVisibility(View.INVISIBLE);
        } else {

            userViewHolder.operationLayout.setVisibility(View.GONE);
            userViewHolder.actionButton.setImageResource(R.drawable.icon_user_action_down);
            if (position == getItemCount() - 1) {
                userViewHolder.bottomLine.setVisibility(View.INVISIBLE);
            } else {
                userViewHolder.bottomLine.setVisibility(View.VISIBLE);
            }
        }
        //自己点击状态隐藏
        setSelfActionState(userViewHolder, user);
    }

    /**
     * 自己本身无点击事件
     * @param userViewHolder
     * @param user
     */
    private void setSelfActionState(UserViewHolder userViewHolder, OnlineUser user) {
        // With clickable false the row's tap handler does not fire, and the arrow is hidden but
        // keeps its space.
        if (TextUtils.equals(user.userId, MyApplication.getLoginInfo(1))) {
            userViewHolder.itemView.setClickable(false);
            userViewHolder.actionButton.setVisibility(View.INVISIBLE);
        } else {
            userViewHolder.itemView.setClickable(true);
            userViewHolder.actionButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 只显示礼物
     * @param userViewHolder
     */
    private void showGiftOnly(UserViewHolder userViewHolder) {

        userViewHolder.addAdminButton.setVisibility(View.GONE);
        userViewHolder.micButton.setVisibility(View.GONE);
        userViewHolder.kickButton.setVisibility(View.GONE);
        userViewHolder.giftButton.setVisibility(View.VISIBLE);

    }

    /**
     * Non-guest users get the admin, mic and gift buttons, and guests get none of the three; the
     * kick button shows for both. Disabled icons mark a user who is already an admin or already on
     * the mic. The buttons stay clickable and then act as the reverse action: remove admin, or
     * kick from the mic.
     */
    private void bindManageOperations(final OnlineUser user, final UserViewHolder userViewHolder, final int position) {
        if (user.isGuest) {
            userViewHolder.addAdminButton.setVisibility(View.GONE);
            userViewHolder.micButton.setVisibility(View.GONE);
            userViewHolder.giftButton.setVisibility(View.GONE);
        } else {
            userViewHolder.addAdminButton.setVisibility(View.VISIBLE);
            userViewHolder.micButton.setVisibility(View.VISIBLE);
            userViewHolder.giftButton.setVisibility(View.VISIBLE);
            userViewHolder.adminIcon.setEnabled(!user.isRoomAdmin);
            userViewHolder.micIcon.setEnabled(!user.isOnMic);
            userViewHolder.addAdminButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    toggleAdmin(user, position);
                    // The row collapses at once, before the confirm dialog is answered.
                    collapseItem(position);
                }
            });
            userViewHolder.micButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    toggleMicInvite(user, position);
                    collapseItem(position);
                }
            });

        }
        userViewHolder.kickButton.setVisibility(View.VISIBLE);
        userViewHolder.kickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                kickUser(user, position);//踢出房间
            }
        });
    }

    /**
     * 踢出用户
     * @param user
     * @param position
     */
    protected void kickUser(final OnlineUser user, final int position) {
        String title = context.getString(R.string.tip_user_card_remove_title);
        String msg = context.getString(R.string.tip_user_card_remove);
        String cancel = context.getString(R.string.cancel);
        String confirm = context.getString(R.string.leave_confirm_dialog_finish);
        DialogUtils.showConfirmDialog(context, R.drawable.icon_dialog_kick, title, msg, confirm, cancel, new ConfirmCallback() {


            @Override
            public void onConfirm() {
                // The kick goes out as the target user's id, type and name wrapped in a
                // ProfileEvent; removeUser sends event.profile.
                ProfileEvent event = new ProfileEvent(new TargetMessage(user.userId, user.userType, user.userName));
                removeUser(event, user);
                // The row collapses on confirm, before the request returns.
                collapseItem(position);
            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * 设置管理员／取消管理员
     *
     * @param user
     * @param position
     */
    private void toggleAdmin(final OnlineUser user, final int position) {
        String title;
        String msg;
        int iconResId;
        if (user.isRoomAdmin) {
            title = context.getString(R.string.tip_user_card_admin_cancle_title);
            msg = context.getString(R.string.tip_user_card_admin_cancle);
            iconResId = R.drawable.icon_admin_remove;
        } else {
            title = context.getString(R.string.tip_user_card_admin_title);
            msg = context.getString(R.string.tip_user_card_admin);
            iconResId = R.drawable.icon_admin_set;
        }
        String cancel = context.getString(R.string.cancel);
        String confirm = context.getString(R.string.leave_confirm_dialog_finish);

        // The direction is fixed when the dialog opens: a current admin is demoted and anyone else
        // is promoted. The request sends the room id, user id, user type as a string, and this
        // flag.
        final boolean makeAdmin = !user.isRoomAdmin;

        DialogUtils.showConfirmDialog(context, iconResId, title, msg, confirm, cancel, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                ChatRequests.sendMessage(new ConfirmMessage(RoomStore.getRoomId(), user.userId, user.userType + "", makeAdmin))
                        .setParser(new LogResponseParser())
                        .execute(new ModelCallback<LogResponseParser>() {
                            @Override
                            protected void onSuccess(LogResponseParser parser) {
                                // Only success updates the local flag and redraws. Codes 211 and
                                // 240 get their own messages, and any other code or an error shows
                                // the failure text for the attempted direction.
                                if (parser.isSuccess()) {
                                    showAdminResultToast(makeAdmin, true, user.userName);
                                    user.isRoomAdmin = makeAdmin;
                                    OnlineUserAdapter2.this.notifyDataSetChanged();
                                } else if (211 == parser.code) {
                                    Toast toast = Toast.makeText(context, context.getString(R.string.admin_num_max), Toast.LENGTH_LONG);
                                    if (toast instanceof Toast) {
                                        VdsAgent.showToast(toast);
                                    } else {
                                        toast.show();
                                    }
                                } else if (240 == parser.code) {
                                    ToastHelper.showSingleToastResource(R.string.user_cannot_set_admin);
                                } else {
                                    showAdminResultToast(makeAdmin, false, user.userName);
                                }
                            }

                            @Override
                            protected void onError() {
                                showAdminResultToast(makeAdmin, false, user.userName);
                            }
                        });
            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * Picks one of four format strings by direction and outcome, then fills in the user name. For
     * example, makeAdmin true with result false uses admin_set_failed.
     */
    private void showAdminResultToast(boolean makeAdmin, boolean result, String userName) {
        String format;
        if (makeAdmin) {
            format = result ? context.getString(R.string.admin_set_success) :
                    context.getString(R.string.admin_set_failed);
        } else {
            format = result ? context.getString(R.string.admin_unset_success) :
                    context.getString(R.string.admin_unset_failed);
        }
        Toast toast = Toast.makeText(context, String.format(format, userName), Toast.LENGTH_LONG);
        if (toast instanceof Toast) {
            VdsAgent.showToast(toast);
        } else {
            toast.show();
        }
    }

    /**
     * 邀请／踢用户上麦
     *
     * @param user
     * @param position
     */
    private void toggleMicInvite(final OnlineUser user, final int position) {
        // A user on the mic is kicked from it; on success the local flag flips to false and the
        // list redraws. Anyone else is invited; success only shows a message, and isOnMic is not
        // changed here.
        if (user.isOnMic) {
            ChatRequests.kickMicro(RoomStore.getRoomId(), user.userId).setParser(new LogResponseParser()).execute(new ModelCallback<LogResponseParser>() {
                @Override
                protected void onSuccess(LogResponseParser parser) {
                    if (parser.isSuccess()) {
                        user.isOnMic = !user.isOnMic;
                        OnlineUserAdapter2.this.notifyDataSetChanged();
                    } else {
                        ToastHelper.showSingleToastResource(R.string.request_failed);
                    }
                }

                @Override
                protected void onError() {
                    ToastHelper.showSingleToast(MyApplication.getErrorMessage(("0")));
                }

            });
        } else {
            ChatRequests.inviteMicro(RoomStore.getRoomId(), user.userId, (short) 2).setParser(new LogResponseParser()).execute(new
                                                                                                                                               ModelCallback<BaseParser>() {
                                                                                                                                                   @Override
                                                                                                                                                   protected void onSuccess(BaseParser parser) {
                                                                                                                                                       if (parser.isSuccess()) {
                                                                                                                                                           ToastHelper.showSingleToastResource(R.string.mic_invite_success);
                                                                                                                                                       } else if (parser.code == 43) {
                                                                                                                                                           ToastHelper.showSingleToastResource(R.string.user_is_offline);
                                                                                                                                                       } else if (parser.code == 5206) {
                                                                                                                                                           ToastHelper.showSingleToastResource(R.string.request_failed);
                                                                                                                                                       } else {
                                                                                                                                                           ToastHelper.showSingleToastResource(R.string.request_failed);
                                                                                                                                                       }

                                                                                                                                                   }

                                                                                                                                                   @Override
                                                                                                                                                   protected void onError() {
                                                                                                                                                       ToastHelper.showSingleToast(MyApplication.getErrorMessage(("0")));
                                                                                                                                                   }
                                                                                                                                               });
        }
        // This redraw runs straight away, before either request answers, so it shows the state
        // from before the call.
        notifyDataSetChanged();

    }

    /**
     * Sends the kick request for the confirmed user. On success, that user's entry is removed, if
     * still listed, and the whole list redraws, since later rows shift up. Failure shows a message
     * formatted with event.profile.extra.
     */
    private void removeUser(final ProfileEvent event, final OnlineUser user) {
        ChatRequests.sendMessage(event.profile).setParser(new LogResponseParser()).execute(new ModelCallback<LogResponseParser>() {
            @Override
            protected void onSuccess(LogResponseParser parser) {
                if (parser.isSuccess()) {
                    items.remove(user);
                    notifyDataSetChanged();
                } else {
                    ToastHelper.showSingleToast(String.format(context.getResources().getString(R.string.remove_failed_text), event.profile.extra));
                }
            }

            @Override
            protected void onError() {
                ToastHelper.showSingleToast(String.format(context.getResources().getString(R.string.remove_failed_text), event.profile.extra));
            }
        });


    }

    /**
     * 上麦的人显示踢麦
     * @param user
     * @param userViewHolder
     * @param position
     */
    private void bindMicOperation(final OnlineUser user, final UserViewHolder userViewHolder, final int position) {
        // Used when the viewer's admin type is 2. Admin and kick are always hidden, and only a
        // user on the mic gets the mic button, whose click kicks them off it.
        userViewHolder.addAdminButton.setVisibility(View.GONE);
        userViewHolder.kickButton.setVisibility(View.GONE);
        if (user.isOnMic) {
            userViewHolder.micButton.setVisibility(View.VISIBLE);
            // isOnMic is true in this branch, so the icon is always shown disabled.
            userViewHolder.micIcon.setEnabled(!user.isOnMic);
            userViewHolder.micButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    toggleMicInvite(user, position);
                    collapseItem(position);
                }
            });
        } else {
            userViewHolder.micButton.setVisibility(View.GONE);
        }
    }

    /**
     * Writes false for indexes 0 through size minus 1; an empty list writes nothing.
     */
    private void resetExpandedStates() {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            actionExpanded.put(i, false);
        }
    }

    /**
     * Redraws only this row, since no other flag changed.
     */
    private void collapseItem(int position) {
        actionExpanded.put(position, false);
        notifyItemChanged(position);
    }
    /**
     * Looks up each row's views once at inflation so that binding does no view searching.
     */
    static class UserViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView unusedImageOne;//not used
        ImageView unusedImageTwo;//not used
        TextView nameView;
        View micButton;
        ImageView actionButton;
        IconListView badgeList;
        View vipView;//用户vip图标
        HeadgearAvatarView avatarView;
        View addAdminButton;
        View kickButton;
        View giftButton;
        ImageView adminIcon;
        ImageView micIcon;
        ImageView adminBadge;
        View operationLayout;
        View bottomLine;

        public UserViewHolder(View itemView) {
            super(itemView);
            // Points to the same view as the inherited itemView field.
            this.itemView = itemView;
            vipView = itemView.findViewById(R.id.img_user_vip);
            avatarView = (HeadgearAvatarView) itemView.findViewById(R.id.img_user_pic);
            nameView = (TextView) itemView.findViewById(R.id.text_user_name);
            badgeList = (IconListView) itemView.findViewById(R.id.view_user_badge);
            adminBadge = (ImageView) itemView.findViewById(R.id.img_room_admin);
            actionButton = (ImageView) itemView.findViewById(R.id.img_user_action);
            adminIcon = (ImageView) itemView.findViewById(R.id.img_room_admin_icon);
            addAdminButton = itemView.findViewById(R.id.room_opreation_addmin);
            micIcon = (ImageView) itemView.findViewById(R.id.img_room_mic_icon);
            micButton = itemView.findViewById(R.id.room_opreation_mic);
            kickButton = itemView.findViewById(R.id.room_opreation_kikout);
            giftButton = itemView.findViewById(R.id.room_opreation_gift);
            operationLayout = itemView.findViewById(R.id.ll_item_opreation);
            bottomLine = itemView.findViewById(R.id.viee_bottom_line);
        }
    }

    /**
     * Called on page changes through SlideListener. A full rebind rereads the viewer's role from
     * RoomStore and the login id from MyApplication for every row.
     */
    @Override
    public void onPageSelected(int position) {
        notifyDataSetChanged();
    }
}
