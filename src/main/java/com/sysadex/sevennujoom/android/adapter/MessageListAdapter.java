/*
 * Backs the live-room chat ListView. Socket messages, gifts, notices and the user's own chat
 * become MessageBean rows, which are kept in a capped list and drawn with one of four row layouts
 * chosen by each bean's type. New rows pass through recordNewMessage, which either appends them
 * and scrolls down or parks them in a pending list and shows the notice view when the user has
 * scrolled three or more rows up from the end. flushPendingMessages, or scrolling back to the
 * bottom, moves the pending rows in. The constructor makes the adapter the list's scroll listener,
 * and taps on names, avatars or rows are reported through ChatActionListener.
 */
package com.sysadex.sevennujoom.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.RoomUser;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.biz.UserLevelIcons;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.jsonbean.MessageBean;
import com.sysadex.sevennujoom.android.jsonbean.message.BaseMessage;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgActRecGift;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgCardTop;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgSendGift;
import com.sysadex.sevennujoom.android.models.Badge;
import com.sysadex.sevennujoom.android.models.FaceModel;
import com.sysadex.sevennujoom.android.models.GiftV3;
import com.sysadex.sevennujoom.android.util.ActivityUtil;
import com.sysadex.sevennujoom.android.util.DateUtils;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.android.views.FansLevelView;
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView;
import com.sysadex.sevennujoom.android.views.IconListView;
import com.sysadex.sevennujoom.android.views.StrokeTextView;
import com.sysadex.sevennujoom.android.views.VerticalImageSpan;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.union.UnionAnimations;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间消息列表
 */
public class MessageListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    /**
     * The cap applies to the shown list and the pending list. Methods that append straight to
     * messages skip the trim, so the shown list can sit above the cap until the next
     * recordNewMessage call trims it.
     */
    private static final int MAX_MESSAGES  = 100;                                          // 最多保存聊天消息数量
    /**
     * Type codes are also the values getItemViewType returns, so getView switches on them to pick
     * a layout; several codes share the alert layout.
     */
    public static final int TYPE_CHAT      = 0;                                           // 聊天消息
    public static final int TYPE_NOTICE    = 1;                                           // 提示mqqt自用
    public static final int TYPE_CHAT_FORMATTED    = 2;                                  // 格式化聊天消息
    public static final int TYPE_PRIVATE_CHAT      = 3;                                  // 私聊
    public static final int TYPE_OTHER_USER_CHAT   = 4;                                  // 其他用户分享
    public static final int TYPE_FOLLOW            = 5;                                  // 关注
    public static final int TYPE_GIFT              = 6;                                  // 礼物
    public static final int TYPE_ACTIVITY          = 7;                                  // 活动广播
    public static final int TYPE_FANS              = 8;
    public static final int TYPE_ALERT             = 9;                                  // 系统广播
    public static final int TYPE_CURRENCY          = 10;                                 // 资费
    public static final int TYPE_HOST_UPDATE       = 11;                                 // 主播更新资料
    public static final int TYPE_DIAMOND_GIFT     = 12;                                 // 钻石礼物
    public static final int TYPE_GIFT_SEND         = 13;                                 // 送赠送礼物数
    public static final int TYPE_GIFT_RECEIVE      = 14;                                 // 收到礼物数
    public static final int TYPE_KICK              = 15;                                 // 踢人
    public static final int TYPE_MUTE              = 16;                                 // 禁言消息
    public static final int TYPE_ROOM_TIP          = 17;                                 // 房间提示，不受socket控制，直接添加本地消息
    public static final int TYPE_TOP_CARD          = 18;                                 // 置顶卡片
    public static final int TYPE_UNION_WELCOME     = 19;//欢迎加入公会信息

    /**
     * Delay in milliseconds before the auto-scroll task runs after rows are added; the task reads
     * the row count only when it runs.
     */
    public static final int SCROLL_DELAY_MS        = 300;

    private Context         context;
    /**
     * Rows currently backing the list; every builder reads its bean from here by position.
     */
    private List<MessageBean> messages;
    /**
     * Filled only by recordNewMessage while the user is scrolled away; flushPendingMessages or
     * onScroll moves the whole batch into messages.
     */
    private List<MessageBean> pendingMessages;                                             // 待显示消息列表
    private ListView        listView;
    /**
     * Set by the first addWelcomeNotice and by every addTypedNotice; once true, addWelcomeNotice
     * adds nothing. It is public, so code outside the adapter can read or reset it.
     */
    public boolean          welcomeSent            = false;
    private ChatActionListener actionListener;

    /**
     * recordNewMessage and flushPendingMessages use it without a null check, while onScroll checks
     * for null first.
     */
    private View            noticeView;                                                    // 收到新消息的view,
    /**
     * Query helpers: this one looks up a face entry by its code, and the badge one below turns a
     * bean's badge ids into a badge list.
     */
    private FaceModel       faceModelQuery;                                                // 表情模型
    private Badge           badgeModelQuery;                                               // 徽章模型

    /**
     * setOnScrollListener replaces any listener already on the ListView, so from here on this
     * adapter's onScroll handles the pending-message flush.
     */
    public MessageListAdapter(Context context, ListView listView, View noticeView) {
        super();
        this.context = context;
        messages = new ArrayList<MessageBean>();
        pendingMessages = new ArrayList<MessageBean>();
        this.listView = listView;
        listView.setOnScrollListener(this);
        faceModelQuery = new FaceModel();
        badgeModelQuery = new Badge();
        this.noticeView = noticeView;
    }

    public void setActionListener(ChatActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Uses a 100 ms delay rather than SCROLL_DELAY_MS; the task computes the last position when it
     * runs, so rows added in between are included.
     */
    public void scrollToBottom() {
        if (listView != null) {
            listView.postDelayed(scrollToBottomTask, 100);
        }
    }

    // add自己的消息
    public void addLocalMessage(MessageBean bean) {
        // Fills the bean from the logged-in profile. With no user, the bean keeps whatever the
        // caller set but still goes through the badge lookup, the face lookup and
        // recordNewMessage.
        User user = MyApplication.getCurrentUser();
        if (user != null) {
            bean.setUserId(user.getUserId());
            if (user.familyInfo != null) {
                bean.setUnionBadge(user.familyInfo.getBadgeUrl());
            }
            bean.setBadges(user.getBadges());
            bean.setUserName(user.getNickName());
            bean.setHeadPic(user.getHeadPic());
            bean.setAdminType(user.getUserType());
            bean.setVip(user.getVipValue());
            // Own messages are always marked with user type "0", whatever the profile holds.
            bean.setUserType("0");
            if (user.headGear != null) {
                bean.headgearId = user.headGear.getUseId();

            }
        }
        // Runs after setBadges, so when a user exists the lookup uses that user's badges.
        bean.setUserBadges(badgeModelQuery.queryUserBadgeList(context, bean.getBadges()));
        resolveFace(bean);
        // When the id set above matches the logged-in id, recordNewMessage shows the row at once
        // and scrolls down, even if the user had scrolled up.
        recordNewMessage(bean);
    }
    /**
     * Sends one row to either the shown list or the pending list. Example: with 50 rows and the
     * last visible at index 45, the gap is 49 - 45 = 4, which is 3 or more, so another user's
     * message is held back and the notice shows; with the last visible at 47 the gap is 2 and the
     * message is shown at once.
     */
    public void recordNewMessage(MessageBean bean) {
        Logger.info("tag_chat", "----recNewMsg----bean:" + bean);
        boolean isLocalAdd = false;
        // Read before anything is added, so the gap reflects where the user was scrolled when the
        // message arrived.
        int lastVisiblePosition = listView.getLastVisiblePosition();

        int lastDataPosition = getCount() - 1;
        // 1: current user's id
        if (TextUtils.equals(bean.getUserId(), MyApplication.getLoginInfo(1))) {
            // 如果是自己的消息则直接显示
            isLocalAdd = true;
            noticeView.setVisibility(View.GONE);
        } else {
            if ((lastDataPosition - lastVisiblePosition) >= 3) {
                isLocalAdd = false;
                noticeView.setVisibility(View.VISIBLE);
            } else {
                isLocalAdd = true;
                noticeView.setVisibility(View.GONE);
            }
        }
        if (isLocalAdd) {
            Logger.info("tag_chat", "----recNewMsg---- datas 12:" + bean);
            messages.add(bean);
        } else {

            Logger.info("tag_chat", "----recNewMsg---- tempDataList 12:" + bean);
            pendingMessages.add(bean);
            // The pending queue drops its oldest entry, one per add, so it never grows past
            // MAX_MESSAGES.
            if (pendingMessages.size() > MAX_MESSAGES) {
                pendingMessages.remove(0);
            }
        }

        // Trims from the front so only the newest MAX_MESSAGES rows remain; for example, 103 rows
        // lose their first 3. This can run even when the new bean went to the pending list,
        // because direct appends elsewhere can leave the list over the cap.
        if (messages.size() > MAX_MESSAGES) {

            int deleteCount = messages.size() - MAX_MESSAGES;
            for (int i = 0; i < deleteCount; i++) {
                Logger.info("tag_chat", "----recNewMsg----RRRRRRRRRRRR:" + messages.get(0));
                messages.remove(0);
            }
            notifyDataSetChanged();
        }

        // Only rows shown at once trigger a refresh and the delayed scroll; pending rows leave the
        // list where the user put it.
        if (isLocalAdd) {
            notifyDataSetChanged();
            listView.postDelayed(scrollToBottomTask, SCROLL_DELAY_MS);
        }
    }

    // 将啊没有显示的消息一次过REFRESH
    public void flushPendingMessages() {
        // Pending rows go to the end in arrival order, and no MAX_MESSAGES trim is applied on this
        // path.
        messages.addAll(pendingMessages);
        pendingMessages.clear();
        notifyDataSetChanged();
        noticeView.setVisibility(View.GONE);
        // Jumps to the last row at once, then also queues the delayed smooth scroll to the end.
        listView.setSelection(getCount() - 1);
        listView.postDelayed(scrollToBottomTask, SCROLL_DELAY_MS);
    }
    /**
     * Empties only the shown rows; pending rows and the notice view's visibility stay as they are.
     */
    public void clearMessages() {
        messages.clear();
        notifyDataSetChanged();
    }

    /**
     * Builds a row from a socket payload and the sender's room profile according to type, then
     * hands it to recordNewMessage. Every case that builds a bean returns early when roomUser is
     * null. TYPE_ACTIVITY, and any type without a case, leave the bean null, so nothing is added.
     */
    public void addSocketMessage(BaseMessage baseMessage, int type, RoomUser roomUser) {
        MessageBean bean = null;
        switch (type) {
        case TYPE_CHAT:
            if (roomUser == null) {
                return;
            }
            bean = MessageBean.parserSocketMsg(baseMessage);
            // Badges are resolved before fillRoomUserInfo, which then overwrites the identity
            // fields with the room profile's values.
            bean.setUserBadges(badgeModelQuery.queryUserBadgeList(context, bean.getBadges()));
            bean.setAdminType(roomUser.getAdminType());
            resolveFace(bean);
            fillRoomUserInfo(bean, roomUser);

            break;

        case TYPE_FOLLOW:
            if (roomUser == null) {
                return;
            }
            bean = MessageBean.parserSocketMsg(baseMessage);
            bean.setUserName(roomUser.getUserName());
            // The shown text is rebuilt from the profile name and a string resource, replacing any
            // text the payload carried.
            bean.setMessage(roomUser.getUserName() + context.getString(R.string.followed_success_msg));
            bean.setVip(roomUser.getVipValue());

            break;
        case TYPE_CHAT_FORMATTED:
            Logger.warn("", baseMessage.toString() + "");
            if (roomUser == null) {
                return;
            }

            bean = MessageBean.parserSocketMsg(baseMessage);
            resolveFace(bean);
            // Set after resolveFace so it overrides any face show type; show type 3 makes
            // buildChatView draw the diamond icon instead of text.
            bean.setMsgShowType(3);
            fillRoomUserInfo(bean, roomUser);
            break;
        case TYPE_PRIVATE_CHAT:
            if (roomUser == null) {
                return;
            }
            // Built with no payload text; buildAlertView writes the visible text from a string
            // resource plus this user name.
            bean = new MessageBean();
            bean.setUserName(roomUser.getUserName());
            bean.setVip(roomUser.getVipValue());
            break;
        case TYPE_OTHER_USER_CHAT:
            if (roomUser == null) {
                return;
            }
            // A share sent by the logged-in user is not shown.
            if (MyApplication.isLoggedIn()
                    && MyApplication.getCurrentUser().getUserId().equals(roomUser.getUserId())) {
                return;
            }
            bean = MessageBean.parserSocketMsg(baseMessage);
            bean.setUserName(roomUser.getUserName());
            bean.setVip(roomUser.getVipValue());
            break;

        case TYPE_UNION_WELCOME:
            if (roomUser == null) {
                return;
            }
            bean = new MessageBean();
            // Concatenating with "" hands the setters String values.
            bean.setUserId(roomUser.getUserId() + "");
            bean.setUserType(roomUser.getUserType() + "");
            bean.setMessage(context.getResources().getString(R.string.welcome_union_member));
            bean.setBadges(roomUser.getBadges());
            bean.fansLevel = roomUser.getFansLevel();
            if (roomUser.animation != UnionAnimations.AnimationKinds.AnimationKind.getValue()) {
                bean.setUnionBadge(roomUser.familyBadge);
            }

            bean.headgearId = roomUser.headgearId;
            bean.setUserBadges(badgeModelQuery.queryUserBadgeList(context, bean.getBadges()));
            bean.setAdminType(roomUser.getAdminType());
            resolveFace(bean);
            // Runs last, so it overwrites the admin type set above and fills in the user id, name,
            // avatar, VIP and level fields.
            fillRoomUserInfo(bean,roomUser);
            break;

        case TYPE_ACTIVITY:
            break;
        }
        Logger.info("tag_chat", "----recMsgChat11----bean:" + bean);

        if (bean != null) {
            // roomUser cannot be null here, because each case that leaves a bean set returns early
            // when roomUser is null.
            bean.setUserId(roomUser.getUserId());
            bean.setType(type);
            recordNewMessage(bean);
        }
    }

    /**
     * Copies the room profile's identity, VIP, level and admin fields onto the bean; a null
     * profile leaves the bean unchanged.
     */
    public void fillRoomUserInfo(MessageBean bean, RoomUser roomUser) {
        if (roomUser != null) {
            bean.setAdminType(roomUser.getAdminType());
            bean.setUserId(roomUser.getUserId());
            bean.setUserName(roomUser.getUserName());
            bean.setHeadPic(roomUser.getHeadPic());
            bean.setVip(roomUser.getVipValue());
            // The room cost is narrowed to int by a cast before it is stored in coins.
            bean.coins = (int) roomUser.getRoomCost();
            bean.level = roomUser.getRichLevel();
            bean.roomAdmin = roomUser.isRoomAdmin();
            bean.fansLevel = roomUser.getFansLevel();
        }
    }

    // 添加礼物消息
    public void addGiftMessage(MsgSendGift msgSendGift, GiftV3 gift) {

        // Builds a TYPE_GIFT row from the socket gift message's fields. buildAlertView reads
        // onceNum and the picture from the attached GiftV3, so the gift passed in must not be
        // null.
        MessageBean bean = new MessageBean();
        bean.setUserId(msgSendGift.userId);
        bean.setUserName(msgSendGift.nn);
        bean.setHeadPic(msgSendGift.hp);
        bean.setVip(msgSendGift.vl);
        bean.level = msgSendGift.ul;
        bean.fansLevel = msgSendGift.vl;
        bean.setGift(gift);
        bean.setType(TYPE_GIFT);
        bean.setUserName(msgSendGift.nn);
        recordNewMessage(bean);

    }

    /**
     * @Description: 添加房间内静态文字
     */
    public void addRoomPlaceholder() {
        // Adds the configured room placeholder in the saved language, falling back to the default
        // language code when none is saved. It adds nothing when the config or the text is
        // missing. The row is appended directly, so it shows even while other rows are pending and
        // gets no cap trim or auto-scroll.
        if (MyApplication.getAppConfig(context) != null) {
            String tran = MyApplication.appStatusPrefs.getString("language", ApiConstants.AppPrefs.trCode);
            String content = MyApplication.getAppConfig(context)
                    .getRoomTxtPlaceHolder(tran);
            if (!TextUtils.isEmpty(content)) {
                MessageBean bean = new MessageBean();
                bean.setMessage(content);
                bean.setType(TYPE_ROOM_TIP);
                messages.add(bean);
                notifyDataSetChanged();
            }
        }
    }

    // 添加pk被踢出被叉
    public void addKickOutTip() {
        // Appended directly like the placeholder, with no scroll; the empty check only matters if
        // the resource string is blank.
        String content = context.getString(R.string.pk_kick_out);
        if (!TextUtils.isEmpty(content)) {
            MessageBean bean = new MessageBean();
            bean.setMessage(content);
            bean.setType(TYPE_ROOM_TIP);
            messages.add(bean);
            notifyDataSetChanged();
        }
    }

    /**
     * Gift-only rows carry no user id, so recordNewMessage treats them as someone else's message
     * and may hold them back, unless the login id is also null.
     */
    public void addGiftSendMessage(GiftV3 gift) {
        MessageBean bean = new MessageBean();
        bean.setGift(gift);
        bean.setType(TYPE_GIFT_SEND);
        recordNewMessage(bean);
    }

    public void addGiftReceiveMessage(GiftV3 gift) {
        MessageBean bean = new MessageBean();
        bean.setGift(gift);
        bean.setType(TYPE_GIFT_RECEIVE);
        recordNewMessage(bean);
    }

    /**
     * Shows at most one welcome while welcomeSent stays true. addTypedNotice also sets the flag,
     * so after a mute or kick notice the welcome is skipped.
     */
    public void addWelcomeNotice(String welcome, String headPic) {

        if (!welcomeSent) {
            welcomeSent = true;
        } else {
            return;
        }
        MessageBean bean = new MessageBean();
        // headPic is a path appended to the resource base URL.
        bean.setHeadPic(ApiConstants.resourceBaseUrl + headPic);
        bean.setType(TYPE_NOTICE);
        bean.setMessage(welcome);
        messages.add(bean);
        notifyDataSetChanged();
        // The target is computed when the runnable runs, SCROLL_DELAY_MS later, so it lands on
        // whatever row is last at that moment.
        listView.postDelayed(new Runnable() {

            @Override
            public void run() {
                listView.smoothScrollToPosition(getCount() - 1);
            }
        }, SCROLL_DELAY_MS);
    }

    /**
     * Server code 300010 becomes a mute row and 300014 a kick row; any other code keeps the bean's
     * own type. buildMuteExitView later reads this bean's names, target user id and mute time.
     */
    public void addTypedNotice(MessageBean bean, int type) {
        welcomeSent = true;

        switch (type) {
        case 300010:
            bean.setType(TYPE_MUTE);
            break;

        case 300014:
            bean.setType(TYPE_KICK);
            break;
        }
        (messages).add(bean);
        notifyDataSetChanged();

        listView.postDelayed(new Runnable() {

            @Override
            public void run() {
                listView.smoothScrollToPosition(getCount() - 1);
            }
        }, SCROLL_DELAY_MS);
    }

    // 添加话题更改消息
    public void addTopicModifiedNotice(String nickName, String avatar) {
        // The nickname fills the format resource. The avatar is a path appended to the base URL,
        // as in the welcome notice.
        String text = String.format(context.getString(R.string.topic_modified_text_begin), nickName);

        MessageBean bean = new MessageBean();
        bean.setHeadPic(ApiConstants.resourceBaseUrl + avatar);
        bean.setType(TYPE_NOTICE);
        bean.setMessage(text);
        (messages).add(bean);
        notifyDataSetChanged();

        listView.postDelayed(new Runnable() {

            @Override
            public void run() {
                listView.smoothScrollToPosition(getCount() - 1);
            }
        }, SCROLL_DELAY_MS);
    }

    /**
     * 活动滚动播报
     */
    public void addActivityMessage(MsgActRecGift msg) {
        // The template key is the activity id and type joined as text; for example, id 12 and type
        // 1 give "121". Type 1 fills (0) with the host and (1) with the number; type 2 fills (0)
        // with the host, (1) with the sender and (2) with the number. The last placeholder becomes
        // "[]", which buildAlertView later covers with the activity picture.
        String activityName = ActivityUtil.getRewardText(context, msg.getActivityId() + "" + msg.getActivityType());
        String host = msg.getUsername() == null ? "" : msg.getUsername();
        String user = msg.getSendUserName() == null ? "" : msg.getSendUserName();
        String content = "";
        // Any other activity type leaves the content empty, and the row is still added.
        if (msg.getActivityType() == 1) {
            content = activityName.replace("(0)", host).replace("(1)", "" + msg.getNumber()).replace("(2)", "[]");
        } else if (msg.getActivityType() == 2) {
            content = activityName.replace("(0)", host).replace("(1)", user).replace("(2)", msg.getNumber() + "")
                    .replace("(3)", "[]");

        }

        MessageBean bean = new MessageBean();
        bean.setMessage(content);
        bean.setType(TYPE_ACTIVITY);
        // The payload's message type is stored in the face-code field; buildAlertView passes it to
        // getRainPic to find the picture.
        bean.setFaceCode(msg.getType() + "");

        messages.add(bean);

        notifyDataSetChanged();
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.smoothScrollToPosition(getCount() - 1);
            }
        }, SCROLL_DELAY_MS);
    }

    // 添加置顶卡片
    public void addTopCardMessage(MsgCardTop msgCardTop) {
        // Format arguments are topper, receiver, then the card name. The receiver is stored as
        // userName and the topper as toUserName, and buildAlertView colours those three words by
        // finding them again in the finished text.
        String receiver = msgCardTop.getRn();
        String topper = msgCardTop.getTn();
        String result = String.format(MyApplication.getResourceString(R.string.openfire_buy_card_recev), topper,
                receiver, MyApplication.getResourceString(R.string.openfire_top_card));
        MessageBean bean = new MessageBean();
        bean.setUserName(receiver);
        bean.setToUserName(topper);
        bean.setMessage(result);
        bean.setType(TYPE_TOP_CARD);

        messages.add(bean);

        notifyDataSetChanged();
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.smoothScrollToPosition(getCount() - 1);
            }
        }, SCROLL_DELAY_MS);
    }

    /**
     * 更新等级
     * 
     * @param roomUser
     */
    public void updateFansLevel(RoomUser roomUser) {
        // Updates every shown row from that user, not only the newest, then redraws. Pending rows
        // are not touched, so they keep their old level when flushed.
        for (MessageBean bean : messages) {
            if (TextUtils.equals(bean.getUserId(), roomUser.getUserId())) {
                bean.fansLevel = roomUser.getFansLevel();
            }
        }

        notifyDataSetChanged();
    }

    // 解析表情
    void resolveFace(MessageBean bean) {
        // Only a whole message that starts with "[" and ends with "]", such as "[smile]", is
        // looked up as a face code; a code inside other text stays plain. A match sets the icon
        // and code and takes the show type from the face's send flag, which buildChatView uses to
        // choose text, big face or diamond.
        if (!TextUtils.isEmpty(bean.getMessage()) && bean.getMessage().startsWith("[")
                && bean.getMessage().endsWith("]")) {
            FaceModel faceModel = (FaceModel) faceModelQuery.querySingle(context, "code=?", new String[] { bean
                    .getMessage() });
            if (faceModel != null) {
                bean.setFaceCanUseIcon(faceModel.getCanUseIcon());
                bean.setFaceCode(faceModel.getCode());
                bean.setMsgShowType(faceModel.getFaceSendFlag());
            }
        }
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null instead of throwing; negative positions are not
        // checked.
        if (position >= messages.size()) {
            return null;
        }
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Every row reports id 0, so the list cannot tell rows apart by id across data changes.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Chat and union-welcome rows share the chat layout, and union-welcome rows get the union
        // background. The notice and mute/kick builders inflate a new view every time and ignore
        // convertView.
        switch (getItemViewType(position)) {
        case TYPE_CHAT:

        case TYPE_CHAT_FORMATTED:
            convertView = buildChatView(position, convertView,false);// normal msgadapter

            break;
        case TYPE_NOTICE:
            convertView = buildNoticeView(position);// server msg
            break;
        case TYPE_FOLLOW:
        case TYPE_FANS:
        case TYPE_PRIVATE_CHAT:
        case TYPE_OTHER_USER_CHAT:
        case TYPE_ALERT:
        case TYPE_CURRENCY:
        case TYPE_HOST_UPDATE:
        case TYPE_GIFT:
        case TYPE_ACTIVITY:
        case TYPE_DIAMOND_GIFT:
        case TYPE_GIFT_SEND:
        case TYPE_GIFT_RECEIVE:
        case TYPE_ROOM_TIP:
        case TYPE_TOP_CARD:
            convertView = buildAlertView(position, convertView);// alert msg
            break;

        case TYPE_UNION_WELCOME:
            convertView = buildChatView( position, convertView,true);// normal msgadapter type 19
            break;
        case TYPE_KICK:
        case TYPE_MUTE:
            convertView = buildMuteExitView(position);
            break;
        }
        // A tap anywhere on the row reports position -1, so listeners can tell it apart from name
        // and avatar taps, which pass the real position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onItemClicked(-1);
                }
            }
        });
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's type code is returned as is, and getView uses the same value to choose the
        // builder.
        MessageBean bean = messages.get(position);
        return bean.getType();
    }

    // 发普通聊天消息
    View buildChatView(final int position, View convertView,boolean headGear) {

        // convertView is reused only when its tag is a ChatViewHolder, because a recycled alert
        // row carries an AlertViewHolder instead.
        if (convertView == null) {
            convertView = inflateChatView();
        } else {
            if (convertView.getTag() == null || !(convertView.getTag() instanceof ChatViewHolder)) {
                convertView = inflateChatView();
            }
        }

        final ChatViewHolder holder = (ChatViewHolder) convertView.getTag();
        final MessageBean bean = messages.get(position);
        // Both branches hide the follow-number view; the fans level view gets a new level only
        // when the level is positive.
        if (bean.fansLevel > 0) {
            holder.followNumView.setVisibility(View.GONE);
            holder.fansLevelView.setLevel(bean.fansLevel);
        } else {
            holder.followNumView.setVisibility(View.GONE);
        }

        holder.messageText.setVisibility(View.VISIBLE);
        holder.giftNumText.setVisibility(View.GONE);
        // VIP 1 and 2 pick the VIP or SVIP icon and name colour, and any other value hides the
        // icon. Every branch sets the colour, so a recycled row does not keep the previous row's
        // colour.
        if (bean.getVip() == 1) {
            holder.vipIcon.setVisibility(View.VISIBLE);
            holder.vipIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_rank_vip));
            holder.userNameText.setTextColor(context.getResources().getColor(R.color.common_vip_name_color));
        } else if (bean.getVip() == 2) {
            holder.vipIcon.setVisibility(View.VISIBLE);
            holder.vipIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_rank_svip));
            holder.userNameText.setTextColor(context.getResources().getColor(R.color.common_svip_name_color));
        } else {
            holder.vipIcon.setVisibility(View.GONE);

            holder.userNameText.setTextColor(context.getResources().getColor(R.color.common_name_color));
        }
        // Show type 0 renders text with faces, 1 loads a big face image from the face icon URL,
        // and 3 shows a diamond icon; any other value changes no views here.
        switch (bean.getMsgShowType()) {
        case 0:// 文本
            holder.messageText.setVisibility(View.VISIBLE);
            holder.faceImage.setVisibility(View.GONE);
            holder.bigFaceImage.setVisibility(View.GONE);
            if (bean.getMessage() != null) {
                // Newlines are replaced with spaces, so a message does not break onto new lines by
                // itself.
                TextHelper.setFaceText(context, holder.messageText, bean.getMessage().replaceAll("\\n", " "));
            }

            break;
        case 1:// 表情
            holder.bigFaceImage.setVisibility(View.VISIBLE);
            holder.faceImage.setVisibility(View.GONE);
            holder.messageText.setVisibility(View.GONE);
            ImageUtils.loadUrlOrGif(holder.bigFaceImage, ApiConstants.resolveUrl(bean.getFaceCanUseIcon()),true);
            break;


        case 3:// 钻石礼物
            holder.faceImage.setVisibility(View.VISIBLE);
            holder.messageText.setVisibility(View.GONE);
            holder.bigFaceImage.setVisibility(View.GONE);
            holder.faceImage.setBackgroundResource(R.drawable.icon_diamond);
            break;
        }

        // For the user's own messages the level comes from the live profile rather than the bean,
        // so it shows the current level; with no logged-in user, the level text is not touched.
        if (MyApplication.getCurrentUser() != null){
            if(TextUtils.equals(bean.getUserId(),MyApplication.getCurrentUser().getUserId())){
                holder.userLevelText.setText(String.format(context.getResources().getString(R.string.host_level), MyApplication.getCurrentUser().getUserLevel()));
                holder.userLevelText.setBackgroundResource(UserLevelIcons.getLevelBackgroundRes(MyApplication.getCurrentUser().getUserLevel()));
            }else {
                holder.userLevelText.setText(String.format(context.getResources().getString(R.string.host_level), bean.level));
                holder.userLevelText.setBackgroundResource(UserLevelIcons.getLevelBackgroundRes(bean.level));
            }
        }


        holder.userNameText.setText(bean.getUserName());

        if (bean.getUserBadges() != null && bean.getUserBadges().size() > 0) {
            holder.badgeListView.setVisibility(View.VISIBLE);
            holder.badgeListView.setBadgeList(bean.getUserBadges());
        } else {
            holder.badgeListView.setVisibility(View.INVISIBLE);
        }

        // Base URL plus the head picture path, with a density suffix added by TextHelper.
        String url = ApiConstants.resourceBaseUrl + TextHelper.appendDensitySuffix(bean.getHeadPic());
        Logger.debug("MsgListAdapter", "optimize url:" + url);
        holder.avatarView.still(url, bean.headgearId);
        if (!TextUtils.isEmpty(bean.getUnionBadge())) {
            holder.unionBadgeView.setVisibility(View.VISIBLE);
            String badgeUrl = ApiConstants.resolveUrl(bean.getUnionBadge());
            ImageUtils.loadUrl(holder.unionBadgeView,badgeUrl);
        } else {
            holder.unionBadgeView.setVisibility(View.GONE);
        }

        // Name and avatar taps pass through isEnabled, which ignores taps on a visible row whose
        // view is fully transparent.
        holder.userNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null && isEnabled(position)) {
                    actionListener.onItemClicked(position);
                }
            }
        });

        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null && isEnabled(position)) {
                    actionListener.onItemClicked(position);
                }
            }
        });

        // Super admins get the blue background; every other row is reset to white, so a recycled
        // row loses the blue.
        if (bean.isSuperAdmin()) {
            holder.superAdminView.setVisibility(View.VISIBLE);
            holder.messageBgView.setBackgroundResource(R.drawable.shape_round_5dp_admin_blue_bg);
            holder.followNumView.setVisibility(View.GONE);
        } else {
            holder.followNumView.setVisibility(View.GONE);
            holder.superAdminView.setVisibility(View.GONE);
            holder.messageBgView.setBackgroundResource(R.drawable.shape_round_5dp_white_bg);
        }

        // Applied after the admin branch, so union-welcome rows always end on the union
        // background.
        if(headGear){
            holder.messageBgView.setBackgroundResource(R.drawable.shape_round_5dp_union_member_bg);
        }

        return convertView;
    }

    // 普通聊天消息adapter
    View inflateChatView() {
        // Inflated without a parent, so the inflater does not apply the root's layout params. The
        // holder is stored as the tag, which buildChatView checks before reuse.
        View convertView = LayoutInflater.from(context).inflate(R.layout.layout_chat_msg_normal, null);
        ChatViewHolder holder = new ChatViewHolder();
        holder.avatarView = (HeadgearAvatarView) convertView.findViewById(R.id.iv_common_avatar);
        holder.unionBadgeView = (SimpleDraweeView) convertView.findViewById(R.id.sdv_union_badge);
        holder.vipIcon = (ImageView) convertView.findViewById(R.id.iv_common_vip);
        holder.userLevelText = (TextView) convertView.findViewById(R.id.tv_chat_msg_user_level);
        holder.userNameText = (TextView) convertView.findViewById(R.id.tv_msg_name);
        holder.badgeListView = (IconListView) convertView.findViewById(R.id.icon_list_msg);
        holder.messageText = (TextView) convertView.findViewById(R.id.tv_msg_message);
        holder.faceImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_msg_list_face);
        holder.bigFaceImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_msg_big_face);
        holder.messageBgView = convertView.findViewById(R.id.ll_list_msg_bg);
        holder.giftNumText = (StrokeTextView) convertView.findViewById(R.id.tv_lisg_msg_gift_num);

        holder.fansLevelView = (FansLevelView) convertView.findViewById(R.id.text_rank_fans_level);
        holder.followNumView = convertView.findViewById(R.id.ll_rank_follow_num);
        holder.superAdminView = convertView.findViewById(R.id.img_super_admin);
        convertView.setTag(holder);
        return convertView;
    }

    // 服务器原样返回的txt消息
    View buildNoticeView(int position) {
        // Always inflates a new view. The user id is passed to the avatar loader; welcome and
        // topic notices never set one, so it is null for them.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_chat_msg_notice, null);
        TextView messageText = (TextView) view.findViewById(R.id.tv_msg_notice);

        MessageBean bean = messages.get(position);
        ImageUtils.loadAvatarWithIndex((SimpleDraweeView) view.findViewById(R.id.iv_msg_notice_avatar),
                bean.getHeadPic(), bean.getUserId());
        messageText.setText(bean.getMessage());

        return view;
    }

    // 禁言踢人提示
    View buildMuteExitView(int position) {
        // Builds mute and kick text in which the acting user's name (userName) and the target's
        // name (toUserName) are each clickable and tinted with their own colour resource.
        MessageBean bean = messages.get(position);
        View view = null;
        String text = null;
        view = LayoutInflater.from(context).inflate(R.layout.layout_chat_msg_mute_exit, null);
        view.setBackgroundResource(R.drawable.shape_msg_alert_blue_bg);
        TextView messageText = (TextView) view.findViewById(R.id.tv_msg_mute_exit);
        String adminTypeStr = RoomUser.getAdminTypeStr(bean.getAdminType());
        String userName = bean.getUserName();
        String toUserName = bean.getToUserName();
        switch (bean.getType()) {
        case TYPE_KICK:
            text = String.format(context.getString(R.string.live_room_kick3), toUserName, adminTypeStr, userName);
            break;
        case TYPE_MUTE:

            // When the logged-in user is the one muted, the text names the admin and the formatted
            // duration; otherwise it names the target user.
            if (MyApplication.getLoginInfo(1).equals(bean.getToUserId())) {
                String times = TextHelper.formatHourMinute(bean.muteTime);
                text = String.format(context.getString(R.string.live_room_mute1), adminTypeStr, userName, times);
            }else{
                text = String.format(context.getString(R.string.live_room_mute3), toUserName, adminTypeStr, userName);
            }
            break;
        }
        // Each name becomes a span on its first occurrence in the text; VIP level 0 makes
        // buildClickableText use the colour resource given here.
        List<UserSpanInfo> infoList = new ArrayList<UserSpanInfo>();
        infoList.add(new UserSpanInfo(userName, bean.getUserId(), R.color.host_admin_exit_mute, position, 0));
        infoList.add(new UserSpanInfo(toUserName, bean.getToUserId(), R.color.host_user_exit_mute, position, 0));

        // LinkMovementMethod is what lets the ClickableSpans in the text receive taps.
        messageText.setText(buildClickableText(text, infoList));
        messageText.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }

    /**
     * View references found once per inflated chat row and kept as the row's tag, so rebinding a
     * row skips findViewById.
     */
    static class ChatViewHolder {

        View rootView;
        HeadgearAvatarView avatarView;
        SimpleDraweeView unionBadgeView;
        ImageView vipIcon;
        TextView  userLevelText;
        TextView  userNameText;
        IconListView badgeListView;
        TextView  messageText;
        SimpleDraweeView faceImage;
        SimpleDraweeView bigFaceImage;
        StrokeTextView  giftNumText;
        View messageBgView;
        FansLevelView fansLevelView;
        View followNumView;
        View superAdminView;
    }

    /**
     * The same for the alert layout; buildAlertView tells the two holder kinds apart by the tag's
     * class.
     */
    static class AlertViewHolder {
        View    rootView;
        TextView actionText;
        StrokeTextView alertGiftNumText;
        View    alertIconView;
        SimpleDraweeView alertPicImage;
        View alertBgView;

        FansLevelView alertFansLevelView;
        View alertFollowNumView;
    }


    /**
     * Inflates the alert layout and stores a filled AlertViewHolder as its tag.
     */
    View inflateAlertView() {
        View convertView = LayoutInflater.from(context).inflate(R.layout.layout_chat_msg_alert, null);
        AlertViewHolder holder = new AlertViewHolder();
        holder.actionText = (TextView) convertView.findViewById(R.id.tv_msg_alert_user_action);

        holder.alertIconView = convertView.findViewById(R.id.view_msg_alert_icon);
        holder.alertPicImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_msg_list_pic);
        holder.alertGiftNumText = (StrokeTextView) convertView.findViewById(R.id.tv_lisg_msg_gift_num);
        holder.alertBgView = convertView.findViewById(R.id.ll_msg_alert_bg);
        holder.alertFansLevelView = (FansLevelView) convertView.findViewById(R.id.text_rank_fans_level);
        holder.alertFollowNumView = convertView.findViewById(R.id.ll_rank_follow_num);
        convertView.setTag(holder);
        return convertView;
    }

    // 系统广播，其他人进房间提示
    View buildAlertView(final int position, View convertView) {

        // Binds one of the alert-style types into a reused or new alert row. Each case sets the
        // visibilities and backgrounds it needs, so a view a case does not touch keeps what the
        // previous row set there.
        final MessageBean bean = messages.get(position);
        if (convertView == null) {
            convertView = inflateAlertView();
        } else {
            if (convertView.getTag() == null || !(convertView.getTag() instanceof AlertViewHolder)) {
                convertView = inflateAlertView();
            }
        }


        final AlertViewHolder holder = (AlertViewHolder) convertView.getTag();

        // Resets the click handler, tag, line limit and ellipsis first, because only some cases
        // change them and rows are recycled across types. Clearing the tag also stops a late
        // activity picture from being applied to this row.
        holder.actionText.setOnClickListener(null);
        holder.actionText.setTag(null);
        holder.actionText.setMaxLines(Integer.MAX_VALUE);
        holder.actionText.setEllipsize(null);
        holder.alertFollowNumView.setVisibility(View.GONE);
        List<UserSpanInfo> infoList = new ArrayList<UserSpanInfo>();
        switch (bean.getType()) {
        case TYPE_PRIVATE_CHAT:

            holder.alertBgView.setBackgroundResource(R.drawable.shape_msg_alert_blue_bg);
            holder.alertGiftNumText.setVisibility(View.GONE);
            holder.alertIconView.setBackgroundResource(R.drawable.icon_msg_admin);
            holder.alertPicImage.setVisibility(View.GONE);
            // The text is first built in the TextView, then read back as a plain string, so
            // buildClickableText can place a span on the user name inside it.
            holder.actionText.setText(context.getResources().getString(R.string.pri_chat_dear));
            holder.actionText.append(" ");
            holder.actionText.append(bean.getUserName());
            infoList.add(new UserSpanInfo(bean.getUserName(), bean.getUserId(), 0, position, bean.getVip()));
            holder.actionText.setText(buildClickableText(holder.actionText.getText().toString(), infoList));
            holder.actionText.setMovementMethod(LinkMovementMethod.getInstance());

            break;
        case TYPE_OTHER_USER_CHAT:
            holder.alertGiftNumText.setVisibility(View.GONE);
            holder.alertPicImage.setVisibility(View.GONE);
            holder.alertBgView.setBackgroundResource(R.drawable.shape_msg_alert_blue_bg);
            infoList.add(new UserSpanInfo(bean.getUserName(), bean.getUserId(), 0, position, bean.getVip()));
            // msg_share takes the user name as a format argument, and that same name is then found
            // in the text and made clickable.
            holder.actionText.setText(buildClickableText(context.getString(R.string.msg_share, bean.getUserName()), infoList));
            holder.actionText.setMovementMethod(LinkMovementMethod.getInstance());
            holder.alertIconView.setBackgroundResource(R.drawable.icon_msg_share);
            break;
        case TYPE_FOLLOW:
            holder.alertGiftNumText.setVisibility(View.GONE);
            holder.alertBgView.setBackgroundResource(R.drawable.shape_msg_alert_pink_bg);
            holder.alertIconView.setBackgroundResource(R.drawable.icon_msg_follow);
            holder.alertPicImage.setVisibility(View.GONE);
            infoList.add(new UserSpanInfo(bean.getUserName(), bean.getUserId(), 0, position, bean.getVip()));
            holder.actionText.setText(buildClickableText(bean.getMessage(), infoList));
            holder.actionText.setMovementMethod(LinkMovementMethod.getInstance());
            break;
        case TYPE_FANS:
            holder.alertGiftNumText.setVisibility(View.GONE);
            infoList.add(new UserSpanInfo(bean.getUserName(), bean.getUserId(), 0, position, bean.getVip()));
            holder.actionText.setText(buildClickableText(bean.getMessage(), infoList));
            holder.actionText.setMovementMethod(LinkMovementMethod.getInstance());
            holder.alertBgView.setBackgroundResource(R.drawable.shape_msg_alert_pink_bg);
            holder.alertPicImage.setVisibility(View.GONE);
            holder.alertIconView.setBackgroundResource(R.drawable.icon_msg_fans);
            break;
        case TYPE_GIFT:
            infoList.add(new UserSpanInfo(bean.getUserName(), bean.getUserId(), 0, position, bean.getVip()));
            // Gift rows show only the sender's name, on one line with an ellipsis, and a click
            // handler on the whole text view reports the sender through onUserClicked.
            holder.actionText.setText(buildClickableText(bean.getUserName(), infoList));
            holder.actionText.setLines(1);
            holder.actionText.setEllipsize(TextUtils.TruncateAt.END);
            holder.actionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onUserClicked(position, bean.getUserId());
                    }
                }
            });


            if (bean.fansLevel > 0) {
                holder.alertFollowNumView.setVisibility(View.GONE);
                holder.alertFansLevelView.setLevel(bean.fansLevel);

            } else {
                holder.alertFollowNumView.setVisibility(View.GONE);
            }

            holder.alertBgView.setBackgroundResource(R.drawable.shape_msg_alert_yellow_bg);
            holder.alertGiftNumText.setVisibility(View.VISIBLE);
            // The count shown is the gift's onceNum formatted into gift_num; getGift must not be
            // null here.
            holder.alertGiftNumText.setText(String.format(context.getString(R.string.gift_num),
                    bean.getGift().onceNum));
            holder.alertIconView.setBackgroundResource(R.drawable.icon_msg_gift);
            holder.alertPicImage.setVisibility(View.VISIBLE);
            String url = ApiConstants.resourceBaseUrl + bean.getGift().getPic();
            ImageUtils.loadUrlOrGif(holder.alertPicImage,url,false);
            break;
        case TYPE_ACTIVITY:
            holder.alertPicImage.setTag(null);
            holder.alertBgView.setBackgroundResource(R.drawable.shape_msg_alert_yellow_bg);
            holder.alertGiftNumText.setVisibility(View.GONE);
            holder.alertIconView.setBackgroundResource(R.drawable.icon_msg_gift);
            holder.alertPicImage.setVisibility(View.GONE);

            // The picture is chosen by the message type that addActivityMessage stored in the
            // face-code field.
            String picUrl = ActivityUtil.getRainPic(context, bean.getFaceCode());
            picUrl = ApiConstants.resourceBaseUrl + picUrl;
            // The text shows at once without the picture, and the span is added when the bitmap
            // arrives. The bean is kept as the TextView's tag, so the late callback can tell
            // whether the row has since been bound to another message.
            final SpannableString spannable = new SpannableString(bean.getMessage());
            final TextView textView = holder.actionText;
            textView.setTag(bean);
            textView.setText(spannable);

            ImageUtils.fetchBitmap(picUrl, new ImageUtils.BitmapCallback() {
                @Override
                public void onBitmap(Bitmap bitmap) {

                    if (bitmap != null) {

                        try {
                            Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                            drawable.setBounds(0, 0, DensityUtil.dpToPx(24), DensityUtil.dpToPx(24));

                            VerticalImageSpan imageSpan = new VerticalImageSpan(drawable);

                            // The picture covers the first "[" through the first "]"; for example,
                            // "won [] x3" gives start 4 and end 6. Without brackets both bounds
                            // fall back to 0, an empty range.
                            int start = bean.getMessage().indexOf("[") != -1 ? bean.getMessage().indexOf("[") : 0;
                            int end = bean.getMessage().indexOf("]") != -1 ? bean.getMessage().indexOf("]") + 1 : 0;

                            // 设置图片显示
                            spannable.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The bitmap callback may arrive off the main thread, so the text is
                            // set through post. The text is set whether or not the image span was
                            // added, if the row still shows this message.
                            textView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (textView.getTag() == bean) {
                                        textView.setText(spannable);
                                    }
                                }
                            });
                        }
                    } else {
                        // With no bitmap the text is still set again, but only if the row still
                        // shows this message.
                        textView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (textView.getTag() == bean) {
                                    textView.setText(spannable);
                                }
                            }
                        });
                    }
                }
            });
            break;
        case TYPE_DIAMOND_GIFT:
            holder.alertGiftNumText.setVisibility(View.VISIBLE);
            // Diamond rows take their count from the bean's diamond number and show a fixed
            // diamond picture as the image's background.
            holder.alertGiftNumText.setText(String.format(context.getString(R.string.gift_num),
                    bean.getDiamondNum()));
            holder.alertIconView.setBackgroundResource(R.drawable.icon_msg_gift);
            holder.alertPicImage.setVisibility(View.VISIBLE);
            holder.alertPicImage.setTag(null);

            holder.alertBgView.setBackgroundResource(R.drawable.shape_msg_alert_blue_bg);
            holder.alertPicImage.setBackgroundResource(R.drawable.icon_diamond_big);

            infoList.add(new UserSpanInfo(bean.getUserName(), bean.getUserId(), 0, position, bean.getVip()));
            holder.actionText.setText(buildClickableText(bean.getUserName(), infoList));
            holder.actionText.setMovementMethod(LinkMovementMethod.getInstance());

            break;
        case TYPE_ALERT:

            holder.alertGiftNumText.setVisibility(View.GONE);
            holder.alertPicImage.setVisibility(View.GONE);
            // System alert rows show the plain message with no clickable names.
            holder.actionText.setText(bean.getMessage());
            holder.alertBgView.setBackgroundResource(R.drawable.shape_msg_alert_blue_bg);
            holder.alertIconView.setBackgroundResource(R.drawable.icon_msg_fans);

            break;
        case TYPE_ROOM_TIP:
            holder.alertBgView.setBackgroundResource(R.drawable.shape_msg_alert_blue_bg);
            holder.alertGiftNumText.setVisibility(View.GONE);
            holder.alertIconView.setBackgroundResource(R.drawable.icon_msg_admin);
            holder.alertPicImage.setVisibility(View.GONE);
            holder.actionText.setText(bean.getMessage());
            break;
        case TYPE_CURRENCY:
            Drawable drawableCurrency = null;
            // Message type 2 uses the coin icon and 3 the diamond icon, which TextHelper puts in
            // place of a placeholder in the text; any other message type clears the text.
            switch (bean.getMessageType()) {
            case 2:
                // On API 21 and later the themed getDrawable is used, and ContextCompat below
                // that, the same split getTypeDrawable makes.
                if (Build.VERSION.SDK_INT >= 21) {
                    drawableCurrency = context.getResources().getDrawable(R.drawable.icon_coin, context.getTheme());
                } else {
                    drawableCurrency = ContextCompat.getDrawable(context, R.drawable.icon_coin);
                }
                break;
            case 3:
                if (Build.VERSION.SDK_INT >= 21) {
                    drawableCurrency = context.getResources().getDrawable(R.drawable.icon_diamond, context.getTheme());

                } else {
                    drawableCurrency = ContextCompat.getDrawable(context, R.drawable.icon_diamond);
                }
                break;
            }
            if (drawableCurrency != null) {
                SpannableString spannableCurrency = TextHelper.replacePicPlaceholder(bean.getMessage(),
                        drawableCurrency);
                holder.actionText.setText((spannableCurrency));
            } else {
                holder.actionText.setText(null);
            }

            holder.alertGiftNumText.setVisibility(View.GONE);
            holder.alertPicImage.setVisibility(View.GONE);
            holder.alertBgView.setBackgroundResource(R.drawable.shape_msg_alert_blue_bg);

            holder.alertIconView.setBackgroundResource(R.drawable.icon_msg_admin);
            break;
        case TYPE_HOST_UPDATE:
            holder.alertGiftNumText.setVisibility(View.GONE);
            holder.alertPicImage.setVisibility(View.GONE);
            holder.actionText.setText(bean.getMessage());
            holder.alertBgView.setBackgroundResource(R.drawable.shape_msg_alert_blue_bg);
            holder.alertIconView.setBackgroundResource(R.drawable.icon_msg_host_update);
            break;

        case TYPE_TOP_CARD:
            // The two names and the card name are coloured wherever TextHelper finds them in the
            // message. The order matches colors, so both names get nav_select_text and the card
            // name open_fire_time_normal.
            String[] strs = { bean.getToUserName(), bean.getUserName(),
                    MyApplication.getResourceString(R.string.openfire_top_card) };
            int[] colors = { R.color.nav_select_text, R.color.nav_select_text, R.color.open_fire_time_normal };
            TextHelper.setColoredKeywords(holder.actionText, bean.getMessage(), strs, colors);

            holder.alertPicImage.setTag(null);
            holder.alertBgView.setBackgroundResource(R.drawable.shape_msg_alert_yellow_bg);
            holder.alertGiftNumText.setVisibility(View.GONE);
            holder.alertIconView.setBackgroundResource(R.drawable.icon_msg_gift);
            holder.alertPicImage.setVisibility(View.GONE);
            break;
        }

        return convertView;
    }

    /**
     * Loads a drawable with the context's theme on Lollipop and later, and through ContextCompat
     * on older versions.
     */
    Drawable getTypeDrawable(int resId) {
        Drawable returnDrawable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            returnDrawable = context.getResources().getDrawable(resId, context.getTheme());
        } else {
            returnDrawable = ContextCompat.getDrawable(context, resId);
        }
        return returnDrawable;
    }

    /**
     * Scroll state changes are ignored; pending rows are flushed from onScroll instead.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // While the notice is showing, reaching the last row moves the pending rows in, as
        // flushPendingMessages does but without jumping or scrolling. The check needs more than
        // five rows in total, so on a shorter list the notice stays until flushPendingMessages
        // runs.
        if (noticeView != null && noticeView.isShown()) {

            if (totalItemCount > 5 && listView.getLastVisiblePosition() == totalItemCount - 1) {
                if (pendingMessages.size() > 0) {
                    Logger.info("", "onScroll  datas size before " + messages.size());
                    (messages).addAll(pendingMessages);
                    Logger.info("", "onScroll  datas size after " + messages.size());
                    Logger.info("", "onScroll  tempDataList size before " + pendingMessages.size());
                    pendingMessages.clear();
                    Logger.info("", "onScroll  tempDataList size after " + pendingMessages.size());

                    notifyDataSetChanged();
                }
                // The notice is hidden even when nothing was pending.
                noticeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 滚到到底部
     */
    Runnable scrollToBottomTask = new Runnable() {

        @Override
        public void run() {
            // The last position is computed when the task runs; on an empty list it is -1.
            if (listView != null) {
                int selection = getCount() - 1;
                listView.smoothScrollToPosition(selection);
            }

        }
    };

    /**
     * onUserClicked gets the row position and the tapped user's id; onItemClicked gets the
     * position, or -1 for a tap on a row's body.
     */
    public interface ChatActionListener {
        void onUserClicked(int position, String userId);

        void onItemClicked(int position);
    }

    /**
     * One name to make clickable in a row's text. vipLevel 1 or 2 overrides textColorRes with the
     * VIP colours, and textColorRes 0 means the default name colour.
     */
    public class UserSpanInfo {
        public String userName;
        public String  userId;
        public int textColorRes;

        public int messagePosition;

        public int vipLevel;

        public UserSpanInfo(String userName, String userId, int textColorRes, int messagePosition, int vipLevel) {
            this.userName = userName;
            this.userId = userId;
            this.textColorRes = textColorRes;
            this.messagePosition = messagePosition;
            this.vipLevel = vipLevel;
        }

    }

    /**
     * Wraps the first occurrence of each listed name in an underline-free clickable span plus a
     * colour span; for example, text "Hi Sam" with name "Sam" spans 3 to 6. Empty text gives an
     * empty string. An entry with an empty name makes it return the plain text with no spans at
     * all, including spans added for earlier entries. A name that is not found gets zero-length
     * spans at 0, which show nothing.
     */
    public SpannableString buildClickableText(String text, List<UserSpanInfo> userInfoList) {
        SpannableString spannableString;
        if (!TextUtils.isEmpty(text)) {
            spannableString = new SpannableString(text);
        } else {
            spannableString = new SpannableString("");
            return spannableString;
        }

        for (final UserSpanInfo info : userInfoList) {
            int spanStartPosition;
            int spanEndPosition;
            if (TextUtils.isEmpty(info.userName)) {
                return new SpannableString(text);
            } else {
                if (text.indexOf(info.userName) == -1) {
                    spanStartPosition = -1;
                } else {
                    spanStartPosition = text.indexOf(info.userName);
                }
            }
            if (spanStartPosition == -1) {
                spanEndPosition = 0;
                spanStartPosition = 0;
            } else {
                spanEndPosition = spanStartPosition + info.userName.length();
            }

            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Removes the default link underline from the name.
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    if (actionListener != null) {
                        actionListener.onUserClicked(info.messagePosition, info.userId);
                    }
                }
            }, spanStartPosition, spanEndPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 设置文字颜色
            ForegroundColorSpan foregroundColorSpan = null;
            switch (info.vipLevel) {
                case 1:
                    foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.common_vip_name_color));
                    break;
                case 2:
                    foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.common_svip_name_color));
                    break;

                default:
                    if (info.textColorRes != 0) {
                        foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(info.textColorRes));
                    } else {
                        foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.common_name_color));
                    }
            }
            if (foregroundColorSpan != null) {
                spannableString.setSpan(foregroundColorSpan, spanStartPosition, spanEndPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    @Override
    public boolean isEnabled(int position) {
        // Outside the visible range the base result is kept. Inside it, a child whose alpha is
        // exactly 0 counts as disabled and any other as enabled; for example, with the first
        // visible row at 10, position 12 checks child 2.
        boolean enabled = super.isEnabled(position);
        if (position <= listView.getLastVisiblePosition() && position >= listView.getFirstVisiblePosition()) {
            if (listView.getChildAt(position - listView.getFirstVisiblePosition()).getAlpha() == 0f) {
                enabled = false;
            } else {
                enabled = true;
            }
        }

        Logger.verbose("LiveChatAdapter", "position:" + position + " isEnabled:" + enabled);
        return enabled;
    }

}
