/*
 * Records chat room clicks as analytics events for EventLogger. Most methods pass a fixed action
 * to logPageAction, which builds an event under page "ChatRoomPage". The rest build keys for
 * related screens (mic requests, room details, community approval) directly with
 * ClickStat.buildKey, so those events carry their own page name. No method keeps state, so they
 * can be called in any order.
 */
package com.sysadex.sevennujoom.android.events;

import com.sysadex.sevennujoom.android.jsonbean.BaseEvent;
import com.sysadex.sevennujoom.android.tracking.base.ClickStat;

public class ChatRoomPageEvents extends ClickStat {
    /**
     * Page names used only by the direct buildKey calls below, so these clicks are logged under
     * their own page instead of "ChatRoomPage".
     */
    private static final String applyMicPage = "ApplyMicPage";
    private static final String roomDetailPage = "RoomDetailPage";
    private static final String communityApplyPage = "CommunityApplyPage";

    /**
     * Fixes the page part to "ChatRoomPage", so action is the only part that varies.
     */
    public ChatRoomPageEvents(String action) {
        super("ChatRoomPage", action);

    }

    /**
     * Shared path for the fixed-action clicks: the instance exists only to turn page and action
     * into an event string through toEventString, and is then dropped.
     */
    private static void logPageAction(String action) {
        ChatRoomPageEvents stat = new ChatRoomPageEvents(action);
        EventLogger.logEvent(new BaseEvent(stat.toEventString()));
    }

    /**
     * On and off are logged as two separate action names, not as one action with a state value.
     */
    public static void clickBarrageOn() {
        logPageAction("barrageON");
    }

    public static void clickBarrageOff() {
        logPageAction("barrageOFF");
    }

    /**
     * Action strings are sent exactly as written, so changing a literal here changes the key in
     * the uploaded data.
     */
    public static void clickNormalMode() {
        logPageAction("PPUTONG");
    }

    public static void clickVip() {
        logPageAction("VIP");
    }

    public static void clickSvip() {
        logPageAction("SVIP");
    }

    public static void clickGiftBanner() {
        logPageAction("GiftBanner");
    }

    public static void clickReturn() {
        logPageAction("Return");
    }

    public static void clickDice() {
        logPageAction("Dice");
    }

    public static void clickSound() {
        logPageAction("Sound");
    }

    public static void clickShare() {
        logPageAction("Share");
    }

    public static void clickReport() {
        logPageAction("Report");
    }

    public static void clickApplyMic() {
        logPageAction("ApplyMic");
    }

    public static void clickNonAvailable() {
        logPageAction("NonAvailabel");
    }

    public static void clickUserList() {
        logPageAction("UserList");
    }

    public static void clickSendMsg() {
        logPageAction("SendMsg");
    }

    public static void clickSendGift() {
        logPageAction("SendGift");
    }

    public static void clickQuickSendGift() {
        logPageAction("QuickSendGift");
    }

    public static void clickSelectGiftTab() {
        logPageAction("SelectGiftTab");
    }

    public static void clickSelectPackageTab() {
        logPageAction("SelectPackageTab");
    }

    public static void clickSelectStoreTab() {
        logPageAction("SelectStoreTab");
    }

    public static void clickRecharge() {
        logPageAction("Recharge");
    }

    public static void clickBuy() {
        logPageAction("Buy");
    }

    public static void clickMoneyBag() {
        logPageAction("MoneyBag");
    }

    public static void clickGift() {
        logPageAction("Gift");
    }

    public static void clickBrow() {
        logPageAction("Brow");
    }

    public static void clickMessageText() {
        logPageAction("MessageText");
    }

    public static void clickListForSale() {
        logPageAction("shangmai");
    }

    public static void clickDelist() {
        logPageAction("xiamai");
    }

    public static void clickFirstTopUp() {
        logPageAction("FirstTopUp");
    }

    public static void clickFirstTopUpGotIt() {
        logPageAction("FirstTopUpGotIt");
    }

    public static void clickFirstTopUpHelp() {
        logPageAction("FirstTopUpHelp");
    }

    public static void clickFirstTopUpSure() {
        logPageAction("FirstTopUpSure");
    }

    /**
     * 在申请连麦页面点击同意
     */
    public static void clickApplyMicYes() {
        // Skips the ClickStat instance and gives page and action to buildKey directly, so the key
        // starts from applyMicPage rather than "ChatRoomPage".
        String key = ClickStat.buildKey(applyMicPage, "Yes");
        EventLogger.logEvent(new BaseEvent(key));

    }

    /**
     * 在申请连麦页面点击拒绝
     */
    public static void clickApplyMicDecline() {
        String key = ClickStat.buildKey(applyMicPage, "Decline");
        EventLogger.logEvent(new BaseEvent(key));
    }

    /**
     * 在申请连麦页面点击忽略
     */
    public static void clickApplyMicIgnore() {
        String key = ClickStat.buildKey(applyMicPage, "Ignore");
        EventLogger.logEvent(new BaseEvent(key));
    }

    /**
     * 在申请连麦页面点击批准
     */
    public static void clickApplyMicApprove() {
        // clickCommunityApprove sends this same action literal, so the page part is all that tells
        // the two approvals apart.
        String key = ClickStat.buildKey(applyMicPage, "Appronve");
        EventLogger.logEvent(new BaseEvent(key));
    }

    /**
     * The whole key text is passed as a single buildKey argument, with page and action already
     * joined by an underscore inside the literal.
     */
    public static void clickUserListSongli() {
        String key = ClickStat.buildKey("UserListPage_songli");
        EventLogger.logEvent(new BaseEvent(key));
    }

    /**
     * 在资料页面点击编辑
     */
    public static void clickRoomDetailEdit() {
        // The edit, community, unfollow and mic-mode clicks all share roomDetailPage. Only the
        // save click below names a separate edit page.
        String key = ClickStat.buildKey(roomDetailPage, "xiugaiziliao");
        EventLogger.logEvent(new BaseEvent(key));
    }
    /**
     * 在资料编辑页面点击保存
     */
    public static void clickRoomDetailSave() {
        // The page name here is a literal because no constant exists for the edit page.
        String key = ClickStat.buildKey("RoomDetailEditPage", "Save");
        EventLogger.logEvent(new BaseEvent(key));
    }
    /**
     * 在资料页面点击社群
     */
    public static void clickRoomDetailCommunity() {
        String key = ClickStat.buildKey(roomDetailPage, "Community");
        EventLogger.logEvent(new BaseEvent(key));
    }
    /**
     * 在资料页面点击取消关注
     */
    public static void clickRoomDetailUnfollow() {
        String key = ClickStat.buildKey(roomDetailPage, "quxiaoguanzhu");
        EventLogger.logEvent(new BaseEvent(key));
    }
    /**
     * 在资料页面点击自由麦模式
     */
    public static void clickRoomDetailFreeTrade() {
        String key = ClickStat.buildKey(roomDetailPage, "ziyoumaimoshi");
        EventLogger.logEvent(new BaseEvent(key));
    }
    /**
     * 在资料页面点击申请上麦
     */
    public static void clickRoomDetailApplyTrade() {
        String key = ClickStat.buildKey(roomDetailPage, "shenqingshangmai");
        EventLogger.logEvent(new BaseEvent(key));
    }
    /**
     * 在审核加社群页面点击拒绝
     */
    public static void clickCommunityDecline() {
        // Decline and approve share communityApplyPage and differ only in the action part.
        String key = ClickStat.buildKey(communityApplyPage, "Decline");
        EventLogger.logEvent(new BaseEvent(key));
    }
    /**
     * 在审核加社群页面点击批准
     */
    public static void clickCommunityApprove() {
        String key = ClickStat.buildKey(communityApplyPage, "Appronve");
        EventLogger.logEvent(new BaseEvent(key));
    }
    /**
     * 在准备开启社群发言页面点击取消
     */
    public static void clickCommunitySpeakingCancel() {
        // Single-argument form again: page and action come pre-joined in one literal.
        String key = ClickStat.buildKey("CommunitySpeakingPage_Cancel");
        EventLogger.logEvent(new BaseEvent(key));
    }
}
