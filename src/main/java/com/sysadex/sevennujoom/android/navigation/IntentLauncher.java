/*
 * Builds and starts Intents for the app's screens, so callers need only a Context and the ids the
 * target page reads. Most methods create an explicit Intent for one activity class, attach
 * string-keyed extras and start it from the given Context. The ForResult variants take an
 * Activity, so the reply comes back to that activity's onActivityResult under the caller's request
 * code. Methods without a Context use the application context held by MyApplication and add
 * FLAG_ACTIVITY_NEW_TASK. A few launchers check MyApplication's login state first and open a login
 * screen instead, and exitApp shuts down the socket service and image pipeline before ending the
 * tasks and the process.
 */
package com.sysadex.sevennujoom.android.navigation;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.sysadex.sevennujoom.android.activities.BalanceActivityNew;
import com.sysadex.sevennujoom.android.activities.BaseActivity;
import com.sysadex.sevennujoom.android.activities.GarageActivityNew;
import com.sysadex.sevennujoom.android.activities.HelpActivity;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.activities.LoginActivity;
import com.sysadex.sevennujoom.android.activities.MyVipActivity;
import com.sysadex.sevennujoom.android.activities.PurchaseDetaileActivity;
import com.sysadex.sevennujoom.android.activities.RankActivity;
import com.sysadex.sevennujoom.android.activities.RechargeChannelActivity;
import com.sysadex.sevennujoom.android.activities.RechargeDetaileActivity;
import com.sysadex.sevennujoom.android.activities.StoreUserBuyActivity;
import com.sysadex.sevennujoom.android.activities.TaskActivity;
import com.sysadex.sevennujoom.android.activities.UpdatingActivity;
import com.sysadex.sevennujoom.android.events.MainEvents;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.android.usercenter.UserCenterActivity;
import com.sysadex.sevennujoom.chat.chat.ChatRoomActivity;
import com.sysadex.sevennujoom.chat.chat.GuildChatRoomActivity;
import com.sysadex.sevennujoom.chat.room.activities.CreateRoomActivity;
import com.sysadex.sevennujoom.home.MainActivity2;
import com.sysadex.sevennujoom.home.message.MessageCenterActivity;
import com.sysadex.sevennujoom.search.SearchActivity;
import com.sysadex.sevennujoom.shop.activities.CardBgReplaceActivity;
import com.sysadex.sevennujoom.shop.activities.ExpressionDetailActivity;
import com.sysadex.sevennujoom.shop.bean.ExpressionListBean;
import com.sysadex.sevennujoom.shortvideo.activity.SvIntentVideoActivity;
import com.sysadex.sevennujoom.shortvideo.activity.SvTopicActivity;
import com.sysadex.sevennujoom.union.union.activities.ApplyListActivity;
import com.sysadex.sevennujoom.union.union.activities.BonusCoinsDetailActivity;
import com.sysadex.sevennujoom.union.union.activities.BonusCoinsHomeActivity;
import com.sysadex.sevennujoom.union.union.activities.CreateUnionActivity;
import com.sysadex.sevennujoom.union.union.activities.MemberListActivity;
import com.sysadex.sevennujoom.union.union.activities.UnionDetailActivity;
import com.sysadex.sevennujoom.union.union.activities.UnionDonateActivity;
import com.sysadex.sevennujoom.union.union.activities.UnionDonateRankActivity;
import com.sysadex.sevennujoom.union.union.activities.UnionEditNoticeActivity;
import com.sysadex.sevennujoom.union.union.activities.UnionListActivity;
import com.sysadex.socket.GlobalSocketListener;

import java.util.List;

/**
 * 用于统一生成各个目标页面的Intent
 */
public class IntentLauncher {

    /**
     * Receivers that register a filter with this same action string are told that a recharge has
     * completed.
     */
    public static final String USER_RECHARGE_SUCCESS_ACTION = "user_recharge_success";
    public static final String SAY_GOODBYE_ACTION = "say_goodbye";

    /**
     * Goes through LocalBroadcastManager, so only receivers registered inside this app's process
     * with USER_RECHARGE_SUCCESS_ACTION get it, and other apps never see it.
     */
    public static void sendRechargeSuccessBroadcast(Context context) {
        Intent intent = new Intent(USER_RECHARGE_SUCCESS_ACTION);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void openLogin(Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets the login screen start from any Context, including the application context
        // or a service, and not only from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }


    public static void openRechargeChannelFrom(Context context, int roomId, int fromType) {
        Intent intent = new Intent(context, RechargeChannelActivity.class);
        // The room extras are attached only for a positive room id. With roomId 0 or below,
        // fromType is dropped as well and the page opens exactly as openRechargeChannel opens it.
        if (roomId > 0) {
            intent.putExtra("fromType", fromType);
            intent.putExtra("roomId", roomId);
        }
        context.startActivity(intent);
    }

    public static void openRechargeChannel(Context context) {
        context.startActivity(new Intent(context, RechargeChannelActivity.class));
    }


    public static void openRechargeDetail(Context context, int totalNum) {
        Intent intent = new Intent(context, RechargeDetaileActivity.class);
        // Extra keys here and below are plain strings that must match what the target activity
        // reads. Renaming only one side loses the value without any error.
        intent.putExtra("total_num", totalNum);
        context.startActivity(intent);
    }

    public static void openPurchaseDetail(Context context, int coinCount, int diamondCount) {
        Intent intent = new Intent(context, PurchaseDetaileActivity.class);
        intent.putExtra("total_coin_num", coinCount);
        intent.putExtra("total_diamond_num", diamondCount);
        context.startActivity(intent);
    }

    public static void openUpdating() {
        // In debug builds the update screen is never shown and the call does nothing.
        if (!MyApplication.isDebugBuild) {
            // No caller context is passed, so the application context is used, and that is why
            // NEW_TASK is added below.
            Context context = MyApplication.appContext;
            Intent intent = new Intent(context, UpdatingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void openStoreUserBuy(Context context, int id, int type) {
        // Logged-out users are sent to the login page instead of the store screen.
        if (MyApplication.isLoggedIn()) {
            Intent intent = new Intent(context, StoreUserBuyActivity.class);
            intent.putExtra("key_id", id);
            intent.putExtra("key_type", type);
            // Only an Activity can receive a result, so for any other Context type no screen is
            // started at all. Request code 1 is the value the caller's onActivityResult has to
            // check.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 1);
            }
        } else {
            DensityUtil.startLoginActivity(context, false);
        }
    }

    /**
     * Same as openStoreUserBuy with an extra key_fast boolean. The login check and the
     * Activity-only start behave the same way.
     */
    public static void openStoreUserBuyFast(Context context, int id, int type, boolean isFast) {
        if (MyApplication.isLoggedIn()) {
            Intent intent = new Intent(context, StoreUserBuyActivity.class);
            intent.putExtra("key_id", id);
            intent.putExtra("key_type", type);
            intent.putExtra("key_fast", isFast);
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 1);
            }
        } else {
            DensityUtil.startLoginActivity(context, false);
        }
    }

    public static void openHelpWithTitle(Context context, String title, String helpUrl) {
        Intent intent = new Intent(context, HelpActivity.class);
        intent.putExtra("activityTitle", title);
        intent.putExtra("url", helpUrl);
        context.startActivity(intent);
    }


    /**
     * Carries the same extras as openHelpWithTitle plus activityId, under its own key.
     */
    public static void openHelpWithActivityId(Context context, String activityId, String activityName, String helpUrl) {
        Intent intent = new Intent(context, HelpActivity.class);
        intent.putExtra("activityId", activityId);
        intent.putExtra("activityTitle", activityName);
        intent.putExtra("url", helpUrl);
        context.startActivity(intent);
    }


    /**
     * Has no Context parameter: the intent is built and started on the application context with
     * NEW_TASK, so code that holds no activity can call it.
     */
    public static void openHelpPage(String title, String helpUrl) {
        Intent intent = new Intent(MyApplication.appContext, HelpActivity.class);

        intent.putExtra("activityTitle", title);
        intent.putExtra("url", helpUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.appContext.startActivity(intent);
    }

    /**
     * Works like openHelpPage and adds an int activityToolBarColor extra.
     */
    public static void openHelpPageWithColor(String title, String helpUrl, int color) {
        Intent intent = new Intent(MyApplication.appContext, HelpActivity.class);
        intent.putExtra("activityTitle", title);
        intent.putExtra("url", helpUrl);
        intent.putExtra("activityToolBarColor", color);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.appContext.startActivity(intent);
    }

    public static void openHelpUrl(Context context, String url) {
        // Passes a null title, so the activityTitle extra is present but null.
        openHelpWithTitle(context, null, url);
    }

    /**
     * A special-sale campaign: its key is the sale page's address, shown in the web page activity.
     */
    public static void openSpecialSale(Context context, String saleKey) {
        openHelpUrl(context, saleKey);
    }

    public static void openHelpWithBundle(Context context, Bundle bundle) {
        // The intent is built on the application context but started from the caller's context;
        // the component is named by class either way. The bundle's entries become the only extras,
        // so it should use the keys the other help launchers set, such as url and activityTitle.
        Intent intent = new Intent(MyApplication.appContext, HelpActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void openUserCenter(Context context, String userId) {
        Intent intent = new Intent(context, UserCenterActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    public static void openShortVideo(Context context, String id) {
        // Leaves building the intent to the video activity's own static start helper.
        SvIntentVideoActivity.start(context, id);
    }

    public static void openShortVideoTopic(Context context, String topicId, String topicName) {
        // The start helper lives on a Kotlin companion object, so Java reaches it through
        // Companion.
        SvTopicActivity.Companion.start(context, topicId, topicName);
    }

    public static void openLiveShow(Context context, String roomId) {
        Intent intent = new Intent(context, LiveShow.class);
        // The live show page gets the room id under host_sid, not under the roomId key the
        // chat-room launchers use.
        intent.putExtra("host_sid", roomId);
        context.startActivity(intent);
    }

    public static void openChatRoom(Context context, String roomId) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        intent.putExtra("roomId", roomId);
        context.startActivity(intent);
    }

    public static void openGuildChatRoom(Context context, String roomId) {
        Intent intent = new Intent(context, GuildChatRoomActivity.class);
        intent.putExtra("roomId", roomId);
        context.startActivity(intent);

    }

    /**
     * Takes a BaseActivity, so the chat room's result returns to that activity under requestCode.
     */
    public static void openGuildChatRoomForResult(BaseActivity activity, String roomId, int requestCode){
        Intent intent = new Intent(activity, GuildChatRoomActivity.class);
        intent.putExtra("roomId", roomId);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openLiveShowFromUserCenter(Context context, String roomId) {
        try {
            Intent intent = new Intent(context, LiveShow.class);
            intent.putExtra("host_sid", roomId);
            // parseInt throws NumberFormatException for an empty or non-numeric roomId such as
            // "abc". The catch below then prints the stack trace and no activity starts. With
            // "1024", host_sid is "1024" and room_id is 1024.
            intent.putExtra("room_id", Integer.parseInt(roomId));
            // Tags the entry point; openChatRoomFromUserCenter sets the same source_tag value.
            intent.putExtra("source_tag", "userCenter");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void openChatRoomFromUserCenter(Context context, String roomId) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("source_tag", "userCenter");
        context.startActivity(intent);
    }

    public static void exitApp(Context context) {
        // The remote socket service and Fresco are shut down first, while the process is still
        // running, and only then are the tasks finished and the process ended.
        GlobalSocketListener.getInstance().shutDownRemoteService();

        Fresco.shutDown();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // From API 21, getAppTasks and finishAndRemoveTask close each of the app's tasks and
            // remove it from recents. Older versions kill this process at once, so System.exit
            // below is not reached there.
            if (Build.VERSION.SDK_INT >= 21) {
                List<ActivityManager.AppTask> tasks = am.getAppTasks();
                if (tasks != null) {
                    for (ActivityManager.AppTask task : tasks) {
                        task.finishAndRemoveTask();
                    }
                }
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
        // Reached on API 21 and later, and also when ActivityManager is null. It ends the process
        // with status 0 after the tasks have been asked to finish.
        System.exit(0);
    }

    /**
     * 当前Activity是所在Task的根时,启动主页面,并结束当前Activity.
     */
    public static void finishToMain(Activity activity) {
        // If this activity is the task root, finishing it alone would leave nothing in the task
        // and close the app, so the main screen is started first. Otherwise finishing simply
        // returns to the activity beneath it.
        if (activity.isTaskRoot()) {
            activity.startActivity(new Intent(activity, MainActivity2.class));
        }
        activity.finish();
    }

    public static void openSearch(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    public static void openMessageCenterWithFlags(Context context, boolean hasFollowGift, boolean hasFollowVideo) {
        // Leaves intent building to MessageCenterActivity.start and passes both flags through
        // unchanged.
        MessageCenterActivity.start(context, hasFollowGift, hasFollowVideo);
    }

    public static void openMessageCenter(Context context) {
        MessageCenterActivity.start(context);
    }

    public static void openCreateRoom(Context context) {
        context.startActivity(new Intent(context, CreateRoomActivity.class));
    }

    public static void openBalance(Context context) {
        context.startActivity(new Intent(context, BalanceActivityNew.class));
    }

    public static void openMyVip(Context context) {
        context.startActivity(new Intent(context, MyVipActivity.class));
    }

    public static void openGarage(Context context) {
        context.startActivity(new Intent(context, GarageActivityNew.class));
    }

    public static void openTask(Context context) {
        context.startActivity(new Intent(context, TaskActivity.class));
    }

    public static void openMain(Context context) {
        context.startActivity(new Intent(context, MainActivity2.class));
    }

    /**
     * Builds the same intent as openChatRoom, with the id under the roomId key.
     */
    public static void openChatRoomById(Context context, String id) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        intent.putExtra("roomId", id);
        context.startActivity(intent);
    }

    /**
     * MainEvents.createChatRoom is posted only after the creation screen is started, and only for
     * logged-in users. Logged-out users get the login page through openLogin with NEW_TASK.
     */
    public static void openCreateRoomIfLoggedIn(Context context) {
        if (MyApplication.isLoggedIn()) {
            context.startActivity(new Intent(context, CreateRoomActivity.class));
            MainEvents.createChatRoom();
        } else {
            openLogin(context);
        }
    }



    public static void openUnionList(Context context) {
        context.startActivity(new Intent(context, UnionListActivity.class));
    }

    public static void openCreateUnion(Context context) {
        context.startActivity(new Intent(context, CreateUnionActivity.class));
    }

    public static void openUnionDetail(Context context, int unionId) {
        Intent intent = new Intent(context, UnionDetailActivity.class);
        // The key comes from the target's companion getter, so the sender and the reader share one
        // constant instead of repeating a string literal.
        intent.putExtra(UnionDetailActivity.Companion.getUnionIdKey(), unionId);
        context.startActivity(intent);
    }

    public static void openUnionDetailForResult(Activity activity, int unionId, int requestCode) {
        Intent intent = new Intent(activity, UnionDetailActivity.class);
        intent.putExtra(UnionDetailActivity.Companion.getUnionIdKey(), unionId);
        // Same extras as openUnionDetail, but the detail page's result returns to the given
        // activity under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openUnionEditNotice(Activity activity, int unionId, String notice, int requestCode) {
        Intent intent = new Intent(activity, UnionEditNoticeActivity.class);
        intent.putExtra(UnionEditNoticeActivity.Companion.getUnionIdKey(), unionId);
        // The notice string goes under the key defined by the editor's companion, next to the
        // union id.
        intent.putExtra(UnionEditNoticeActivity.Companion.getNoticeKey(), notice);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openMemberList(Context context, int unionId) {
        Intent intent = new Intent(context, MemberListActivity.class);
        intent.putExtra(MemberListActivity.Companion.getUnionIdKey(), unionId);
        context.startActivity(intent);
    }

    public static void openApplyList(Context context, int unionId) {
        Intent intent = new Intent(context, ApplyListActivity.class);
        intent.putExtra(ApplyListActivity.Companion.getUnionIdKey(), unionId);
        context.startActivity(intent);
    }

    public static void openBonusCoinsHome(Context context, int unionId) {
        Intent intent = new Intent(context, BonusCoinsHomeActivity.class);
        intent.putExtra(BonusCoinsHomeActivity.Companion.getUnionIdKey(), unionId);
        context.startActivity(intent);
    }

    public static void openUnionDonate(Context context, int unionId) {
        Intent intent = new Intent(context, UnionDonateActivity.class);
        intent.putExtra(UnionDonateActivity.Companion.getUnionIdKey(), unionId);
        context.startActivity(intent);
    }

    public static void openUnionDonateForResult(BaseActivity context, int unionId, int requestCode) {
        Intent intent = new Intent(context, UnionDonateActivity.class);
        intent.putExtra(UnionDonateActivity.Companion.getUnionIdKey(), unionId);
        // The result variant takes a BaseActivity, so the donation page's outcome arrives in that
        // activity's onActivityResult under requestCode.
        context.startActivityForResult(intent, requestCode);
    }

    public static void openUnionDonateRank(Context context, int unionId) {
        Intent intent = new Intent(context, UnionDonateRankActivity.class);
        intent.putExtra(UnionDonateActivity.Companion.getUnionIdKey(), unionId);
        context.startActivity(intent);
    }

    public static void openBonusCoinsDetail(Context context, int unionId) {
        Intent intent = new Intent(context, BonusCoinsDetailActivity.class);
        intent.putExtra(BonusCoinsDetailActivity.Companion.getUnionIdKey(), unionId);
        context.startActivity(intent);
    }

    public static void openRank(Context context) {
        context.startActivity(new Intent(context, RankActivity.class));
    }

    public static void openExpressionDetail(BaseActivity activity, ExpressionListBean.ListBean  bean , int requestCode){
        Intent intent = new Intent(activity, ExpressionDetailActivity.class);
        // putExtra accepts the bean only as a Serializable or Parcelable, so ListBean has to
        // implement one of them for this call to compile.
        intent.putExtra("face_data", bean);
        activity.startActivityForResult(intent,requestCode);

    }
    public static void openCardBgReplace(BaseActivity activity, int requestCode) {
        Intent intent = new Intent(activity, CardBgReplaceActivity.class);
        // No extras are sent; the outcome arrives through onActivityResult with the given
        // requestCode.
        activity.startActivityForResult(intent,  requestCode);
    }
}
