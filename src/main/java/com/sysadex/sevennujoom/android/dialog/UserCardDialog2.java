/*
 * Shows a room user's profile card as a full-width dialog pinned to the bottom of the screen, with
 * moderation, follow, guild invite, private chat, report and co-host link actions. Callers open it
 * through showUserCard or showRankCard, which seed roomUser and host, show the dialog and call
 * loadRoomUser. loadRoomUser starts three independent requests: the full room user, the follow
 * status and the behavior counts. When the full user arrives, refreshControls binds the profile
 * and picks which controls are visible from the viewer's role string and the target's admin type.
 * Ban, kick and admin changes pass from onClick through showConfirm into a request method whose
 * callbacks show toasts and often dismiss.
 */
package com.sysadex.sevennujoom.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.debug.DebugLog;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.activities.ReportActivity;
import com.sysadex.sevennujoom.android.bean.RankBean;
import com.sysadex.sevennujoom.android.bean.RoomUser;
import com.sysadex.sevennujoom.android.biz.UserLevelIcons;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.EventLogger;
import com.sysadex.sevennujoom.android.jsonbean.UserCenterBehaviorDataInfo;
import com.sysadex.sevennujoom.android.models.Badge;
import com.sysadex.sevennujoom.android.models.Host;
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
import com.sysadex.sevennujoom.chat.b.IntParser;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.link.response.LinkTimeResponse;
import com.sysadex.sevennujoom.optimize.bean.FamilyInfo;
import com.sysadex.sevennujoom.optimize.bean.FissionBaseBean;
import com.sysadex.sevennujoom.optimize.callback.BeanCallback;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.FollowStatusParser;
import com.sysadex.sevennujoom.optimize.response.LogResponseParser;
import com.sysadex.sevennujoom.optimize.response.RoomUserParser;
import com.sysadex.sevennujoom.union.FamilyRequests;

import java.util.List;

/**
 * A single onClick handles every view registered in initViews, switching on the view id.
 */
public class UserCardDialog2 extends Dialog implements View.OnClickListener {

    /**
     * K, L and M are action codes that the moderation menu passes to showConfirm. showConfirm
     * hands them back inside its onConfirm callback to choose ban (K), kick (L) or the admin
     * toggle (M).
     */
    private static final short K = 101;
    private static final short L = 102;
    private static final short M = 105;

    private ImageView linkIcon;
    private ImageView moreIcon;
    private ImageView tipMessageIcon;
    private TextView adminTag;
    private SimpleDraweeView guildIcon;
    private TextView userNameText;
    private TextView coinsText;
    private ImageView genderIcon;
    private TextView hostIdText;
    private TextView levelText;
    private ImageView cardBgImage;
    private IconListView medalList;
    private TextView noMedalsText;
    private TextView followingText;
    private TextView followersText;
    private TextView fansText;
    private LinearLayout fansLayout;
    private View lineController;
    private TextView addFollowText;
    private RelativeLayout addFollowLayout;
    private RelativeLayout messageLayout;
    private RelativeLayout administratorsLayout;
    private RelativeLayout addGuildLayout;
    private LinearLayout controllerLayout;
    private HeadgearAvatarView avatarView;
    private ProgressBar loadingBar;
    private View cancelClickView;
    private ImageView whiteBgImage;

    /**
     * This is the context given to the constructor. setLinkIcon checks whether it is a LiveShow,
     * and the menus, toasts and report screen use it for strings and launching.
     */
    private Context ownerContext;

    private RoomUser roomUser;
    private Host host;
    /**
     * refreshControls sets this from the target's adminType "3". Until refreshControls runs, it
     * keeps its earlier value, which is false on a new dialog. It chooses the admin menu label,
     * the confirm text and the direction of the admin request.
     */
    private boolean isAdmin;
    /**
     * The viewer's role string. refreshControls and onClick compare it against "0" to "4" to
     * choose menus and visible controls.
     */
    private String role;
    /**
     * Read once in initViews from the current user. It is null when no user was available then,
     * and later changes to the current user are not picked up.
     */
    private FamilyInfo familyInfo;
    /**
     * The room id given at construction. sendLinkInvite and the report screen use it, not
     * host.getRoomId().
     */
    private int homeId;
    /**
     * Used only as a query helper: bindProfile calls queryUserBadgeList on it to turn the user's
     * badges into a displayable list.
     */
    private Badge badgeHelper = new Badge();
    private HostCardDialog.HostCardListener listener;
    private UserCenterDataSource dataSource;
    /**
     * The response code that setAdminRole treats as the room's administrator limit.
     */
    private final int adminLimitCode = 211;


    /**
     * All views are found and wired here, so showUserCard and showRankCard can use the view fields
     * right away.
     */
    public UserCardDialog2(@NonNull Context context,int homeId) {
        super(context, R.style.fullScreendialog);
        this.ownerContext = context;
        this.homeId = homeId;

        initViews();
    }

    private void initViews() {
        // The layout has to be set before any findViewById call. Otherwise every lookup below
        // returns null.
        setContentView(R.layout.dialog_user_card_live_show);

        linkIcon = (ImageView) findViewById(R.id.iv_link);
        moreIcon = (ImageView) findViewById(R.id.iv_more);
        tipMessageIcon = (ImageView) findViewById(R.id.iv_tip_message);
        adminTag = (TextView) findViewById(R.id.tv_manager_user);
        guildIcon = (SimpleDraweeView) findViewById(R.id.iv_guild_icon);
        userNameText = (TextView) findViewById(R.id.tv_user_name);
        coinsText = (TextView) findViewById(R.id.tv_conins);
        genderIcon = (ImageView) findViewById(R.id.iv_user_gender);
        hostIdText = (TextView) findViewById(R.id.tv_host_card_id);
        levelText = (TextView) findViewById(R.id.tv_user_level);
        cardBgImage = (ImageView) findViewById(R.id.iv_card_bg);
        medalList = (IconListView) findViewById(R.id.list_medals);
        noMedalsText = (TextView) findViewById(R.id.tv_no_medals);
        followingText = (TextView) findViewById(R.id.tv_following);
        followersText = (TextView) findViewById(R.id.tv_followers);
        fansText = (TextView) findViewById(R.id.tv_fans);
        fansLayout = (LinearLayout) findViewById(R.id.ll_fans);
        lineController = findViewById(R.id.line_controller);
        addFollowText = (TextView) findViewById(R.id.tv_add_follow);
        addFollowLayout = (RelativeLayout) findViewById(R.id.controller_add_follow);
        messageLayout = (RelativeLayout) findViewById(R.id.controller_message);
        administratorsLayout = (RelativeLayout) findViewById(R.id.controller_administrators);
        addGuildLayout = (RelativeLayout) findViewById(R.id.controller_add_guild);
        controllerLayout = (LinearLayout) findViewById(R.id.ll_controller);
        avatarView = (HeadgearAvatarView) findViewById(R.id.iv_common_avatar);
        loadingBar = (ProgressBar) findViewById(R.id.progress_loading);
        whiteBgImage = (ImageView) findViewById(R.id.iv_user_card_white_bg);
        cancelClickView = findViewById(R.id.v_click_cancel);

        // Only these views react to taps. tipMessageIcon, the texts and the medal list get no
        // listener.
        cancelClickView.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        adminTag.setOnClickListener(this);
        addFollowLayout.setOnClickListener(this);
        addGuildLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        administratorsLayout.setOnClickListener(this);
        linkIcon.setOnClickListener(this);

        dataSource = new UserCenterDataSource();

        // Makes the window full width with wrapped height, pins it to the bottom and slides it in
        // with the bottom-to-top animation. Clearing the decor padding lets the card reach both
        // screen edges.
        Window window = getWindow();
        if (window != null) {
            View decor = window.getDecorView();
            decor.setPadding(0,0,0,0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            params.windowAnimations = R.style.BottomToTopAnim;
            window.setAttributes(params);
        }

        if (MyApplication.getCurrentUser() != null) {
            familyInfo = MyApplication.getCurrentUser().familyInfo;
        }
    }

    @Override
    public void onClick(View v) {
        // Each case starts one action. Several cases dismiss before or after they delegate, so the
        // card closes as it hands off to another screen or to the listener.
        switch (v.getId()) {
        case R.id.tv_manager_user:
            if (roomUser != null) {
                String[] menus = null;
                // Role "3", or role "2" looking at a target with adminType "1", gets only ban and
                // kick. Every other role also gets the admin toggle. For example, role "1" viewing
                // an adminType "0" user with isAdmin false sees three items, the last being set as
                // administrator.
                if ("3".equals(role) || ("2".equals(role) && "1".equals(roomUser.getAdminType()))) {
                    menus = new String[]{ownerContext.getString(R.string.ban), ownerContext.getString(R.string.kick_out)};
                } else {
                    String adminTip = (isAdmin) ?
                        ownerContext.getString(R.string.cancel_as_administrator) : ownerContext.getString(R.string.set_as_administrator);
                    menus = new String[]{ownerContext.getString(R.string.ban), ownerContext.getString(R.string.kick_out), adminTip};
                }

                // Menu positions map straight to action codes: 0 is K (ban), 1 is L (kick), 2 is M
                // (admin). The menu array must keep this order.
                ListDialog dialog = new ListDialog(ownerContext, ownerContext.getString(R.string.sv_cancel), menus,
                    new ListDialog.ItemSelectListener() {
                        @Override
                        public void onItemSelected(String item, int position) {
                            switch (position) {
                            case 0:
                                showConfirm(K);
                                break;
                            case 1:
                                showConfirm(L);
                                break;
                            case 2:
                                showConfirm(M);
                                break;
                            default:
                                break;
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                dialog.display();
            }
            break;
        case R.id.controller_add_follow:
            toggleFollow();
            break;
        case R.id.controller_administrators:
            // Opening the administrator list is left to the listener. The card dismisses even when
            // no listener is set.
            if (listener != null) {
                listener.onAdmin();
            }
            dismiss();
            break;
        case R.id.controller_add_guild:
            addToGuild();
            break;
        case R.id.controller_message:
            // Clears the shared new-message flag so the unread dot stays hidden the next time a
            // card opens. Dismissing before the login check means a logged-out user goes to login
            // with the card already closed.
            HostCardDialog.hasNewMessage = false;
            EventLogger.logClick("hostcard", "prichat");
            dismiss();
            if (!MyApplication.isLoggedIn()) {
                IntentLauncher.openLogin(getContext());
                break;
            }
            if (listener != null)
                listener.onPrivateChat();
            break;
        case R.id.iv_link:
            // When the target's liveConnectionState is 3, a toast is shown and no new invite is
            // sent.
            if (roomUser.liveConnectionState == 3) {
                ToastHelper.showSingleToastResource(R.string.inviting);
                return;
            }
            sendLinkInvite();
            break;
        case R.id.iv_more:
            // The more menu has only the report item. It opens the report screen with homeId and
            // the target's user id.
            ListDialog dialog = new ListDialog(ownerContext, ownerContext.getString(R.string.sv_cancel),
                new String[]{ownerContext.getString(R.string.sv_share_report)}, new ListDialog.ItemSelectListener() {
                    @Override
                    public void onItemSelected(String item, int position) {
                        switch (position) {
                        case 0:
                            ReportActivity.start(ownerContext, "" + homeId, roomUser.getUserId());
                            break;
                        default:
                            break;
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            dialog.display();
            break;
        case R.id.v_click_cancel: // 点击透明区域取消
            dismiss();
            break;

        case R.id.iv_common_avatar:
            // The avatar opens the target's user center for logged-in viewers and the login screen
            // for others. The card dismisses in both cases.
            if (MyApplication.isLoggedIn()) {
                IntentLauncher.openUserCenter(getContext(), roomUser.getUserId() + "");
            } else {
                IntentLauncher.openLogin(getContext());
            }
            dismiss();
            break;
        default:
            break;
        }
    }

    /**
     * The icon becomes visible only when the owner is a LiveShow that is not finishing, is
     * connected and has a roomManager with liveConnect set. Otherwise the icon keeps whatever
     * visibility it already had.
     */
    private void setLinkIcon(int linkState) {
        if (ownerContext instanceof LiveShow &&
            !((LiveShow) ownerContext).isFinishing() &&
            (((LiveShow)ownerContext).isConnected) &&
            ((LiveShow)ownerContext).roomManager != null &&
            ((LiveShow)ownerContext).roomManager.liveConnect) {
            linkIcon.setVisibility(View.VISIBLE);
            // States 2, 3 and 4 choose the three link drawables. Any other state makes the icon
            // visible but leaves its image unchanged.
            switch (linkState) {
            case 2:
                linkIcon.setImageResource(R.drawable.icon_user_card_link_1);
                break;
            case 3:
                linkIcon.setImageResource(R.drawable.icon_user_card_link_2);
                break;
            case 4:
                linkIcon.setImageResource(R.drawable.icon_user_card_link_3);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Invites the target to link with the host. homeId is sent as a string and the user id is
     * parsed to an int, so a non-numeric user id throws NumberFormatException before any request
     * is sent.
     */
    private void sendLinkInvite() {
        if (roomUser != null) {
            if (DebugLog.enabled) {
                DebugLog.getInstance().log("lianmai", "HOST_AUDIENCE_LINK",
                    "host invite userid:" + roomUser.getUserId());
            }
            ApiRequests.inviteSend(String.valueOf(homeId), Integer.parseInt(roomUser.getUserId()))
                .parseWith(new LinkTimeResponse()).enqueue(new ModelCallback<LinkTimeResponse>() {
                @Override
                protected void onSuccess(LinkTimeResponse linkTimeResponse) {
                    if (DebugLog.enabled) {
                        DebugLog.getInstance().log("lianmai", "HOST_AUDIENCE_LINK",
                            "host invite userid,resultcode:" + roomUser.getUserId() + "," + linkTimeResponse.parsedCode);
                    }
                    // Code 0 switches the icon to the state-3 drawable but does not write
                    // liveConnectionState. Codes 69016 and 69105 share the cannot-connect toast,
                    // and any other code shows the generic failure toast.
                    switch (linkTimeResponse.parsedCode) {
                    case 0:
                        setLinkIcon(3);
                        break;
                    case 69016:
                        ToastHelper.showSingleToastResource(R.string.linking_cannot_connect);
                        break;
                    case 69105:
                        ToastHelper.showSingleToastResource(R.string.linking_cannot_connect);
                        break;
                    default:
                        ToastHelper.showSingleToastResource(R.string.request_failed);
                        break;
                    }
                }

                @Override
                protected void onError() {
                    if (DebugLog.enabled) {
                        DebugLog.getInstance().log("lianmai", "HOST_AUDIENCE_LINK",
                            "host invite userid,result failed:" + roomUser.getUserId());
                    }
                    ToastHelper.showSingleToastResource(R.string.request_failed);
                }
            });
        }
    }

    /**
     * Builds the confirm dialog's icon, title and message for the action. For M the wording
     * depends on isAdmin. An unknown action leaves icon 0 and empty strings. The action is
     * captured so that onConfirm can switch on it again and call the matching request.
     */
    private void showConfirm(final int action) {
        int tipResource = 0;
        String title = "";
        String message = "";
        switch (action) {
        case K:
            tipResource = R.drawable.icon_dialog_ban;
            title = getContext().getString(R.string.tip_user_card_mute_title);
            message = getContext().getString(R.string.tip_user_card_mute);
            break;
        case L:
            tipResource = R.drawable.icon_dialog_kick;
            title = getContext().getString(R.string.tip_user_card_remove_title);
            message = getContext().getString(R.string.tip_user_card_remove);
            break;
        case M:
            if (isAdmin) {
                tipResource = R.drawable.icon_admin_remove;
                title = getContext().getString(R.string.tip_user_card_admin_cancle_title);
                message = getContext().getString(R.string.tip_user_card_admin_cancle);
            } else {
                tipResource = R.drawable.icon_admin_set;
                title = getContext().getString(R.string.tip_user_card_admin_title);
                message = getContext().getString(R.string.tip_user_card_admin);
            }
            break;
        default:
            break;
        }
        String cancelText = getContext().getString(R.string.cancel);
        String confirmText = getContext().getString(R.string.leave_confirm_dialog_finish);
        DialogUtils.showConfirmDialog(ownerContext, tipResource, title, message, confirmText, cancelText,
            new ConfirmCallback() {

                @Override
                public void onConfirm() {
                    switch (action) {
                    case K:
                        muteUser();
                        break;
                    case L:
                        removeUser();
                        break;
                    case M:
                        setAdminRole();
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
     * A null user is replaced with one built from host when isNeedCallApi is true. Otherwise
     * nothing happens and the dialog is not shown. host is dereferenced for the room id, so it
     * must be non-null on every path. The views are bound only after loadRoomUser's response
     * arrives.
     */
    public void showUserCard(RoomUser user, Host host, boolean isNeedCallApi,String liveShowRole,HostCardDialog.HostCardListener listener) {
        if (user == null) {
            if (isNeedCallApi) {
                user = new RoomUser();
                fillFromHost(user, host);
            } else {
                return;
            }
        }
        this.listener = listener;
        roomUser = user;
        this.host = host;
        role = liveShowRole;
        show();
        loadRoomUser(user.getUserId(), user.getUserType(), host.getRoomId());
    }

    /**
     * Opens the card from a ranking entry. The viewer role comes from login info 3, and listener
     * keeps whatever value an earlier showUserCard gave it. The message button is hidden here, but
     * refreshControls may show it again for a self card under role "1" or a target with adminType
     * "1".
     */
    public void showRankCard(RankBean rankBean) {
        roomUser = new RoomUser();
        messageLayout.setVisibility(View.GONE);
        fillFromRank(roomUser, rankBean);
        role = MyApplication.getLoginInfo(3);
        show();
        loadRoomUser(rankBean.userId + "", rankBean.userType + "", rankBean.roomId);
    }

    /**
     * Marks the target with adminType "0" and builds a fresh Host that carries only the room id.
     * loadRoomUser and the moderation requests read that room id, and toggleFollow calls
     * setFavorite on this Host.
     */
    private void fillFromRank(RoomUser user, RankBean bean) {
        user.setUserId(bean.userId + "");
        user.setUserName(bean.nickName);
        user.setUserType(bean.userType + "");
        user.setHeadPic(bean.headPic);
        user.setVipValue(bean.vip);
        user.setAdminType("0");
        user.setBadges(bean.ranBadge);
        host = new Host();
        host.setRoomId(bean.roomId);
    }

    /**
     * Gives the synthesized user adminType "1" and userType "0". refreshControls treats adminType
     * "1" as a target that can receive private messages and never shows a link icon for it.
     */
    private void fillFromHost(RoomUser user, Host host) {
        user.setAdminType("1");
        user.setUserId(host.getUserId() + "");
        user.setUserName(host.getNickName());
        user.setUserType("0");
        user.setHeadPic(host.getHeadPic());
        user.setVipValue(host.VIP);
    }

    /**
     * Runs after the full user has loaded. It binds the profile first, then sets isAdmin, then
     * chooses controls. Comparing against login info 1 separates the viewer's own card from other
     * users' cards.
     */
    private void refreshControls() {
        bindProfile();
        isAdmin = "3".equals(roomUser.getAdminType());
        if (roomUser.getUserId().equals(MyApplication.getLoginInfo(1))) {
            fansLayout.setVisibility(View.VISIBLE);
            moreIcon.setVisibility(View.GONE);
            adminTag.setVisibility(View.GONE);
            linkIcon.setVisibility(View.GONE);
            int type = -1;
            // Maps role "1" to type 0 and every other role to -1. Only type 0 shows the controller
            // row on one's own card, with the admin list and message buttons.
            switch (role) {
            case "1":
                type = 0;
                break;
            default:
                break;
            }
            switch (type) {
            case 0:
                controllerLayout.setVisibility(View.VISIBLE);
                lineController.setVisibility(View.VISIBLE);
                addFollowLayout.setVisibility(View.GONE);
                addGuildLayout.setVisibility(View.GONE);
                administratorsLayout.setVisibility(View.VISIBLE);
                messageLayout.setVisibility(View.VISIBLE);
                tipMessageIcon.setVisibility(HostCardDialog.hasNewMessage ? View.VISIBLE : View.GONE);
                break;
            default:
                controllerLayout.setVisibility(View.GONE);
                lineController.setVisibility(View.GONE);
                break;
            }
        } else {
            fansLayout.setVisibility(View.GONE);
            lineController.setVisibility(View.VISIBLE);
            controllerLayout.setVisibility(View.VISIBLE);
            // Shows guild invite only when the viewer has familyInfo with duties 10, 8 or 4 and
            // the target has no family (null unionInfo or familyId 0). Example: duties 8 with
            // target familyId 0 shows it, while duties 8 with familyId 12 hides it.
            if (familyInfo == null) {
                addGuildLayout.setVisibility(View.GONE);
            } else if (familyInfo.getDuties() == 10 || familyInfo.getDuties() == 8 || familyInfo.getDuties() == 4) {
                if (roomUser.unionInfo != null && roomUser.unionInfo.getFamilyId() != 0) {
                    addGuildLayout.setVisibility(View.GONE);
                } else {
                    addGuildLayout.setVisibility(View.VISIBLE);
                }
            } else {
                addGuildLayout.setVisibility(View.GONE);
            }
            addFollowLayout.setVisibility(View.VISIBLE);
            // The message button and its unread dot appear only for targets with adminType "1".
            // The dot follows the shared hasNewMessage flag.
            if ("1".equals(roomUser.getAdminType())) {
                messageLayout.setVisibility(View.VISIBLE);
                tipMessageIcon.setVisibility(HostCardDialog.hasNewMessage ? View.VISIBLE : View.GONE);
            } else {
                messageLayout.setVisibility(View.GONE);
                tipMessageIcon.setVisibility(View.GONE);
            }
            administratorsLayout.setVisibility(View.GONE);
            moreIcon.setVisibility(View.VISIBLE);
            // Role "0" hides the moderation tag, and roles "1" and "2" show it. Roles "3" and "4"
            // show it unless the target has adminType "1". Any other role leaves its visibility
            // unchanged.
            switch (role) {
            case "0":
                adminTag.setVisibility(View.GONE);
                break;
            case "1":
                adminTag.setVisibility(View.VISIBLE);
                break;
            case "3":
            case "4":
                if ("1".equals(roomUser.getAdminType())) {
                    adminTag.setVisibility(View.GONE);
                } else {
                    adminTag.setVisibility(View.VISIBLE);
                }
                break;
            case "2":
                adminTag.setVisibility(View.VISIBLE);
                break;
            default:
                break;
            }
            // Only adminType "0" targets can have a link icon. State 1 hides it, states 2 to 4 go
            // through setLinkIcon, and other states leave it as it was.
            if (roomUser.getAdminType().equals("0")) {
                switch (roomUser.liveConnectionState) {
                case 1:
                    linkIcon.setVisibility(View.GONE);
                    break;
                case 2:
                case 3:
                case 4:
                    setLinkIcon(roomUser.liveConnectionState);
                    break;
                default:
                    break;
                }
            } else {
                linkIcon.setVisibility(View.GONE);
            }

        }
    }

    /**
     * With headgear (non-zero headgearId), the card background moves down 14dp and the
     * tap-to-close strip and white background offset grow to 70dp, instead of 0dp and 47dp. Each
     * bind gives the strip new LinearLayout params, so only its height carries over between binds.
     */
    private void bindProfile() {
        ViewGroup.LayoutParams clickParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams cardBgParams = (FrameLayout.LayoutParams)cardBgImage.getLayoutParams();
        FrameLayout.LayoutParams whiteBgParams = (FrameLayout.LayoutParams)whiteBgImage.getLayoutParams();
        if (roomUser.headgearId != 0) {
            cardBgParams.topMargin = ScreenUtils.dpToPx(14.0F);
            clickParams.height = ScreenUtils.dpToPx(70.0F);
            whiteBgParams.topMargin = ScreenUtils.dpToPx(70.0F);
        } else {
            cardBgParams.topMargin = ScreenUtils.dpToPx(0.0F);
            clickParams.height = ScreenUtils.dpToPx(47.0F);
            whiteBgParams.topMargin = ScreenUtils.dpToPx(47.0F);
        }
        cancelClickView.setLayoutParams(clickParams);
        cardBgImage.setLayoutParams(cardBgParams);
        whiteBgImage.setLayoutParams(whiteBgParams);

        // The avatar frame appears only when the card background info has a non-empty head
        // picture.
        if (roomUser.userCardBgInfo != null && !TextUtils.isEmpty(roomUser.userCardBgInfo.cardHeadPic)) {
            avatarView.setNeedCardBg(true);
            avatarView.setCardBg(roomUser.userCardBgInfo.cardHeadPic);
        } else {
            avatarView.setNeedCardBg(false);
        }
        // The user id is parsed with IntParser for the avatar together with the head picture and
        // headgear id.
        avatarView.dynamicUISize(roomUser.getHeadPic(), roomUser.headgearId, IntParser.parseInt(roomUser.getUserId()));
        avatarView.setVip(roomUser.getVipValue(), 20);
        coinsText.setText(NumberFormatter.format(roomUser.getTotalCost()));
        if (roomUser.userCardBgInfo != null && !TextUtils.isEmpty(roomUser.userCardBgInfo.cardPic)) {
            ImageLoader.load(getContext(), roomUser.userCardBgInfo.cardPic , cardBgImage);
        } else {
            // Resource 0 clears the image, so a reused dialog does not keep the previous user's
            // card background.
            cardBgImage.setImageResource(0);
        }

        // The guild badge shows only when the union has a non-empty badge URL. The URL goes
        // through ApiConstants.resolveUrl before it is loaded.
        if (roomUser.unionInfo != null && !TextUtils.isEmpty(roomUser.unionInfo.getBadgeUrl())) {
            guildIcon.setVisibility(View.VISIBLE);
            ImageUtils.loadUrl(guildIcon,ApiConstants.resolveUrl(roomUser.unionInfo.getBadgeUrl()));
        } else {
            guildIcon.setVisibility(View.GONE);
        }
        userNameText.setText(roomUser.getUserName());
        VipBadgeHelper.showGender(genderIcon, roomUser.getSex());
        // host_id and host_level are format strings that receive the user id and the rich level.
        // The level also picks the label's background drawable.
        hostIdText.setText(String.format(getContext().getResources().getString(R.string.host_id), roomUser.getUserId()));
        levelText.setText(String.format(getContext().getResources().getString(R.string.host_level), roomUser.getRichLevel()));
        levelText.setBackgroundResource(UserLevelIcons.getLevelBackgroundRes(roomUser.getRichLevel()));
        // An empty badge list shows the no-medals text instead of the list. A non-empty list is
        // shown with a length setting of 8.
        List<Badge> badges = badgeHelper.queryUserBadgeList(ownerContext, roomUser.getBadges());
        if (badges.size() > 0) {
            noMedalsText.setVisibility(View.GONE);
            medalList.setVisibility(View.VISIBLE);
            medalList.setBadgeLength(8);
            medalList.setBadgeList(badges);
        } else {
            noMedalsText.setVisibility(View.VISIBLE);
            medalList.setVisibility(View.GONE);
        }
    }

    /**
     * The label names the action the next tap will perform. A followed user shows the unfollow
     * text in the common text color, and anyone else shows the follow text in the accent color.
     */
    private void refreshFollowButton() {
        if (roomUser.isFollow) {
            addFollowText.setText(getContext().getString(R.string.un_follow));
            addFollowText.setTextColor(ownerContext.getResources().getColor(R.color.sv_common_text_color));
        } else {
            addFollowText.setText(getContext().getString(R.string.add_follow));
            addFollowText.setTextColor(ownerContext.getResources().getColor(R.color.c_0bc2c6));
        }
    }

    /**
     * Picks one of four format strings from the set-or-unset and success flags and fills in the
     * user name. The card is dismissed after every result.
     */
    private void showAdminResult(boolean isSetAdmin, boolean isSuccess) {
        String msg = "";
        if (isSetAdmin) {
            if (isSuccess) {
                msg = getContext().getString(R.string.admin_set_success);
            } else {
                msg = getContext().getString(R.string.admin_set_failed);
            }
        } else {
            if (isSuccess) {
                msg = getContext().getString(R.string.admin_unset_success);
            } else {
                msg = getContext().getString(R.string.admin_unset_failed);
            }
        }
        msg = String.format(msg, roomUser.getUserName());
        ToastHelper.showSingleToast(msg);
        dismiss();
    }

    /**
     * Requests the opposite of the current isFollow. The local flag flips only after a successful
     * response. It then reloads the behavior counts so the follower number updates, and passes the
     * new state to host and to the listener.
     */
    private void toggleFollow() {
        loadingBar.setVisibility(View.VISIBLE);
        ApiRequests.favoritePushState(roomUser.getUserId(), false, !roomUser.isFollow).parseWith(new LogResponseParser())
            .enqueue(new ModelCallback<LogResponseParser>() {
                @Override
                protected void onSuccess(LogResponseParser responseParser) {
                    loadingBar.setVisibility(View.GONE);
                    if (responseParser.isSuccess()) {
                        roomUser.isFollow = !roomUser.isFollow;
                        refreshFollowButton();
                        loadBehaviorData(roomUser.getUserId());
                        host.setFavorite(roomUser.isFollow);
                        if (listener != null) {
                            listener.onFollowChanged(roomUser.isFollow);
                        }
                    } else {
                        // A response without success goes through onError, so the toast and
                        // spinner handling stay in one place.
                        onError();
                    }
                }

                @Override
                protected void onError() {
                    loadingBar.setVisibility(View.GONE);
                    // isFollow has not been flipped at this point, so true means an unfollow
                    // failed and false means a follow failed.
                    if (roomUser.isFollow) {
                        Toast.makeText(ownerContext, ownerContext.getString(R.string.niquxiaoguanzhulshibai),Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ownerContext, ownerContext.getString(R.string.niguanzhulshibia),Toast.LENGTH_SHORT).show();
                    }
                }
            });
    }

    /**
     * Reachable only through the guild button, which refreshControls shows only when familyInfo is
     * non-null. The user id is parsed with Integer.valueOf for the family invite.
     */
    private void addToGuild() {
        loadingBar.setVisibility(View.VISIBLE);
        FamilyRequests.inviteToFamily(Integer.valueOf(roomUser.getUserId()), familyInfo.getFamilyId()).parseWith(new LogResponseParser())
            .enqueue(new ModelCallback<LogResponseParser>() {
                @Override
                protected void onSuccess(LogResponseParser responseparser) {
                    loadingBar.setVisibility(View.GONE);
                    // Code 0 and codes 70005, 70006, 70007, 70009 and 70019 each have their own
                    // toast. Any other code falls through to onError's generic failure toast.
                    switch (responseparser.code) {
                    case 0:
                        ToastHelper.showSingleToast(ownerContext.getString(R.string.successfully));
                        break;
                    case 70005:
                        ToastHelper.showSingleToast(ownerContext.getString(R.string.union_code70005_msg));
                        break;
                    case 70006:
                        ToastHelper.showSingleToast(ownerContext.getString(R.string.union_apply_code70006_msg));
                        break;
                    case 70007:
                        ToastHelper.showSingleToast(ownerContext.getString(R.string.union_user_max));
                        break;
                    case 70009:
                        ToastHelper.showSingleToast(ownerContext.getString(R.string.union_apply_code70009_msg));
                        break;
                    case 70019:
                        ToastHelper.showSingleToast(ownerContext.getString(R.string.union_code70019_msg));
                        break;
                    default:
                        onError();
                        break;
                    }
                }

                @Override
                protected void onError() {
                    loadingBar.setVisibility(View.GONE);
                    ToastHelper.showSingleToast(ownerContext.getString(R.string.union_code_failed_msg));
                }
            });
    }

    /**
     * Sends !isAdmin, which sets administrator when the target is not one and removes it when the
     * target is one. The dialog is locked against cancel once the request is issued, and each
     * callback path restores both cancel flags before acting.
     */
    private void setAdminRole() {
       ApiRequests.setRoomAdmin(host.getRoomId(), roomUser.getUserId(), !isAdmin).send(new BeanCallback<FissionBaseBean>(FissionBaseBean.class) {
           @Override
           protected void onSuccess(FissionBaseBean json) {
               setCanceledOnTouchOutside(true);
               setCancelable(true);
               if (json == null) {
                   showAdminResult(!isAdmin, false);
               } else if (json.code == 0) {
                   showAdminResult(!isAdmin, true);
                   if(isAdmin) {
                       Intent canceledAdminIntent = new Intent("host_cancel_admin");
                       canceledAdminIntent.putExtra("cancel_uid", roomUser.getUserId());
                       LocalBroadcastManager.getInstance(getContext()).sendBroadcast(canceledAdminIntent);
                   }
               } else if (json.code == adminLimitCode){
                   if(!isAdmin){
                       Toast.makeText(getContext(), getContext().getString(R.string.admin_num_max), Toast.LENGTH_LONG).show();
                       dismiss();
                   }
               }else if(json.code == 240){
                   if(!isAdmin){
                       ToastHelper.showSingleToastResource(R.string.user_cannot_set_admin);
                       dismiss();
                   }
               } else {
                   showAdminResult(!isAdmin, false);
               }
           }

           @Override
           protected void onError() {
               setCanceledOnTouchOutside(true);
               setCancelable(true);
               showAdminResult(!isAdmin, false);
           }

           @Override
           protected void onEmpty() {
               setCanceledOnTouchOutside(true);
               setCancelable(true);
               showAdminResult(!isAdmin, false);
           }
       });
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Mutes the target in host's room using its user id and user type. Code 0 dismisses and toasts
     * success, and a non-zero code toasts failure while the card stays open. A null body shows
     * nothing.
     */
    private void muteUser() {
        ApiRequests.muteUser(roomUser.getUserId(), host.getRoomId(), roomUser.getUserType()).send(new BeanCallback<FissionBaseBean>(FissionBaseBean.class) {

            @Override
            protected void onSuccess(FissionBaseBean json) {
                if (json != null) {
                    if (json.code == 0) {
                        dismiss();
                        ToastHelper.showSingleToast(String.format(getContext().getResources()
                            .getString(R.string.mute_success_text), roomUser.getUserName()));
                    } else {
                        ToastHelper.showSingleToast(String.format(getContext().getResources()
                            .getString(R.string.mute_failed_text), roomUser.getUserName()));
                    }
                }
            }

            @Override
            protected void onError() {
                ToastHelper.showSingleToast(String.format(getContext().getString(R.string.mute_failed_text), roomUser.getUserName()));
            }

            @Override
            protected void onEmpty() {
                ToastHelper.showSingleToast(String.format(getContext().getString(R.string.mute_failed_text), roomUser.getUserName()));
            }
        });
    }

    /**
     * Kicks the target from host's room with the same handling as muteUser: code 0 dismisses with
     * a success toast, other codes toast failure, and a null body shows nothing.
     */
    private void removeUser() {
        ApiRequests.kickUser(roomUser.getUserId(), host.getRoomId(), roomUser.getUserType()).send(new BeanCallback<FissionBaseBean>(FissionBaseBean.class) {

            @Override
            protected void onSuccess(FissionBaseBean json) {
                if (json != null) {
                    if (json.code == 0) {
                        dismiss();
                        ToastHelper.showSingleToast(String.format(getContext().getResources()
                            .getString(R.string.remove_success_text), roomUser.getUserName()));
                    } else {
                        ToastHelper.showSingleToast(String.format(getContext().getResources()
                            .getString(R.string.remove_failed_text), roomUser.getUserName()));
                    }
                }
            }

            @Override
            protected void onError() {
                ToastHelper.showSingleToast(String.format(getContext().getString(R.string.remove_failed_text), roomUser.getUserName()));
            }

            @Override
            protected void onEmpty() {
                ToastHelper.showSingleToast(String.format(getContext().getString(R.string.remove_failed_text), roomUser.getUserName()));
            }
        });
    }

    /**
     * Starts three requests at once: the full room user, the behavior counts and the follow
     * status, which can return in any order. Only the first is inside the try. A non-numeric
     * userType throws at parseInt before that request is enqueued, and the other two still run.
     */
    private void loadRoomUser(String userId, String userType, int roomId) {
        loadingBar.setVisibility(View.VISIBLE);
        try {
            ApiRequests.roomUserV4(userId, roomId + "", Integer.parseInt(userType)).parseWith(new RoomUserParser()).enqueue(new ModelCallback<RoomUserParser>() {
                @Override
                protected void onSuccess(RoomUserParser responseParser) {
                    loadingBar.setVisibility(View.GONE);
                    // With no user in the response, onError runs and shows the failure toast. The
                    // card keeps the preliminary data, and refreshControls is never called.
                    if (responseParser.user == null) {
                        onError();
                    } else {
                        // The server's user object replaces the preliminary one entirely. The
                        // seeded fields and any isFollow already written onto the old object do
                        // not carry over.
                        roomUser = responseParser.user;
                        refreshControls();
                    }
                }

                @Override
                protected void onError() {
                    loadingBar.setVisibility(View.GONE);
                    ToastHelper.showSingleToastResource(R.string.request_failed);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadBehaviorData(userId);
        loadFollowStatus(userId);

    }

    /**
     * Runs only for logged-in viewers. isFollow is written onto whichever roomUser is current when
     * the response returns. Failures are ignored and the button keeps its current text.
     */
    private void loadFollowStatus(String userId) {
        if (MyApplication.isLoggedIn()) {
            ApiRequests.favoriteUser(userId).parseWith(new FollowStatusParser()).enqueue(new ModelCallback<FollowStatusParser>() {
                @Override
                protected void onSuccess(FollowStatusParser responseParser) {
                    if (responseParser.isSuccess() && roomUser != null) {
                        roomUser.isFollow = responseParser.following;
                        refreshFollowButton();
                    }
                }

                @Override
                protected void onError() {

                }
            });
        }
    }

    /**
     * Updates the three count labels only when the response has code 0 and non-null dataInfo. The
     * fans label shows the posts field. Errors are ignored, so earlier counts remain.
     */
    private void loadBehaviorData(String userId) {
        dataSource.loadDataInfo(userId, new BeanCallback<UserCenterBehaviorDataInfo>(UserCenterBehaviorDataInfo.class) {
            @Override
            protected void onSuccess(UserCenterBehaviorDataInfo json) {
                if (json != null && json.code == 0 && json.dataInfo != null) {
                    followingText.setText(String.valueOf(json.dataInfo.following));
                    followersText.setText(String.valueOf(json.dataInfo.folloers));
                    fansText.setText(String.valueOf(json.dataInfo.posts));
                }
            }

            @Override
            protected void onError() {

            }
        });
    }

}
