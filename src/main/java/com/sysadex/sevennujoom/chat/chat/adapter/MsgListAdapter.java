/*
 * Turns a chat room's message list into RecyclerView rows. Each message's msgType is used directly
 * as the view type: onCreateViewHolder inflates the matching layout into a holder, and
 * onBindViewHolder routes the same type to one bind method that fills the views from the
 * MsgUibean. Taps on avatars, names and lucky-bag areas become events sent through the EventSender
 * given to the constructor. The static setFaceText swaps bracketed face keys in text for images
 * that load asynchronously. Dice rows share the shownPositions set, which decides whether a row
 * plays its roll animation or shows its face at once.
 */
package com.sysadex.sevennujoom.chat.chat.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.biz.UserLevelIcons;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.FaceModel;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.android.util.VipBadgeHelper;
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView;
import com.sysadex.sevennujoom.android.views.IconListView;
import com.sysadex.sevennujoom.android.views.VerticalImageSpan;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.chat.data.FaceModelCache;
import com.sysadex.sevennujoom.chat.chat.data.RoomStore;
import com.sysadex.sevennujoom.chat.chat.message.TextMessage;
import com.sysadex.sevennujoom.chat.chat.uibean.MsgUibean;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.union.UnionAnimations;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MsgListAdapter extends RecyclerView.Adapter {

    /**
     * Backing list read by position in getItemCount, getItemViewType and onBindViewHolder. The
     * field keeps the reference it was given, so later changes by the caller appear once the
     * adapter is notified.
     */
    private List<MsgUibean> messages;
    private Context context;

    /**
     * Receives every event the rows raise: user taps through postChatEvent and lucky-bag claims
     * from bindLucky.
     */
    private EventSender chatBus;

    /**
     * Delimiters that setFaceText scans for. A face key is the whole bracketed run with its
     * brackets, for example "[smile]".
     */
    public static final String FACE_START = "[";
    public static final String FACE_END = "]";
    /**
     * Time in milliseconds that a new dice row shows the rolling animation before bindDice sets
     * the result face.
     */
    public static final int DELAY_MILLIS = 3000;

    /**
     * Adapter positions whose dice result has already been revealed after the delay. A rebind of
     * such a position shows the face at once instead of replaying the roll. Entries are only
     * added, so they follow positions rather than messages.
     */
    private Set<Integer> shownPositions = new HashSet<Integer>();

    public MsgListAdapter(Context context, List<MsgUibean> messages, EventSender chatBus) {
        // The context is used for inflation, strings and resources. chatBus is called directly by
        // the click handlers, so it must be set before any row is tapped.
        this.context = context;
        this.messages = messages;
        this.chatBus = chatBus;
    }

    /**
     * Inflates one layout per view type: 0 and 1 share the normal layout, 2 is gift, 3 is lucky
     * bag, 4 is notice and 5 is dice. Types 11 to 22 all share the union socket layout, since
     * those rows differ only in their text. Any other type leaves holder null, and that null is
     * returned.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 3:
                holder =
                    new LuckyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_list_lucky, null));
                break;
            case 4:
                holder =
                    new TextViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_list_notice, null));
                break;
            case 2:
                holder = new GiftViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_list_gift, null));
                break;
            case 0:
            case 1:
                holder =
                    new NormalViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_list_normal, null));
                break;
            case 5:
                holder = new DiceViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_list_dice, null));
                break;
            // 公会socket消息
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
                holder =
                    new UnionSocketViewHolder(LayoutInflater.from(context).inflate(R.layout.item_union_chat_socket,
                        parent, false));
                break;
            default:
                break;
        }
        return holder;
    }

    /**
     * The type is read again from the message, not from the holder, so this switch must list the
     * same cases as onCreateViewHolder. Each branch casts the holder to the class created for that
     * type, and a type with no case binds nothing.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MsgUibean msg = messages.get(position);

        switch (getItemViewType(position)) {
            case 3:
                bindLucky(msg, holder);
                break;
            case 4:
                bindNotice(msg, holder);
                break;
            case 2:
                bindGift(msg, holder);
                break;
            case 0:
            case 1:
                bindNormal(msg, holder);
                break;
            case 5:
                bindDice(msg, holder, position);
                break;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
                // The view type is passed on because bindUnionSocket picks the sentence from it.
                bindUnionSocket(msg, holder, getItemViewType(position));
                break;
        }
    }

    /**
     * Builds one line of text for a union event and puts it in the row's single TextView. The duty
     * name is looked up before the switch, even for events that do not use it. A missing map entry
     * is treated as resource id 0, which gives an empty string instead of a resource lookup. A
     * message without usbean returns early, so a recycled row keeps its old text.
     */
    private void bindUnionSocket(MsgUibean uibean, RecyclerView.ViewHolder holder, int viewType) {
        MsgUibean.UnionSocketUiBean usbean = uibean.usbean;
        if (null == usbean) {
            return;
        }
        Integer dutyNameRidInt = UnionAnimations.INSTANCE.getDutyNameMap().get(usbean.duties);
        Resources resources = MyApplication.getInstance().getResources();
        if (null == dutyNameRidInt) {
            dutyNameRidInt = 0;
        }
        // For example, a duty with no map entry yields "", so the promotion and reduction
        // sentences get an empty duty slot.
        String dutyName = dutyNameRidInt.intValue() == 0 ? "" : resources.getString(dutyNameRidInt.intValue());
        UnionSocketViewHolder unionSocketViewHolder = (UnionSocketViewHolder) holder;
        switch (viewType) {
            case 11:
                // Join and exit lines are plain formats with the nickname and go to setText
                // without HTML parsing.
                String joinString = String.format(context.getString(R.string.union_chat_socket_join), usbean.nickName);
                unionSocketViewHolder.socketText.setText(joinString);
                break;
            case 12:
                String exitString = String.format(context.getString(R.string.union_chat_socket_exit), usbean.nickName);
                unionSocketViewHolder.socketText.setText(exitString);
                break;
            case 13:
                // Names are HTML-encoded because the formatted string goes through Html.fromHtml,
                // so a nickname such as "a<b" is shown as typed and not parsed as markup. A null
                // name stays null, and String.format prints it as "null".
                String promotionString =
                    String.format(context.getString(R.string.union_chat_socket_promotion),
                        htmlEncodeName(usbean.nickName), htmlEncodeName(usbean.toNickName), dutyName);
                unionSocketViewHolder.socketText.setText(Html.fromHtml(promotionString));
                break;
            case 14:
                String reduceString =
                    String.format(context.getString(R.string.union_chat_socket_reduce),
                        htmlEncodeName(usbean.nickName), htmlEncodeName(usbean.toNickName), dutyName);
                unionSocketViewHolder.socketText.setText(Html.fromHtml(reduceString));
                break;
            case 15:
                // The union level goes straight into the format argument, and no icon is drawn for
                // this case.
                String levelupString =
                    String.format(context.getString(R.string.union_chat_socket_level_up), usbean.level);
                unionSocketViewHolder.socketText.setText(levelupString);
                break;
            case 16:
                String userLevelupString =
                    String.format(context.getString(R.string.union_chat_socket_user_level_up), usbean.nickName);

                // Levels 1 to 10 pick their matching icons. Any other level, such as 0 or 11,
                // falls back to the level 1 icon.
                int unionLevelIconRes;
                switch (usbean.level) {
                    case 1:
                        unionLevelIconRes = R.drawable.icon_union_lv1;
                        break;
                    case 2:
                        unionLevelIconRes = R.drawable.icon_union_lv2;
                        break;
                    case 3:
                        unionLevelIconRes = R.drawable.icon_union_lv3;
                        break;
                    case 4:
                        unionLevelIconRes = R.drawable.icon_union_lv4;
                        break;
                    case 5:
                        unionLevelIconRes = R.drawable.icon_union_lv5;
                        break;
                    case 6:
                        unionLevelIconRes = R.drawable.icon_union_lv6;
                        break;
                    case 7:
                        unionLevelIconRes = R.drawable.icon_union_lv7;
                        break;
                    case 8:
                        unionLevelIconRes = R.drawable.icon_union_lv8;
                        break;
                    case 9:
                        unionLevelIconRes = R.drawable.icon_union_lv9;
                        break;
                    case 10:
                        unionLevelIconRes = R.drawable.icon_union_lv10;
                        break;
                    default:
                        unionLevelIconRes = R.drawable.icon_union_lv1;
                        break;
                }
                // The icon is decoded anew on each bind and passed to TextHelper.createImageSpan
                // with the sentence and two 11 dp values, converted to pixels, as left and top.
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), unionLevelIconRes);
                int left = DensityUtil.dpToPx(11);
                int top = DensityUtil.dpToPx(11);
                SpannableString spannableString =
                    TextHelper.createImageSpan(context, userLevelupString, bitmap, left, top);
                unionSocketViewHolder.socketText.setText(spannableString);
                break;
            case 17:
                String kickString =
                    String.format(context.getString(R.string.union_chat_socket_kick), usbean.nickName, usbean.toNickName);
                unionSocketViewHolder.socketText.setText(kickString);
                break;
            case 18:
                // Blast and dissolve lines carry no user data, so their strings are used
                // unformatted.
                String blastString = context.getString(R.string.union_chat_socket_blast);
                unionSocketViewHolder.socketText.setText(blastString);
                break;
            case 19:
                String dissolveString = context.getString(R.string.union_chat_socket_dissolve);
                unionSocketViewHolder.socketText.setText(dissolveString);
                break;
            case 20:
                String banString =
                    String.format(context.getString(R.string.union_chat_socket_ban), usbean.nickName, usbean.toNickName);
                unionSocketViewHolder.socketText.setText(banString);
                break;
            case 21:
                String unbanString =
                    String.format(context.getString(R.string.union_chat_socket_unban), usbean.nickName,
                        usbean.toNickName);
                unionSocketViewHolder.socketText.setText(unbanString);
                break;
            case 22:
                // The format is filled with the donor name, the donated price and the experience,
                // in that order.
                String donateString =
                    String.format(context.getString(R.string.union_chat_socket_donate), usbean.nickName,
                        usbean.donatePrice, usbean.donateExp);
                unionSocketViewHolder.socketText.setText(donateString);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps a null name as null instead of encoding it; any other name is escaped, so "A&B"
     * becomes "A&amp;B".
     */
    private static String htmlEncodeName(String name) {
        return name == null ? null : TextUtils.htmlEncode(name);
    }

    /**
     * Notice rows show the message content as given, with no face lookup and no HTML.
     */
    private void bindNotice(MsgUibean msg, RecyclerView.ViewHolder holder) {
        TextViewHolder textViewHolder = (TextViewHolder) holder;
        textViewHolder.text.setText(msg.content);
    }

    /**
     * Colors each name by its owner's VIP level. The formatted sentence is built first, and
     * applyTwoColorSpans then receives both names and both colors to place the spans on that
     * sentence.
     */
    private void bindGift(MsgUibean msg, RecyclerView.ViewHolder holder) {
        GiftViewHolder giftViewHolder = (GiftViewHolder) holder;
        String userName = msg.userName;
        String toUserName = msg.toUserName;
        String format = String.format(context.getString(R.string.list_msg_gift), userName, toUserName);
        int userVipColor = VipBadgeHelper.getVipColor(msg.userVip, true);
        int toUserVipColor = VipBadgeHelper.getVipColor(msg.toUserVip, true);
        SpannableString spannableString =
            TextHelper.applyTwoColorSpans(userName, userVipColor, toUserName, toUserVipColor, format);
        giftViewHolder.userName.setText(spannableString);
        // The count gets a prefix, so three gifts read "x 3".
        giftViewHolder.giftNum.setText("x " + msg.giftNum);
        // The gift picture path is resolved to a full URL and loaded as a still image or an
        // animated GIF. The false flag is passed on unchanged.
        String gifUrl = ApiConstants.resolveUrl(msg.gifPic);

        ImageUtils.loadUrlOrGif(((GiftViewHolder) holder).giftPic, gifUrl, false);
    }

    /**
     * Fresh click listeners are set on each bind, so their closures always refer to the message
     * now shown in the row.
     */
    private void bindLucky(final MsgUibean msg, RecyclerView.ViewHolder holder) {
        LuckyViewHolder luckyViewHolder = (LuckyViewHolder) holder;
        String pic = msg.userPic;
        // stillBo receives the picture as stored on the message, the headgear id, the user id, 1
        // dp in pixels and the line color.
        luckyViewHolder.userPic.stillBo(pic, msg.headgearId, msg.userId, ScreenUtils.dpToPx(1.0F), context.getResources()
            .getColor(R.color.line));
        // 拼手气红包设置vip样式
        VipBadgeHelper.setVipIcon(msg.userVip, luckyViewHolder.userVip);

        luckyViewHolder.userName.setText(msg.userName);
        luckyViewHolder.luckyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO agent before handling it.
                VdsAgent.onClick(this, v);
                // Claiming needs a session. A logged-in user's tap sends a coin-bag event for the
                // current room and this bag's luckyid; anyone else is sent to the login screen and
                // no event is sent.
                if (MyApplication.isLoggedIn()) {
                    chatBus.sendEvent(ChatEvents.coinBagAction(RoomStore.getRoomId(), msg.luckyid));
                } else {
                    IntentLauncher.openLogin(context);
                }
            }
        });

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Tapping the avatar sends the sender's id and user type through postChatEvent.
                postChatEvent(msg.userId, msg.userType);
            }
        };
        luckyViewHolder.userPic.setOnClickListener(listener);
    }

    /**
     * Fills the same header views as bindNormal, then shows a roll animation and, after a delay,
     * the face named by the message content.
     */
    private void bindDice(final MsgUibean msg, final RecyclerView.ViewHolder holder, final int position) {
        DiceViewHolder diceViewHolder = (DiceViewHolder) holder;
        String pic = msg.userPic;
        // The avatar URL is first passed through TextHelper's optimizer and then resolved to a
        // full address.
        String optimize_url = ApiConstants.resolveUrl(TextHelper.getOptimizedPicUrl(pic));
        Logger.debug("MsgListAdapter", "optimize url:" + optimize_url);
        diceViewHolder.userPic.stillBo(optimize_url, msg.headgearId, msg.userId, ScreenUtils.dpToPx(1.0F), context
            .getResources().getColor(R.color.line));
        // 显示主播等级
        if (msg.roomType == 2) {
            // In room type 2 the host level text is shown over a background chosen by that level.
            // Every other room type hides it.
            diceViewHolder.userLevel.setVisibility(View.VISIBLE);
            diceViewHolder.userLevel.setText(String.format(context.getResources().getString(R.string.host_level),
                msg.userLevel));
            diceViewHolder.userLevel.setBackgroundResource(UserLevelIcons.getLevelBackgroundRes(msg.userLevel));
        } else {
            diceViewHolder.userLevel.setVisibility(View.GONE);
        }
        // 先隐藏
        diceViewHolder.unionBadge.setVisibility(View.GONE);
        diceViewHolder.unionMember.setVisibility(View.GONE);
        diceViewHolder.unionLevel.setVisibility(View.GONE);

        // All three union views were hidden just above, so a recycled row never keeps icons from
        // its previous message; only the branch for this room type turns some back on. Type 2
        // shows the union badge image when a badge path exists, and type 4 shows identity and
        // level icons.
        if (msg.roomType == 2) {
            if (!TextUtils.isEmpty(msg.unionBadge)) {
                diceViewHolder.unionBadge.setVisibility(View.VISIBLE);
                String badge = ApiConstants.resolveUrl(msg.unionBadge);
                ImageUtils.loadUrl(diceViewHolder.unionBadge, badge);
            }
        } else if (msg.roomType == 4) {
            Integer identityIcon = UnionAnimations.INSTANCE.getIdentityIconMap().get(msg.unionIdentity);
            // A map miss, or a value of 0 or less, leaves the icon hidden, so an unknown identity
            // draws nothing.
            if (null != identityIcon && identityIcon > 0) {
                diceViewHolder.unionMember.setVisibility(View.VISIBLE);
                diceViewHolder.unionMember.setBackgroundResource(identityIcon);
            }
            Integer unionLevelRes = UnionAnimations.INSTANCE.getLevelIconMap().get(msg.unionLevel);
            if (null != unionLevelRes && unionLevelRes > 0) {
                diceViewHolder.unionLevel.setVisibility(View.VISIBLE);
                diceViewHolder.unionLevel.setBackgroundResource(unionLevelRes);
            }
        }

        VipBadgeHelper.setVipIcon(msg.userVip, diceViewHolder.userVip);

        diceViewHolder.userName.setText(msg.userName);
        // The name color comes from the same VIP level as the icon. The false argument here
        // differs from the true used for gift names.
        diceViewHolder.userName.setTextColor(VipBadgeHelper.getVipColor(msg.userVip, false));

        // 饰品勋章
        if (msg.userBadgeList != null && msg.userBadgeList.size() > 0) {
            diceViewHolder.badgeList.setBadgeList(msg.userBadgeList);
            diceViewHolder.badgeList.setVisibility(View.VISIBLE);
        } else {
            diceViewHolder.badgeList.setVisibility(View.GONE);
        }

        // 加载骰子骰里的动画
        ImageUtils.loadResourceAsBitmap(diceViewHolder.dice, R.raw.dice_roll);

        // The roll plays only when a live message reaches a position not yet in shownPositions.
        // History messages and positions already recorded get the face at once. For example, a new
        // roll at position 7 shows the animation; 3000 ms later the face is set and 7 is recorded,
        // so scrolling back shows the face straight away.
        if (!shownPositions.contains(position) && !msg.historyType) {
            View v = diceViewHolder.itemView;
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // During the delay the holder may have been rebound to another row. If its
                    // adapter position no longer matches, the update is dropped and the position
                    // is not recorded, so the next bind of that position starts the delay again.
                    if (holder.getAdapterPosition() != position) {
                        return;
                    }
                    setDiceFace(msg.content, diceViewHolder);
                    shownPositions.add(position);
                }
            }, DELAY_MILLIS);
        } else {
            setDiceFace(msg.content, diceViewHolder);
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                postChatEvent(msg.userId + "", msg.userType);
            }
        };
        diceViewHolder.userName.setOnClickListener(listener);
        diceViewHolder.userPic.setOnClickListener(listener);
        // Super admins get the blue text background and the admin mark, and everyone else gets the
        // white background. Both branches set both views, so a recycled row is always reset.
        if (msg.userIsSuperAdmin) {
            diceViewHolder.textBg.setBackgroundResource(R.drawable.shape_2_coner_blue);
            diceViewHolder.superAdmin.setVisibility(View.VISIBLE);
        } else {
            diceViewHolder.textBg.setBackgroundResource(R.drawable.shape_2_coner_white);
            diceViewHolder.superAdmin.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the content string to one of six face drawables. Content is parsed with
     * Integer.valueOf, so non-numeric text throws NumberFormatException. A number outside 1 to 6
     * leaves imgSrc at 0, and that 0 is passed to loadResource.
     */
    private void setDiceFace(String content, DiceViewHolder viewHolder) {
        int imgSrc = 0;
        switch (Integer.valueOf(content)) {
            case 1:
                imgSrc = R.drawable.ic_room_dice_1;
                break;
            case 2:
                imgSrc = R.drawable.ic_room_dice_2;
                break;
            case 3:
                imgSrc = R.drawable.ic_room_dice_3;
                break;
            case 4:
                imgSrc = R.drawable.ic_room_dice_4;
                break;
            case 5:
                imgSrc = R.drawable.ic_room_dice_5;
                break;
            case 6:
                imgSrc = R.drawable.ic_room_dice_6;
                break;
        }
        ImageUtils.loadResource(viewHolder.dice, imgSrc);
    }

    /**
     * Builds a chat line: the avatar, level or union icons chosen by room type, the VIP mark, the
     * badges and then the body. The body is text for msgType 0 and a single face image for msgType
     * 1.
     */
    private void bindNormal(final MsgUibean msg, final RecyclerView.ViewHolder holder) {
        NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
        String pic = msg.userPic;
        String optimize_url = ApiConstants.resolveUrl(TextHelper.getOptimizedPicUrl(pic));
        Logger.debug("MsgListAdapter", "optimize url:" + optimize_url);
        normalViewHolder.userPic.stillBo(optimize_url, msg.headgearId, msg.userId, ScreenUtils.dpToPx(1.0F), context
            .getResources().getColor(R.color.line));
        // 先隐藏
        normalViewHolder.unionBadge.setVisibility(View.GONE);
        normalViewHolder.unionMember.setVisibility(View.GONE);
        normalViewHolder.unionLevel.setVisibility(View.GONE);
        // 显示主播等级
        if (msg.roomType == 2) {
            normalViewHolder.userLevel.setVisibility(View.VISIBLE);
            normalViewHolder.userLevel.setText(String.format(context.getResources().getString(R.string.host_level),
                msg.userLevel));
            normalViewHolder.userLevel.setBackgroundResource(UserLevelIcons.getLevelBackgroundRes(msg.userLevel));
            if (!TextUtils.isEmpty(msg.unionBadge)) {
                normalViewHolder.unionBadge.setVisibility(View.VISIBLE);
                String badge = ApiConstants.resolveUrl(msg.unionBadge);
                ImageUtils.loadUrl(normalViewHolder.unionBadge, badge);
            }
        } else if (msg.roomType == 4) {
            // In room type 4 the host level is hidden. Union identity and level icons are shown
            // instead when the maps hold a positive resource for them.
            normalViewHolder.userLevel.setVisibility(View.GONE);
            Integer identityIcon = UnionAnimations.INSTANCE.getIdentityIconMap().get(msg.unionIdentity);
            if (null != identityIcon && identityIcon > 0) {
                normalViewHolder.unionMember.setVisibility(View.VISIBLE);
                normalViewHolder.unionMember.setBackgroundResource(identityIcon);
            }
            Integer unionLevelRes = UnionAnimations.INSTANCE.getLevelIconMap().get(msg.unionLevel);
            if (null != unionLevelRes && unionLevelRes > 0) {
                normalViewHolder.unionLevel.setVisibility(View.VISIBLE);
                normalViewHolder.unionLevel.setBackgroundResource(unionLevelRes);
            }
        }
        VipBadgeHelper.setVipIcon(msg.userVip, normalViewHolder.userVip);

        normalViewHolder.userName.setText(msg.userName);
        normalViewHolder.userName.setTextColor(VipBadgeHelper.getVipColor(msg.userVip, false));

        // 饰品勋章
        if (msg.userBadgeList != null && msg.userBadgeList.size() > 0) {
            normalViewHolder.badgeList.setBadgeList(msg.userBadgeList);
            normalViewHolder.badgeList.setVisibility(View.VISIBLE);
        } else {
            normalViewHolder.badgeList.setVisibility(View.GONE);
        }
        switch (msg.msgType) {
            case 0:
                normalViewHolder.contentFace.setVisibility(View.GONE);
                normalViewHolder.contentText.setVisibility(View.VISIBLE);
                // Line breaks are replaced by spaces before face parsing, so a message with two
                // lines renders on one line. replaceAll reads the pattern as a regex that matches
                // a newline.
                setFaceText(normalViewHolder.contentText, msg.content.replaceAll("\\n", " "));
                break;
            case 1:
                normalViewHolder.contentFace.setVisibility(View.VISIBLE);
                normalViewHolder.contentText.setVisibility(View.GONE);
                // Type 1 is a single face: content is itself the face key. When getFace does not
                // find it, the key is shown as text.
                FaceModel faceModel = FaceModelCache.getFace(msg.content);
                if (faceModel == null) {
                    normalViewHolder.contentFace.setVisibility(View.GONE);
                    normalViewHolder.contentText.setVisibility(View.VISIBLE);
                    normalViewHolder.contentText.setText(msg.content);
                    break;
                }
                // The face's usable icon path is resolved to a full URL. The true flag is passed
                // to loadUrlOrGif unchanged.
                String face_url = ApiConstants.resolveUrl(faceModel.getCanUseIcon());
                ImageUtils.loadUrlOrGif(normalViewHolder.contentFace, face_url, true);
                break;
            default:
                break;
        }
        // One listener serves both the name and the avatar, and sends the user id as a string
        // together with the user type.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                postChatEvent(msg.userId + "", msg.userType);
            }
        };
        normalViewHolder.userName.setOnClickListener(listener);
        normalViewHolder.userPic.setOnClickListener(listener);
        if (msg.userIsSuperAdmin) {
            normalViewHolder.textBg.setBackgroundResource(R.drawable.shape_2_coner_blue);
            normalViewHolder.superAdmin.setVisibility(View.VISIBLE);
        } else {
            normalViewHolder.textBg.setBackgroundResource(R.drawable.shape_2_coner_white);
            normalViewHolder.superAdmin.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps a user id and type in a TextMessage and sends it on chatBus. The lucky, dice and
     * normal rows all route their user taps through here.
     */
    private void postChatEvent(String uid, int userType) {
        TextMessage textMessage = new TextMessage(uid, userType);
        chatBus.sendEvent(textMessage);
    }

    /**
     * msgType doubles as the view type, so a new message type needs a case in both
     * onCreateViewHolder and onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        MsgUibean msgUibean = messages.get(position);
        return msgUibean.msgType;
    }

    /**
     * 将文本中的[表情]替换为异步加载的表情图片
     */
    public static void setFaceText(final TextView textView, String content) {
        // The span string is stored as a tag on the view so that late image callbacks can tell
        // whether the view still shows this content. A rebind stores a new string, and the older
        // callbacks then do nothing.
        final SpannableString spannableString = new SpannableString(content);
        textView.setTag(R.id.view_user_content_text, spannableString);
        int startIndex = 0;
        while (true) {
            // Each pass finds the next "[" from startIndex and the first "]" after it, then looks
            // up the whole bracketed run. For "hi [smile] ok", start is 3, end is 9, the key is
            // "[smile]" and the span covers 3 up to 10 exclusive. A missing "[" or "]" ends the
            // scan.
            final int start = content.indexOf(FACE_START, startIndex);
            if (start == -1) {
                break;
            }
            final int end = content.indexOf(FACE_END, start);

            if (end == -1) {
                break;
            }
            FaceModel face = FaceModelCache.getFace(content.substring(start, end + 1));
            if (face == null) {
                // When no face matches the key, the search point moves forward by one character
                // and the scan tries again from there.
                startIndex = startIndex + 1;
                Logger.error("", "query faceModel failed");
                continue;
            }
            // A face with an empty icon path is skipped the same way, and nothing is loaded for
            // it.
            if (TextUtils.isEmpty(face.getCanUseIcon())) {
                startIndex = startIndex + 1;
                continue;
            }
            final int size = DensityUtil.dpToPx(25);
            // This URL is built by prefixing resourceBaseUrl directly, not through resolveUrl as
            // in bindNormal.
            String faceUrl = ApiConstants.resourceBaseUrl + face.getCanUseIcon();
            if (start > end) {
                return;
            }
            // The bitmap is fetched asynchronously and the loop does not wait for it. Several
            // faces can therefore load at once, and each sets its own span when its bitmap
            // arrives.
            ImageUtils.fetchBitmap(faceUrl, new ImageUtils.BitmapCallback() {
                @Override
                public void onBitmap(Bitmap bitmap) {
                    if (null != bitmap) {
                        Drawable drawable = new BitmapDrawable(textView.getResources(), bitmap);
                        // Each face is scaled to a square of 25 dp in pixels.
                        drawable.setBounds(0, 0, size, size);
                        VerticalImageSpan imageSpan = new VerticalImageSpan(drawable);
                        spannableString.setSpan(imageSpan, start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // setText is posted to the view so that it runs on the UI thread, and it
                        // runs only if the tag still holds this string.
                        textView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (textView.getTag(R.id.view_user_content_text) != spannableString) {
                                    return;
                                }
                                textView.setText(spannableString);
                            }
                        });
                    }
                }
            });
            // The next search starts just after this face's closing bracket.
            startIndex = end + 1;
        }
        // The text is shown at once with the keys still as plain text. Image spans replace the
        // keys as their bitmaps arrive.
        textView.setText(spannableString);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return messages == null ? 0 : messages.size();
    }

    // @formatter:off
    private static class NormalViewHolder extends RecyclerView.ViewHolder {
        public HeadgearAvatarView userPic;
        public SimpleDraweeView unionBadge;
        public TextView userLevel;
        public ImageView unionMember;
        public ImageView unionLevel;
        public ImageView userVip;
        public TextView userName;
        public IconListView badgeList;
        public TextView contentText;
        public SimpleDraweeView contentFace;
        public View superAdmin;
        public View textBg;

        /**
         * Looks up the normal row's views once, so that every later bind reuses them.
         */
        public NormalViewHolder(View itemView) {
            super(itemView);
            userPic = (HeadgearAvatarView) itemView.findViewById(R.id.view_user_pic);
            unionBadge = (SimpleDraweeView) itemView.findViewById(R.id.sdv_union_badge);
            unionMember = (ImageView) itemView.findViewById(R.id.iv_chat_msg_union_member);
            unionLevel = (ImageView) itemView.findViewById(R.id.iv_chat_msg_union_level);
            userVip = (ImageView) itemView.findViewById(R.id.view_user_vip);
            userName = (TextView) itemView.findViewById(R.id.text_user_name);
            badgeList = (IconListView) itemView.findViewById(R.id.list_usr_badge);
            contentText = (TextView) itemView.findViewById(R.id.view_user_content_text);
            contentFace = (SimpleDraweeView) itemView.findViewById(R.id.view_user_content_face);
            superAdmin = itemView.findViewById(R.id.img_super_admin);
            textBg = itemView.findViewById(R.id.ll_text_bg);
            userLevel = (TextView) itemView.findViewById(R.id.tv_chat_msg_user_level);
        }
    }

    /**
     * Holds the same header views as NormalViewHolder, with the dice image in place of the text
     * and face body.
     */
    private static class DiceViewHolder extends RecyclerView.ViewHolder {
        public HeadgearAvatarView userPic;
        public SimpleDraweeView unionBadge;
        public TextView userLevel;
        public ImageView unionMember;
        public ImageView unionLevel;
        public ImageView userVip;
        public TextView userName;
        public IconListView badgeList;
        public View superAdmin;
        public View textBg;
        public SimpleDraweeView dice;

        public DiceViewHolder(View itemView) {
            super(itemView);
            userPic = (HeadgearAvatarView) itemView.findViewById(R.id.view_user_pic);
            unionBadge = (SimpleDraweeView) itemView.findViewById(R.id.sdv_union_badge);
            unionMember = (ImageView) itemView.findViewById(R.id.iv_chat_msg_union_member);
            unionLevel = (ImageView) itemView.findViewById(R.id.iv_chat_msg_union_level);
            userVip = (ImageView) itemView.findViewById(R.id.view_user_vip);
            userName = (TextView) itemView.findViewById(R.id.text_user_name);
            badgeList = (IconListView) itemView.findViewById(R.id.list_usr_badge);
            superAdmin = itemView.findViewById(R.id.img_super_admin);
            textBg = itemView.findViewById(R.id.ll_text_bg);
            dice = (SimpleDraweeView) itemView.findViewById(R.id.sdv_dice);

            userLevel = (TextView) itemView.findViewById(R.id.tv_chat_msg_user_level);
        }
    }

    /**
     * Lucky-bag row: the tappable bag area plus the sender's avatar, VIP mark and name.
     */
    private static class LuckyViewHolder extends RecyclerView.ViewHolder {
        public HeadgearAvatarView userPic;
        public ImageView userVip;
        public TextView userName;
        public LinearLayout luckyLayout;

        public LuckyViewHolder(View itemView) {
            super(itemView);
            userPic = (HeadgearAvatarView) itemView.findViewById(R.id.view_user_pic);
            luckyLayout = (LinearLayout) itemView.findViewById(R.id.ll_lucky);
            userVip = (ImageView) itemView.findViewById(R.id.view_user_vip);
            userName = (TextView) itemView.findViewById(R.id.text_user_name);
        }
    }

    /**
     * Gift row: the sentence naming sender and receiver, the count and the gift picture.
     */
    private static class GiftViewHolder extends RecyclerView.ViewHolder {
        public TextView descriptionText;
        public TextView userName;
        public TextView giftNum;
        public SimpleDraweeView giftPic;

        public GiftViewHolder(View itemView) {
            super(itemView);
            userName = (TextView) itemView.findViewById(R.id.text_user_name);
            giftNum = (TextView) itemView.findViewById(R.id.text_gift_num);
            giftPic = (SimpleDraweeView) itemView.findViewById(R.id.img_gif_pic);
        }
    }

    /**
     * A single TextView row, used for notices.
     */
    static class TextViewHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public TextViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);
        }
    }

    /**
     * Holds the one text view shared by all union event types, 11 to 22.
     */
    private static class UnionSocketViewHolder extends RecyclerView.ViewHolder {
        public TextView socketText;

        public UnionSocketViewHolder(View itemView) {
            super(itemView);
            socketText = (TextView) itemView.findViewById(R.id.tv_socket);
        }
    }
    // @formatter:on
}
