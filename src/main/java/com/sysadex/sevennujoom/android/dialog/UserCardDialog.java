/*
 * Shows a user's profile card as a bottom sheet in a chat room (card type 2) or a union (type 4),
 * loads that user's data asynchronously and offers actions that depend on the viewer's role. A
 * caller builds the dialog, whose constructor wires every view to one onClick switch, then calls
 * showFor, which stores the event sender, takes the card type from it, starts loadUserInfo and
 * shows the sheet. When data arrives, userInfo is set and bindUserData fills the views and chooses
 * which controls to show. Clicks run requests directly or go through a ListDialog menu and
 * confirmAction first, and callbacks update the shared userInfo, isAdmin and progress state.
 */
package com.sysadex.sevennujoom.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.ReportActivity;
import com.sysadex.sevennujoom.android.biz.UserLevelIcons;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.jsonbean.UserCenterBehaviorDataInfo;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.usercenter.UserCenterDataSource;
import com.sysadex.sevennujoom.android.util.DialogUtils;
import com.sysadex.sevennujoom.android.util.ImageLoader;
import com.sysadex.sevennujoom.android.util.NumberFormatter;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.android.util.VipBadgeHelper;
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView;
import com.sysadex.sevennujoom.android.views.IconListView;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.ChatRequests;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.b.IntParser;
import com.sysadex.sevennujoom.chat.chat.data.RoomStore;
import com.sysadex.sevennujoom.chat.chat.command.ConfirmMessage;
import com.sysadex.sevennujoom.chat.chat.command.TargetMessage;
import com.sysadex.sevennujoom.chat.chat.event.TextEvent;
import com.sysadex.sevennujoom.chat.chat.message.UserInfoMessage;
import com.sysadex.sevennujoom.chat.chat.uibean.UserDialogUIbean;
import com.sysadex.sevennujoom.chat.jsonbean.RoomUserInfoRsp;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.optimize.bean.FamilyInfo;
import com.sysadex.sevennujoom.optimize.callback.BeanCallback;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.FollowStatusParser;
import com.sysadex.sevennujoom.optimize.response.LogResponseParser;
import com.sysadex.sevennujoom.optimize.response.ObjectParser;
import com.sysadex.sevennujoom.union.FamilyRequests;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * The dialog is its own click listener, so every tappable view registered in initViews ends up in
 * the single onClick switch keyed by view id; a new button needs both a setOnClickListener call
 * and a case there.
 */
public class UserCardDialog extends Dialog implements android.view.View.OnClickListener {
    // 用户资料卡类型：2.直播间，4公会
    public static final short TYPE_ROOM = 2;
    public static final short TYPE_UNION = 4;

    /**
     * Local action codes handed to confirmAction and read back in its confirm callback; they only
     * choose the prompt title, text and icon and which request runs on confirm, and are never sent
     * to the server.
     */
    private static final short ACTION_MUTE = 101;
    private static final short ACTION_KICK = 102;
    private static final short ACTION_ADMIN = 105;

    /**
     * Starts as TYPE_ROOM but showFor overwrites it with the sender's level. It selects the
     * user-info request, which role rules apply to the manage entry and mic-kick button, and which
     * removal request a confirmed kick sends. A value other than 2 or 4 makes loadUserInfo send no
     * info request, so the card then only gets behavior counts.
     */
    private int cardType = TYPE_ROOM;
    /**
     * Null until loadUserInfo's request succeeds and UserDialogUIbean.cover converts the response;
     * the follow and ban toggles then change its followState and isBan flags in place after
     * successful replies, and the menus read those flags to pick labels.
     */
    private UserDialogUIbean userInfo; // 用户信息
    /**
     * Derived in bindUserData from the target's roomUserType and flipped by toggleAdmin after a
     * successful reply; it chooses between set and cancel wording in the manager menu and confirm
     * prompt, and toggleAdmin asks for its opposite.
     */
    private boolean isAdmin; // 是否是管理员

    /**
     * Kept alongside getContext() and used for launching screens, building the ListDialogs and
     * confirm dialog, and reading strings and colors in request callbacks.
     */
    private Context context;
    /**
     * Assigned only in showFor; the edit, admin, send-gift, follow and admin-result paths send
     * through it, so the card must be opened through showFor before those controls are used.
     */
    private EventSender eventSender;

    private ImageView cardBgView; // 背景
    private ImageView moreButton; // 状态功能菜单
    private TextView managerText; // 管理操作
    private ImageView whiteBgView; // 白色背景
    private SimpleDraweeView guildIcon; // 公会头像
    private TextView nameText; // 昵称
    private ImageView genderIcon; // 性别
    private TextView idText; // 用户id
    private TextView levelText; // 用户等级
    private IconListView medalList; // 用户徽章列表
    private TextView noMedalsText; // 没有勋章
    private TextView followingText; // 关注
    private LinearLayout followingLayout; // 关注布局
    private TextView followersText; // 粉丝
    private LinearLayout followersLayout; // 粉丝布局
    private TextView fansText; // 动态
    private LinearLayout fansLayout; // 动态布局
    private View controllerLine; // 分割线
    private TextView followText; // 关注状态
    private RelativeLayout followLayout; // 操作布局：关注状态
    private RelativeLayout adminLayout; // 操作布局：管理员
    private RelativeLayout sendGiftLayout; // 操作布局：送礼布局
    private TextView guildText; // 公会状态
    private RelativeLayout guildLayout; // 操作布局：公会
    private TextView downMicText; // 踢出麦位状态
    private RelativeLayout downMicLayout; // 操作布局：踢出麦位
    private ImageView sendGiftIcon; // 操作布局：送礼
    private LinearLayout controllerLayout; // 操作布局
    private RelativeLayout editLayout; // 操作布局：编辑资料
    private HeadgearAvatarView avatarView;
    /**
     * Made visible when a request starts and hidden in that request's success and error callbacks;
     * the info request shows it for the whole load so the card appears with a spinner until data
     * is bound.
     */
    private ProgressBar loadingProgress; // 加载框
    // 取消点击的区域
    private View cancelArea;
    private TextView coinsText;// 用户的金币数量
    /**
     * The logged-in viewer's own family, read once at construction; it stays null when no user is
     * logged in. It decides whether the invite button and union manage controls appear and
     * supplies the family id for the mute, invite and removal requests.
     */
    private FamilyInfo familyInfo;
    /**
     * 个人中心数据源
     */
    private UserCenterDataSource dataSource;

    /**
     * Uses the full-screen dialog style and builds all views right away, so the layout, listeners
     * and window settings are ready before showFor loads data and shows the card.
     */
    public UserCardDialog(@NonNull Context context) {
        super(context, R.style.fullScreendialog);
        this.context = context;
        initViews();
    }

    /**
     * Looks up every view in the card layout, registers this dialog as the click listener for the
     * tappable ones, creates the behavior data source and turns the window into a bottom sheet.
     */
    private void initViews() {
        setContentView(R.layout.dialog_user_card_chat_room);

        moreButton = (ImageView) findViewById(R.id.iv_more);
        managerText = (TextView) findViewById(R.id.tv_manager_user);
        cardBgView = (ImageView) findViewById(R.id.iv_card_bg);
        guildIcon = (SimpleDraweeView) findViewById(R.id.iv_guild_icon);
        nameText = (TextView) findViewById(R.id.tv_user_name);
        coinsText = (TextView) findViewById(R.id.tv_conins);
        genderIcon = (ImageView) findViewById(R.id.iv_user_gender);
        idText = (TextView) findViewById(R.id.tv_host_card_id);
        levelText = (TextView) findViewById(R.id.tv_user_level);
        medalList = (IconListView) findViewById(R.id.list_medals);
        noMedalsText = (TextView) findViewById(R.id.tv_no_medals);
        followingText = (TextView) findViewById(R.id.tv_following);
        followingLayout = (LinearLayout) findViewById(R.id.ll_following);
        followersText = (TextView) findViewById(R.id.tv_followers);
        followersLayout = (LinearLayout) findViewById(R.id.ll_followers);
        fansText = (TextView) findViewById(R.id.tv_fans);
        fansLayout = (LinearLayout) findViewById(R.id.ll_fans);
        controllerLine = findViewById(R.id.line_controller);
        followText = (TextView) findViewById(R.id.tv_add_follow);
        followLayout = (RelativeLayout) findViewById(R.id.controller_add_follow);
        adminLayout = (RelativeLayout) findViewById(R.id.controller_administrators);
        guildText = (TextView) findViewById(R.id.tv_add_guild);
        guildLayout = (RelativeLayout) findViewById(R.id.controller_add_guild);
        downMicText = (TextView) findViewById(R.id.tv_down_mic);
        downMicLayout = (RelativeLayout) findViewById(R.id.controller_down_mic);
        sendGiftIcon = (ImageView) findViewById(R.id.iv_send_gift);
        sendGiftLayout = (RelativeLayout) findViewById(R.id.controller_send_gift);
        controllerLayout = (LinearLayout) findViewById(R.id.ll_controller);
        editLayout = (RelativeLayout) findViewById(R.id.controller_add_edit);
        avatarView = (HeadgearAvatarView) findViewById(R.id.iv_common_avatar);
        loadingProgress = (ProgressBar) findViewById(R.id.progress_loading);
        cancelArea = findViewById(R.id.v_click_cancel);
        whiteBgView = (ImageView) findViewById(R.id.iv_user_card_white_bg);
        /** 事件 */
        cancelArea.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        managerText.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        guildLayout.setOnClickListener(this);
        downMicLayout.setOnClickListener(this);
        sendGiftLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        adminLayout.setOnClickListener(this);
        dataSource = new UserCenterDataSource();

        // Zero decor padding with MATCH_PARENT width lets the card span the screen edge to edge;
        // WRAP_CONTENT height and bottom gravity keep it as a sheet at the bottom that enters with
        // the bottom-to-top animation.
        Window window = this.getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.width = WindowManager.LayoutParams.MATCH_PARENT;
            attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attr.gravity = Gravity.BOTTOM;
            attr.windowAnimations = R.style.BottomToTopAnim;
            window.setAttributes(attr);
        }
        // The viewer's family is read only here, at construction time, and not again when the card
        // is shown or refreshed, so a reused instance keeps this value.
        if (MyApplication.getCurrentUser() != null) {
            familyInfo = MyApplication.getCurrentUser().familyInfo;
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before the dispatch below handles it.
        VdsAgent.onClick(this, v);
        // Each branch either starts an action for the target user or dismisses the card and
        // forwards an event through eventSender for the host to handle.
        switch (v.getId()) {
            case R.id.controller_add_edit: // 编辑自己的资料
                dismiss();
                // Dismisses first, then forwards event 2212 through the sender stored by showFor;
                // no user data is needed for this branch.
                eventSender.sendEvent(ChatEvents.create(2212));
                break;

            case R.id.controller_add_follow: // 关注用户 或 取消关注用户
                toggleFollow();
                break;

            case R.id.controller_add_guild: // 拉ta入公会
                // Reachable only when bindUserData showed the invite button, which needs a
                // non-null familyInfo with duties 10, 8 or 4 and a target without a family id.
                addToUnion();
                break;

            case R.id.controller_administrators: // 设置为管理员
                dismiss();
                eventSender.sendEvent(ChatEvents.create(2213));
                break;

            case R.id.controller_down_mic: // 抱下麦
                // Runs the mic kick at once, without the menu and confirm dialog the manage entry
                // uses.
                kickFromRoom();
                break;

            case R.id.controller_send_gift: // 给ta送礼物
                // Does nothing until user info has loaded; otherwise hands the target's id, name
                // and type to the sender as a UserInfoMessage and closes the card.
                if (userInfo != null) {
                    eventSender.sendEvent(new UserInfoMessage(userInfo.userId, userInfo.userName, userInfo.userType));
                    dismiss();
                }
                break;

            case R.id.iv_common_avatar: // 用户头像，点击跳转到用户资料卡
                // Logged-in viewers open the target's user center, but if info has not loaded the
                // early return leaves the card open; viewers who are not logged in are sent to
                // login. The other paths close the card.
                if (MyApplication.isLoggedIn()) {
                    if (userInfo == null) {
                        return;
                    }
                    IntentLauncher.openUserCenter(context, userInfo.userId);
                } else {
                    IntentLauncher.openLogin(context);
                }
                dismiss();
                break;

            case R.id.iv_more: // 状态功能菜单

                // A one-item menu with a cancel label; position 0 opens the report screen for the
                // current room id and the target's id, and only once user info has loaded.
                new ListDialog(context, context.getString(R.string.sv_cancel),
                        new String[]{context.getString(R.string.sv_share_report)}, new ListDialog.ItemSelectListener() {

                    @Override
                    public void onItemSelected(String item, int postion) {
                        switch (postion) {
                            case 0:
                                if (userInfo != null) {
                                    ReportActivity.start(context, RoomStore.getRoomId(), userInfo.userId);
                                }
                                break;

                            default:
                                break;
                        }

                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();

                break;

            case R.id.tv_manager_user: // 踢出聊天室或房间管理员
                // Room cards get the kick and admin menu, union cards the ban and kick menu; any
                // other card type ignores the tap.
                if (cardType == TYPE_ROOM) {
                    showManagerMenu();
                } else if (cardType == TYPE_UNION) {
                    showBanMenu();
                }
                break;

            case R.id.v_click_cancel: // 取消点击
                dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Builds the room management menu. Positions map to actions in the listener below (0 kick, 1
     * admin toggle), so the item order here must stay in step with that switch.
     */
    private void showManagerMenu() {
        String[] items = null;
        // A room admin gets only the kick item, so position 1 can never be chosen in that case;
        // any other role gets kick plus an admin item labelled cancel when isAdmin is true and set
        // otherwise.
        if (RoomStore.getAdminType() == RoomStore.ROLE_ROOM_ADMIN) {// 房间管理员踢人菜单
            items = new String[]{context.getString(R.string.kick_out)};
        } else {
            String adminItem = context.getString(R.string.set_as_administrator);
            if (isAdmin) {
                adminItem = context.getString(R.string.cancel_as_administrator);
            }
            items = new String[]{context.getString(R.string.kick_out), adminItem};
        }

        new ListDialog(context, context.getString(R.string.sv_cancel), items, new ListDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(String item, int postion) {
                switch (postion) {
                    case 0:
                        // Ta踢出讨论/房间
                        confirmAction(ACTION_KICK);
                        break;
                    case 1:
                        // 设置/取消管理员
                        confirmAction(ACTION_ADMIN);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    /**
     * Builds the union menu with ban or unban at position 0, chosen from the target's current
     * isBan flag, and kick at position 1; before info loads the ban label is used.
     */
    private void showBanMenu() {
        String[] items = null;

        if (userInfo != null && userInfo.isBan) {
            items = new String[]{context.getString(R.string.union_member_unban), context.getString(R.string.kick_out)};
        } else {
            items = new String[]{context.getString(R.string.ban), context.getString(R.string.kick_out)};
        }

        new ListDialog(context, context.getString(R.string.sv_cancel), items, new ListDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(String item, int postion) {

                switch (postion) {
                    case 0:
                        // 封停
                        if (userInfo.isBan) {
                            banUser();
                        } else {
                            confirmAction(ACTION_MUTE);
                        }
                        break;
                    case 1:
                        // Ta踢出讨论/房间
                        confirmAction(ACTION_KICK);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    /**
     * Chooses title, message and icon for the action, shows a confirm dialog and runs the matching
     * request only on confirm. type should be one of the ACTION_ constants; any other value shows
     * empty text with icon 0 and does nothing on confirm.
     */
    private void confirmAction(final int type) {
        String title = "";
        String content = "";
        int icon = 0;
        switch (type) {
            case ACTION_MUTE:
                title = getContext().getString(R.string.tip_user_card_mute_title);
                content = getContext().getString(R.string.tip_user_card_mute);
                icon = R.drawable.icon_dialog_ban;
                break;
            case ACTION_KICK:
                title = getContext().getString(R.string.tip_user_card_remove_title);
                content = getContext().getString(R.string.tip_user_card_remove);
                icon = R.drawable.icon_dialog_kick;
                break;
            case ACTION_ADMIN:
                // An admin target gets the cancel-admin wording and remove icon, any other target
                // the set-admin wording and set icon; toggleAdmin later asks for the opposite of
                // the same flag.
                if (isAdmin) {
                    title = getContext().getString(R.string.tip_user_card_admin_cancle_title);
                    content = getContext().getString(R.string.tip_user_card_admin_cancle);
                    icon = R.drawable.icon_admin_remove;
                } else {
                    title = getContext().getString(R.string.tip_user_card_admin_title);
                    content = getContext().getString(R.string.tip_user_card_admin);
                    icon = R.drawable.icon_admin_set;
                }
                break;
            default:
                break;
        }
        String cancel = getContext().getString(R.string.cancel);
        String confirm = getContext().getString(R.string.leave_confirm_dialog_finish);
        DialogUtils.showConfirmDialog(context, icon, title, content, confirm, cancel, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                switch (type) {
                    case ACTION_MUTE:
                        banUser();
                        break;
                    case ACTION_KICK:
                        // A confirmed kick depends on card type: rooms send a TargetMessage
                        // through removeUser, unions call removeFromUnion; other card types send
                        // nothing.
                        if (cardType == TYPE_ROOM) {
                            removeUser();
                        } else if (cardType == TYPE_UNION) {
                            removeFromUnion();
                        }
                        break;
                    case ACTION_ADMIN:
                        toggleAdmin();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * @param userId ta用户的id
     * @param type   页面类型
     */
    public void showFor(String userId, int type, EventSender sender) {
        // cardType comes from sender.getLevel(), not from the type argument, which is only
        // forwarded to the info request as its page type.
        eventSender = sender;
        cardType = sender.getLevel();
        // The load is started before show(), so the card appears with the progress bar visible and
        // fills in when the asynchronous response arrives.
        loadUserInfo(userId, type);
        show();
    }

    /**
     * 初始化UI
     */
    private void bindUserData() {
        // Shared views are filled first; the rest of the method only sets visibility, based on
        // whether the card is the viewer's own and on the viewer's and target's roles.
        bindUserViews();
        // roomUserType is turned into a string and compared with "3"; for example 3 gives isAdmin
        // true and 2 gives false.
        isAdmin = "3".equals(String.valueOf(userInfo.roomUserType)); // 是否是管理员
        // Own card: the report menu and manage entry are hidden and the posts layout shown. Only
        // when the viewer's room admin type is 1 do edit and admin controls appear, with gift,
        // invite and follow hidden; any other type hides the whole controller row.
        if (MyApplication.getLoginInfo(1).equals(userInfo.userId)) {// 点击的是自己
            fansLayout.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.GONE);
            managerText.setVisibility(View.GONE);
            switch (RoomStore.getAdminType()) {
                case 1:
                    controllerLayout.setVisibility(View.VISIBLE);
                    controllerLine.setVisibility(View.VISIBLE);
                    editLayout.setVisibility(View.VISIBLE);
                    adminLayout.setVisibility(View.VISIBLE);
                    sendGiftLayout.setVisibility(View.GONE);
                    guildLayout.setVisibility(View.GONE);
                    followLayout.setVisibility(View.GONE);
                    break;
                default:
                    controllerLayout.setVisibility(View.GONE);
                    controllerLine.setVisibility(View.GONE);
                    break;
            }
        } else {// 点击的对方
            // Other user's card: posts are hidden, gift and follow are always offered, and the
            // invite, manage and mic-kick buttons depend on the role checks that follow.
            fansLayout.setVisibility(View.GONE);
            controllerLine.setVisibility(View.VISIBLE);
            controllerLayout.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
            adminLayout.setVisibility(View.GONE);
            sendGiftLayout.setVisibility(View.VISIBLE);
            followLayout.setVisibility(View.VISIBLE);
            if (familyInfo == null) {
                guildLayout.setVisibility(View.GONE);
            } else {
                // 只有部分公会职务可以拉人进公会
                if (familyInfo.getDuties() == 10 || familyInfo.getDuties() == 8
                        || familyInfo.getDuties() == 4) {
                    // 当前对方没有加入公会
                    if (userInfo.unionInfo != null && userInfo.unionInfo.getFamilyId() != 0) {
                        // A target whose family id is non-zero is already in a family and gets no
                        // invite button; a null unionInfo or family id 0 counts as no family and
                        // shows it.
                        guildLayout.setVisibility(View.GONE);
                    } else {
                        guildLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    guildLayout.setVisibility(View.GONE);
                }
            }

            moreButton.setVisibility(View.VISIBLE);

            // Sets the manage entry and mic-kick visibility from the role rules for this card
            // type; unknown card types leave both as they were.
            if (cardType == TYPE_ROOM) {
                updateChatControllers();
            } else if (cardType == TYPE_UNION) {
                updateUnionControllers();
            }

            if (userInfo != null) {
                // Checked after the role rules, so a target who is not on a mic never shows the
                // mic-kick button even when the viewer's role allows it.
                if (!userInfo.isOnMic) {
                    downMicLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Maps the viewer's room admin type to the manage entry and mic-kick visibility: types 0 and 4
     * hide both, 1 and 3 show both, and 2 shows both only for lower-ranked targets. Any other type
     * leaves visibility unchanged because the switch has no default.
     */
    private void updateChatControllers() {
        switch (RoomStore.getAdminType()) {
            case 0:
            case 4:// 观众
                managerText.setVisibility(View.GONE);
                downMicLayout.setVisibility(View.GONE);
                break;
            case 1:// 当前是主播 可以设置房管
            case 3:// 当前是嘉宾
                managerText.setVisibility(View.VISIBLE);
                downMicLayout.setVisibility(View.VISIBLE);
                break;
            case 2:// 当前是房管
                // For example a viewer of type 2 opening a target with roomUserType 3 hides both
                // controls, while a target with roomUserType 0 shows both.
                if (1 == userInfo.roomUserType || 3 == userInfo.roomUserType
                        || 2 == userInfo.roomUserType) {
                    managerText.setVisibility(View.GONE);
                    downMicLayout.setVisibility(View.GONE);
                } else {
                    managerText.setVisibility(View.VISIBLE);
                    downMicLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Union version of the role rules, keyed on the viewer's family duties: no family hides both
     * controls, 10 shows both, 8 shows both unless the target's duties are 8 or 10, and 0 or 4
     * hide only the manage entry. Other duty values change nothing.
     */
    private void updateUnionControllers() {
        if (familyInfo == null) {
            managerText.setVisibility(View.GONE);
            downMicLayout.setVisibility(View.GONE);
        } else {
            switch (familyInfo.getDuties()) {
                case 10:
                    managerText.setVisibility(View.VISIBLE);
                    downMicLayout.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    // 对方职务为8或10时不能被封停和踢出麦位
                    if (userInfo.unionInfo != null && (userInfo.unionInfo.getDuties() == 8
                            || userInfo.unionInfo.getDuties() == 10)) {
                        managerText.setVisibility(View.GONE);
                        downMicLayout.setVisibility(View.GONE);
                    } else {
                        managerText.setVisibility(View.VISIBLE);
                        downMicLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                // Only the manage entry is hidden for these duties; downMicLayout keeps whatever
                // visibility it had before, and the on-mic check in bindUserData may still hide
                // it.
                case 0:
                case 4:
                    managerText.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Fills avatar, card background, family badge, name, gender, id, level and medals from
     * userInfo, and moves the top of the card depending on whether the user wears headgear.
     */
    private void bindUserViews() {
        // 动态调整UI
        LinearLayout.LayoutParams cancelAreaParams = new LinearLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams cardBgParams = (FrameLayout.LayoutParams) cardBgView.getLayoutParams();
        FrameLayout.LayoutParams whiteBgParams = (FrameLayout.LayoutParams) whiteBgView.getLayoutParams();
        // With headgear the tap-to-close area and white background start 70dp down and the card
        // background 14dp down; without it the offsets are 47dp and 0dp.
        if (userInfo.headgearId != 0) {
            // 有头饰
            cardBgParams.topMargin = ScreenUtils.dpToPx(14.0F);
            cancelAreaParams.height = ScreenUtils.dpToPx(70.0F);
            whiteBgParams.topMargin = ScreenUtils.dpToPx(70.0F);
        } else {
            cardBgParams.topMargin = ScreenUtils.dpToPx(0.0F);
            cancelAreaParams.height = ScreenUtils.dpToPx(47.0F);
            whiteBgParams.topMargin = ScreenUtils.dpToPx(47.0F);
        }
        // The edited params are set back on each view so the new margins and height take effect on
        // the next layout pass.
        cancelArea.setLayoutParams(cancelAreaParams);
        cardBgView.setLayoutParams(cardBgParams);
        whiteBgView.setLayoutParams(whiteBgParams);
        // An empty cardHeadPic turns off the avatar's card frame; a non-empty one turns it on and
        // passes the picture along.
        if (TextUtils.isEmpty(userInfo.cardHeadPic)) {
            avatarView.setNeedCardBg(false);
        } else {
            avatarView.setNeedCardBg(true);
            avatarView.setCardBg(userInfo.cardHeadPic);
        }
        // The avatar view receives the user id converted to int through IntParser alongside the
        // picture and headgear id.
        avatarView.dynamicUISize(userInfo.userPic, userInfo.headgearId, IntParser.parseInt(userInfo.userId));

        avatarView.setVip(userInfo.userVip, 20);
        // The coin count is passed through NumberFormatter before display.
        coinsText.setText(NumberFormatter.format(userInfo.userRecCoins));
        //用户背景
        if (TextUtils.isEmpty(userInfo.cardPic)) {
            //加载空
            cardBgView.setImageResource(0);
        } else {
            // A non-empty card picture is loaded into the background; with an empty one, resource
            // 0 clears any image left from an earlier bind.
            ImageLoader.load(getContext(), userInfo.cardPic, cardBgView);
        }

        // 公会的icon
        if (userInfo.unionInfo == null || TextUtils.isEmpty(userInfo.unionInfo.getBadgeUrl())) {
            // No family or an empty badge url hides the badge; otherwise the url is resolved
            // through ApiConstants before loading into the drawee view.
            guildIcon.setVisibility(View.GONE);
        } else {
            guildIcon.setVisibility(View.VISIBLE);
            ImageUtils.loadUrl(guildIcon,
                    ApiConstants.resolveUrl(userInfo.unionInfo.getBadgeUrl()));
        }
        // 用户的昵称
        nameText.setText(userInfo.userName);
        // 性别图标
        VipBadgeHelper.setGender(genderIcon, userInfo.userSex);
        // 用户的id
        idText.setText(String.format(getContext().getResources().getString(R.string.host_id), userInfo.userId));
        // 用户的等级信息
        levelText.setText(String.format(getContext().getResources().getString(R.string.host_level), userInfo.userLevel));
        // The level chip's background is looked up from the level number, so it changes with the
        // level along with the formatted text.
        levelText.setBackgroundResource(UserLevelIcons.getLevelBackgroundRes(userInfo.userLevel));
        // An empty badge list shows the no-medals text instead of the list; otherwise the list
        // gets badge length 8 and the badges.
        if (userInfo.userBadge.size() > 0) {
            noMedalsText.setVisibility(View.GONE);
            medalList.setVisibility(View.VISIBLE);
            medalList.setBadgeLength(8);
            medalList.setBadgeList(userInfo.userBadge);
        } else {
            noMedalsText.setVisibility(View.VISIBLE);
            medalList.setVisibility(View.GONE);
        }
    }

    /**
     * Followed shows the unfollow string in the common text color, not followed shows the follow
     * string in the accent color. Called after the follow-status query and after each successful
     * toggle.
     */
    private void updateFollowText() {
        // 是否已关注
        if (userInfo.followState) {
            followText.setText(getContext().getString(R.string.un_follow));
            followText.setTextColor(context.getResources().getColor(R.color.sv_common_text_color));
        } else {
            followText.setText(getContext().getString(R.string.add_follow));
            followText.setTextColor(context.getResources().getColor(R.color.c_0bc2c6));
        }
    }

    /**
     * Toasts the admin result with the target's name formatted into the message, then closes the
     * card. isSetAdmin is the direction that was attempted; a successful unset also sends a
     * TextEvent for the target.
     */
    private void showAdminResult(boolean isSetAdmin, boolean success) {
        final String message;
        if (isSetAdmin) {
            message = success ?
                    getContext().getString(R.string.admin_set_success) :
                    getContext().getString(R.string.admin_set_failed);
        } else {
            if (success) {
                message = getContext().getString(R.string.admin_unset_success);
                eventSender.sendEvent(new TextEvent(userInfo.userId));
            } else {
                message = getContext().getString(R.string.admin_unset_failed);
            }
        }
        ToastHelper.showSingleToast(String.format(message, userInfo.userName));
        dismiss();
    }

    /**
     * One request both bans and unbans: operate is 1 while the target is banned and 0 otherwise,
     * and the local flag flips only on code 0. familyInfo's family id is read, so familyInfo must
     * be set.
     */
    private void banUser() {
        if (userInfo != null) {
            int operate = userInfo.isBan ? 1 : 0;
            loadingProgress.setVisibility(View.VISIBLE);
            // userId goes through Integer.valueOf, so a non-numeric id throws
            // NumberFormatException before any request is sent.
            FamilyRequests.muteMember(operate, familyInfo.getFamilyId(), Integer.valueOf(userInfo.userId)).parseAs(new LogResponseParser())
                    .enqueue(new ModelCallback<LogResponseParser>() {
                        @Override
                        protected void onSuccess(LogResponseParser response) {
                            loadingProgress.setVisibility(View.GONE);
                            switch (response.code) {
                                case 0:
                                    // The flag flips first and the toast follows the new state: an
                                    // unban request (operate 1) leaves isBan false and shows the
                                    // unban message.
                                    userInfo.isBan = !userInfo.isBan;
                                    if (userInfo.isBan) {
                                        ToastHelper.showSingleToast(context.getString(R.string.ban_success));
                                    } else {
                                        ToastHelper.showSingleToast(context.getString(R.string.unBan_success));
                                    }
                                    break;
                                // Code 70013 shows the no-permission string; any other non-zero
                                // code falls to onError's generic failure toast.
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
                            loadingProgress.setVisibility(View.GONE);
                            ToastHelper.showSingleToast(context.getString(R.string.union_code_failed_msg));
                        }
                    });
        }
    }

    /**
     * Invites the target into the viewer's family. Each listed result code has its own toast,
     * unknown codes reuse onError, and the card stays open afterwards. familyInfo and userInfo
     * must be set and userId must be numeric.
     */
    private void addToUnion() {
        loadingProgress.setVisibility(View.VISIBLE);

        FamilyRequests.inviteToFamily(familyInfo.getFamilyId(), Integer.valueOf(userInfo.userId)).parseAs(new LogResponseParser())
                .enqueue(new ModelCallback<LogResponseParser>() {

                    @Override
                    protected void onSuccess(LogResponseParser response) {
                        loadingProgress.setVisibility(View.GONE);
                        switch (response.code) {
                            case 0:
                                ToastHelper.showSingleToast(context.getString(R.string.successfully));
                                break;
                            case 70005:
                                ToastHelper.showSingleToast(context.getString(R.string.union_code70005_msg));
                                break;
                            case 70006:
                                ToastHelper.showSingleToast(context.getString(R.string.union_apply_code70006_msg));
                                break;
                            case 70007:
                                ToastHelper.showSingleToast(context.getString(R.string.union_user_max));
                                break;
                            case 70009:
                                ToastHelper.showSingleToast(context.getString(R.string.union_apply_code70009_msg));
                                break;
                            case 70019:
                                ToastHelper.showSingleToast(context.getString(R.string.union_code70019_msg));
                                break;
                            default:
                                onError();
                                break;
                        }
                    }

                    @Override
                    protected void onError() {
                        loadingProgress.setVisibility(View.GONE);
                        ToastHelper.showSingleToast(context.getString(R.string.union_code_failed_msg));
                    }
                });
    }

    /**
     * Fetches card data with the request that matches cardType and, for every type, also loads the
     * behavior counts. Only room cards also query the follow status afterwards.
     */
    private void loadUserInfo(final String userId, int pageType) {
        loadingProgress.setVisibility(View.VISIBLE);
        if (cardType == TYPE_ROOM) {
            ChatRequests.getUserInfo(RoomStore.getRoomId(), userId, pageType)
                    .parseAs(new ObjectParser<RoomUserInfoRsp>(RoomUserInfoRsp.class))
                    .enqueue(new ModelCallback<ObjectParser<RoomUserInfoRsp>>() {
                        @Override
                        protected void onSuccess(ObjectParser<RoomUserInfoRsp> response) {
                            loadingProgress.setVisibility(View.GONE);
                            // A non-success response hides the progress bar but leaves userInfo as
                            // it was and binds nothing.
                            if (response.isSuccess()) {
                                userInfo = UserDialogUIbean.cover(response.data.dataInfo);
                                // userInfo is assigned before refreshFollowState starts, because
                                // that callback writes into userInfo.followState and updates the
                                // label.
                                refreshFollowState(userId);
                                bindUserData();
                            }
                        }

                        @Override
                        protected void onError() {
                            loadingProgress.setVisibility(View.GONE);
                        }
                    });
        } else if (cardType == TYPE_UNION) {
            ChatRequests.getUserInfoV2(RoomStore.getRoomId(), cardType, userId, pageType)
                    .parseAs(new ObjectParser<RoomUserInfoRsp>(RoomUserInfoRsp.class))
                    .enqueue(new ModelCallback<ObjectParser<RoomUserInfoRsp>>() {
                        @Override
                        protected void onSuccess(ObjectParser<RoomUserInfoRsp> response) {
                            loadingProgress.setVisibility(View.GONE);
                            if (response.isSuccess()) {
                                userInfo = UserDialogUIbean.cover(response.data.dataInfo);
                                bindUserData();
                            }
                        }

                        @Override
                        protected void onError() {
                            loadingProgress.setVisibility(View.GONE);
                        }
                    });
        }
        // Needs only the id, so it runs alongside the info request instead of waiting for it.
        loadBehaviorData(userId);
    }

    /**
     * Asks the server for the opposite of the current follow state; on success the flag flips, the
     * label updates and the counts reload so the follower number reflects the change.
     */
    private void toggleFollow() {
        if (userInfo == null) {
            return;
        }
        loadingProgress.setVisibility(View.VISIBLE);
        // The third argument is the wanted new state: with followState false it sends true, asking
        // to follow.
        ChatRequests.getMicroList(userInfo.userId, false, !userInfo.followState)
                .parseAs(new LogResponseParser())
                .enqueue(new ModelCallback<LogResponseParser>() {
                    @Override
                    protected void onSuccess(LogResponseParser response) {
                        loadingProgress.setVisibility(View.GONE);
                        if (response.isSuccess()) {
                            loadingProgress.setVisibility(View.GONE);
                            userInfo.followState = !userInfo.followState;
                            updateFollowText();
                            loadBehaviorData(userInfo.userId);

                            // 判断是否为房主
                            if (userInfo.userId.equals(RoomStore.getRoomId())) {
                                // 给房主关注
                                if (userInfo.followState) {
                                    eventSender.sendEvent(ChatEvents.create(2706));
                                } else {
                                    eventSender.sendEvent(ChatEvents.create(2707));
                                }
                            }
                        } else {
                            onError();
                        }
                    }

                    @Override
                    protected void onError() {
                        // On failure the flag has not flipped, so followState true means the
                        // unfollow attempt failed and selects that message.
                        loadingProgress.setVisibility(View.GONE);
                        if (userInfo.followState) {
                            ToastHelper.showToastResource(R.string.niquxiaoguanzhulshibai);
                        } else {
                            ToastHelper.showToastResource(R.string.niguanzhulshibia);
                        }
                    }
                });
    }

    /**
     * Sends a ConfirmMessage asking for the opposite of isAdmin for this target in the current
     * room. Success flips isAdmin and reports; codes 211 and 240 show their own toasts and keep
     * the card open; anything else reports failure and closes.
     */
    private void toggleAdmin() {
        ConfirmMessage message = new ConfirmMessage(RoomStore.getRoomId(), userInfo.userId, String.valueOf(userInfo.userType), !isAdmin);
        ChatRequests.sendMessage(message)
                .parseAs(new LogResponseParser())
                .enqueue(new ModelCallback<LogResponseParser>() {
                    @Override
                    protected void onSuccess(LogResponseParser response) {
                        if (response.isSuccess()) {
                            isAdmin = !isAdmin;
                            showAdminResult(isAdmin, true);
                        } else if (211 == response.code) {
                            ToastHelper.showSingleToast(context.getString(R.string.admin_num_max));
                        } else if (response.code == 240) {
                            ToastHelper.showSingleToastResource(R.string.user_cannot_set_admin);
                        } else {
                            // On failure isAdmin is unchanged, so !isAdmin is the attempted
                            // direction: a target that was not an admin gives true and shows the
                            // set-failed message.
                            showAdminResult(!isAdmin, false);
                        }
                    }

                    @Override
                    protected void onError() {
                        showAdminResult(!isAdmin, false);
                    }
                });
    }

    /**
     * Kicks the target from the mic in the current room, passing cardType narrowed to short. Any
     * reply closes the card; only a request error also shows the app's message for key "0".
     */
    private void kickFromRoom() {
        ChatRequests.kickMicroV2(RoomStore.getRoomId(), userInfo.userId, (short) cardType)
                .parseAs(new LogResponseParser())
                .enqueue(new ModelCallback<LogResponseParser>() {
                    @Override
                    protected void onSuccess(LogResponseParser response) {
                        dismiss();
                    }

                    @Override
                    protected void onError() {
                        dismiss();
                        ToastHelper.showSingleToast(MyApplication.getErrorMessage("0"));
                    }
                });
    }

    /**
     * Sends a TargetMessage with the target's id and type; the success and failure toasts both
     * format the target's name into their string, and the card stays open.
     */
    private void removeUser() {
        ChatRequests.sendMessage(new TargetMessage(userInfo.userId, userInfo.userType)).parseAs(new LogResponseParser()).enqueue(new ModelCallback<LogResponseParser>() {
            @Override
            protected void onSuccess(LogResponseParser response) {
                if (response.isSuccess()) {
                    ToastHelper.showSingleToast(
                            String.format(context.getResources().getString(R.string.remove_success_text), userInfo.userName));
                } else {
                    ToastHelper.showSingleToast(
                            String.format(context.getResources().getString(R.string.remove_failed_text), userInfo.userName));
                }
            }

            @Override
            protected void onError() {
                ToastHelper.showSingleToast(
                        String.format(context.getResources().getString(R.string.remove_failed_text), userInfo.userName));
            }
        });
    }

    /**
     * Removes the target from the viewer's family: code 0 shows success, 70013 no-permission, and
     * anything else the generic failure through onError.
     */
    private void removeFromUnion() {
        FamilyRequests.removeMember(familyInfo.getFamilyId(), Integer.valueOf(userInfo.userId)).parseAs(new LogResponseParser())
                .enqueue(new ModelCallback<LogResponseParser>() {

                    @Override
                    protected void onSuccess(LogResponseParser response) {
                        loadingProgress.setVisibility(View.GONE);
                        switch (response.code) {
                            case 0:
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
                        loadingProgress.setVisibility(View.GONE);
                        ToastHelper.showSingleToast(context.getString(R.string.union_code_failed_msg));
                    }
                });
    }

    /**
     * Only logged-in viewers query the follow status; otherwise followState keeps the value from
     * the converted card data and updateFollowText is not called here.
     */
    private void refreshFollowState(String userId) {
        // 判断是否登录
        if (MyApplication.isLoggedIn()) {
            ApiRequests.favoriteUser(userId).parseAs(new FollowStatusParser())
                    .enqueue(new ModelCallback<FollowStatusParser>() {
                        @Override
                        protected void onSuccess(FollowStatusParser response) {
                            if (response.isSuccess()) {
                                // Writes into userInfo, which loadUserInfo assigned just before
                                // starting this request.
                                userInfo.followState = response.following;
                                updateFollowText();
                            }
                        }

                        @Override
                        protected void onError() {
                            loadingProgress.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * 加载主播或观众的动态，关注，粉丝的数据信息
     *
     * @param userId
     */
    private void loadBehaviorData(String userId) {
        // Fills the following, followers and posts counts through the shared data source. A null
        // response, a non-zero code or a missing dataInfo leaves the earlier numbers, and errors
        // are ignored.
        dataSource.loadDataInfo(userId, new BeanCallback<UserCenterBehaviorDataInfo>(UserCenterBehaviorDataInfo.class) {
            @Override
            protected void onSuccess(UserCenterBehaviorDataInfo response) {
                if (response != null && response.code == 0 && response.dataInfo != null) {
                    followingText.setText(String.valueOf(response.dataInfo.following));
                    // The folloers field feeds the followers text, and posts go into fansText.
                    followersText.setText(String.valueOf(response.dataInfo.folloers));
                    fansText.setText(String.valueOf(response.dataInfo.posts));
                }
            }

            @Override
            protected void onError() {

            }
        });
    }
}
