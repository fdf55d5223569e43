/*
 * Drives the gift panel of a chat room: it binds the panel's views, fills a three-page pager of
 * normal gifts, package gifts and store items (store first in right-to-left layouts, last
 * otherwise), and turns taps into gift, store and recharge requests. Sends leave as events through
 * the shared EventSender, and their outcomes come back through onEvent, which updates package
 * counts, the resend strip and the balances. The three gift lists are the same objects the pager
 * adapter holds, so loaders change them in place and then call clearTabs, selectItem or
 * selectList. selectedGift, giftCount, targetUserId and sendFlag carry state from a send to its
 * result and to any resend. First-recharge purchases go through GooglePayChannel, whose progress
 * comes back into this class through the RechargeCallback methods.
 */
package com.sysadex.sevennujoom.chat.chat.input;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelRelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.adapter.GiftPagerAdapter;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.activities2.GiftBagPanel;
import com.sysadex.sevennujoom.android.dialog.FirstChargeDialog;
import com.sysadex.sevennujoom.android.dialog.PaymentDialog;
import com.sysadex.sevennujoom.android.events.ChatRoomPageEvents;
import com.sysadex.sevennujoom.android.events.RechargeEvents;
import com.sysadex.sevennujoom.android.bean.ChargeItem;
import com.sysadex.sevennujoom.android.bean.Coupon;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.GiftV3;
import com.sysadex.sevennujoom.android.recharge.CouponManager;
import com.sysadex.sevennujoom.android.recharge.RechargeCallbackHolder;
import com.sysadex.sevennujoom.android.recharge.payment.GooglePayChannel;
import com.sysadex.sevennujoom.android.recharge.order.RechargeOrder;
import com.sysadex.sevennujoom.android.navigation.AnimUtil;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.android.util.DialogUtils;
import com.sysadex.sevennujoom.android.util.GuideManager;
import com.sysadex.sevennujoom.android.util.HeadgearUtil;
import com.sysadex.sevennujoom.android.util.KeyboardUtil;
import com.sysadex.sevennujoom.android.util.ResourceLoader;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.android.util.ViewUtil;
import com.sysadex.sevennujoom.android.views.CustomProgress;
import com.sysadex.sevennujoom.android.views.PagerSlidingTabStrip;
import com.sysadex.sevennujoom.android.views.PopFirstCharge;
import com.sysadex.sevennujoom.android.views.PopFirstChargeGuide;
import com.sysadex.sevennujoom.android.views.guideview.UserGuideUtil;
import com.sysadex.sevennujoom.android.views.guideview.component.LiveGiftGuide;
import com.sysadex.sevennujoom.android.views.guideview.component.LiveRechargeGuide;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.chat.data.GiftCache;
import com.sysadex.sevennujoom.chat.chat.data.RoomStore;
import com.sysadex.sevennujoom.chat.chat.message.RoomLevelMessage;
import com.sysadex.sevennujoom.chat.chat.message.UserInfoMessage;
import com.sysadex.sevennujoom.chat.chat.event.GiftEvent;
import com.sysadex.sevennujoom.chat.chat.event.ToggleEvent;
import com.sysadex.sevennujoom.chat.chat.roomlist.FlagState;
import com.sysadex.sevennujoom.chat.chat.roomlist.GiftListState;
import com.sysadex.sevennujoom.chat.chat.roomlist.ToggleState;
import com.sysadex.sevennujoom.chat.chat.command.GiftMessage;
import com.sysadex.sevennujoom.chat.chat.command.GiftSendMessage;
import com.sysadex.sevennujoom.chat.b.Checkable;
import com.sysadex.sevennujoom.chat.b.IntParser;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.bean.StoreGood;
import com.sysadex.sevennujoom.optimize.bean.UserPackage;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.manager.ShopManager;
import com.sysadex.sevennujoom.optimize.response.UserPackageParser;
import com.sysadex.sevennujoom.optimize.response.ResultCodeParser;
import com.growingio.android.sdk.agent.VdsAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Controls the gift panel of a chat room: gift pages, sending, resending and first recharge.
 */
public class GiftPanel implements FirstChargeDialog.ChargeClickListener, RechargeCallbackHolder.RechargeCallback, Checkable, EventListener {

    /**
     * Only message code resendHandler handles; it hides the resend strip. Each send removes
     * pending copies before posting a new one, so the 3-second timeout restarts instead of
     * stacking.
     */
    private static final int MSG_HIDE_RESEND = 102;

    private View rootView;
    private Activity activity;
    private FrameLayout bottomRechargeLayout;
    private SimpleDraweeView bottomRechargeIcon;
    private PopFirstCharge firstChargePop;
    private View giftPanelLayout;
    private ViewPager giftPager;
    private PagerSlidingTabStrip giftTabStrip;
    private TextView balanceText;
    private TextView diamondText;
    private TextView giftToUserName;
    private ImageView firstRechargeGoIcon;
    private View giftInputLayout;
    private View buyButton;
    private View replaceButton;
    private EditText numInput;
    private RadioGroup numRadioGroup;
    private View resendLayout;
    private SimpleDraweeView resendIcon;
    private TextView resendNumText;
    private TextView resendPriceText;
    private View resendCoinIcon;
    private FrameLayout bottomGiftLayout;
    private KPSwitchFSPanelRelativeLayout switchPanel;
    private EventSender chatSender;

    private View arrowView;
    private View numPanel;

    /**
     * Holds the very list objects normalGifts, packageGifts and storeGifts, not copies, so
     * clearing or refilling those lists changes the pages the adapter shows once it is told to
     * refresh.
     */
    private List<List<GiftV3>> giftPages = new ArrayList<>();
    private List<GiftV3> storeGifts = new ArrayList<GiftV3>();
    private List<GiftV3> normalGifts = new ArrayList<GiftV3>();
    private List<GiftV3> packageGifts = new ArrayList<GiftV3>();

    private GiftPagerAdapter giftPagerAdapter;
    /**
     * Index into giftPages. The store page is index 0 in right-to-left layouts and the last index
     * (2) otherwise; onGiftPageSelected relies on this to pick the buttons.
     */
    private int currentPage = 0;
    /**
     * Set by event 2713 before reloading package gifts; onPackageGiftsLoaded clears it only when
     * the reloaded list is non-empty, so an empty reload keeps it pending for a later load.
     */
    private boolean hasPendingPackageDot = false;

    /**
     * Set by sendGift and sendPackageGift and read later by resendGift, onGiftSendResult,
     * deductPackageCount and showResendPanel, so the result of a send is matched to the gift and
     * count that were sent.
     */
    private GiftV3 selectedGift;
    /**
     * Count parsed from numInput in sendGift; if parsing fails it keeps its previous value, which
     * is 0 before any successful parse.
     */
    private int giftCount;

    /**
     * Recipient and flag placed into every GiftMessage and GiftSendMessage. refreshTargetUser
     * resets them to the room or union owner with flag 0; onUserInfoMessage points them at the
     * user named in the message.
     */
    private String targetUserId;
    private int sendFlag;

    /**
     * In union rooms the recipient is the union owner and the bottom recharge button is never
     * bound, so its fields stay null.
     */
    private boolean isUnionRoom = false;
    /**
     * Created on the first onChargeRequested and kept afterwards; while it is null,
     * onActivityResult returns false and startGoogleCharge does nothing.
     */
    private GooglePayChannel rechargeHelper;

    /**
     * A Handler built with no Looper argument uses the looper of the thread that constructs the
     * panel, so the hide message and the delayed guide runnables posted on it run on that thread.
     */
    private Handler resendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_HIDE_RESEND:
                    if (resendLayout != null) {
                        resendLayout.setVisibility(View.GONE);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * URL last loaded into resendIcon; showResendPanel compares against it so repeated resends of
     * the same gift skip reloading the image.
     */
    private String lastGiftPic = "";

    public GiftPanel(Activity activity, View rootView, EventSender sender, boolean unionRoom) {
        this.activity = activity;
        this.rootView = rootView;
        this.chatSender = sender;
        this.isUnionRoom = unionRoom;

        // Must run before setupPager, which uses giftPager and giftTabStrip found here.
        initViews();
        setupPager();
    }

    /**
     * Finds every view under rootView and binds its listeners. Clicks lead to sendGift,
     * equipHeadgear, buyHeadgear, openRecharge, openGiftPanel or the first-charge dialog.
     */
    private void initViews() {

        // The empty listener makes this view clickable, so taps on the bottom area are consumed
        // there and are not delivered to views underneath.
        rootView.findViewById(R.id.rl_live_show_gift_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        balanceText = (TextView) rootView.findViewById(R.id.tv_user_banlance);

        firstRechargeGoIcon = (ImageView) rootView.findViewById(R.id.iv_first_recharge_go);
        // Shown when there is no current user or the user has not finished a first recharge; event
        // 2716 hides it later.
        if (MyApplication.getCurrentUser() != null && MyApplication.getCurrentUser().isFinishFirstRecharge()) {
            firstRechargeGoIcon.setVisibility(View.GONE);
        } else {
            firstRechargeGoIcon.setVisibility(View.VISIBLE);
            firstRechargeGoIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ChatRoomPageEvents.clickGiftBanner();
                    FirstChargeDialog dialog = new FirstChargeDialog(activity);
                    dialog.setChargeListener(GiftPanel.this);
                    dialog.show();
                    // If the panel is open while the first-charge dialog comes up, it is slid out.
                    if (giftPanelLayout != null && giftPanelLayout.getVisibility() == View.VISIBLE) {
                        hideGiftPanel();
                    }
                }
            });
        }

        buyButton = rootView.findViewById(R.id.btn_live_show_gift_buy);
        // The buy button runs equipHeadgear, which starts a purchase, and the replace button runs
        // buyHeadgear, which sends the switch request; go by these bodies, not by the handler
        // names.
        buyButton.setOnClickListener(this::onEquipHeadgearClick);
        replaceButton = rootView.findViewById(R.id.btn_live_show_replace);
        replaceButton.setOnClickListener(this::onBuyHeadgearClick);

        giftInputLayout = rootView.findViewById(R.id.ll_live_show_gift_input_num);
        diamondText = (TextView) rootView.findViewById(R.id.tv_user_diamond);
        giftToUserName = (TextView) rootView.findViewById(R.id.text_gift_to_user_name);
        switchPanel = (KPSwitchFSPanelRelativeLayout) rootView.findViewById(R.id.ll_under_input);
        bottomGiftLayout = (FrameLayout) rootView.findViewById(R.id.fl_chat_bottom_gift);
        // May be absent from the layout, hence the null check here and again in showGiftGuide.
        if (bottomGiftLayout != null) {
            bottomGiftLayout.setOnClickListener(this::onOpenPanelClick);
        }
        giftPanelLayout = rootView.findViewById(R.id.fl_chat_gift_panel);
        giftPager = (ViewPager) rootView.findViewById(R.id.pager_live_gift);
        giftPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // currentPage is updated before the adapter is asked for that page's selection, so
                // onGiftPageSelected compares the new index.
                currentPage = position;
                GiftV3 gift = giftPagerAdapter.getSelectedGift(currentPage);
                onGiftPageSelected(gift);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        giftTabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.pager_slide_gift);

        // Tab indexes are positions on screen. Index 1 is always the package tab, while 0 and 2
        // swap between store and normal gifts with the layout direction, matching the page order
        // in setupPager. Opening the package tab clears the dot set by onPackageGiftsLoaded.
        giftTabStrip.setOnTabOnClickListener((index) -> {

            switch (index) {
                case 0: {
                    if (MyApplication.isRtlLayout) {
                        ChatRoomPageEvents.clickSelectStoreTab();
                    } else {
                        ChatRoomPageEvents.clickSelectGiftTab();
                    }
                    break;
                }
                case 1: {
                    ChatRoomPageEvents.clickSelectPackageTab();

                    if (giftTabStrip.isHasCustomDot()) {
                        giftTabStrip.setHasCustomDot(false);
                        giftTabStrip.notifyDataSetChanged();
                    }
                    break;
                }
                case 2: {
                    if (MyApplication.isRtlLayout) {
                        ChatRoomPageEvents.clickSelectGiftTab();
                    } else {
                        ChatRoomPageEvents.clickSelectStoreTab();
                    }
                    break;
                }
            }
        });


        ViewUtil.setupTabStrip(giftTabStrip, false);

        numInput = (EditText) rootView.findViewById(R.id.edit_gift_num_input);
        numPanel = rootView.findViewById(R.id.ll_gift_lvie_num);
        arrowView = rootView.findViewById(R.id.v_gift_arrow);
        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleNumPanel();
            }
        });

        rootView.findViewById(R.id.fl_recharge_add_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecharge();
            }
        });

        rootView.findViewById(R.id.btn_live_gift_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGift();
            }
        });

        numRadioGroup = (RadioGroup) rootView.findViewById(R.id.radio_group_live_gift);
        // Each preset writes a count into numInput, which sendGift parses at send time, then the
        // count panel closes. The switch has no default, so an unmatched id leaves the text
        // unchanged.
        numRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.radio_num_1:
                        numInput.setText("1");
                        break;
                    case R.id.radio_num_7:
                        numInput.setText("10");
                        break;
                    case R.id.radio_num_77:
                        numInput.setText("100");
                        break;
                    case R.id.radio_num_777:
                        numInput.setText("999");
                        break;
                    case R.id.radio_num_177:
                        numInput.setText("777");
                        break;
                }
                hideNumPanel();
            }
        });

        initResendPanel();

        // Union rooms skip this block, leaving bottomRechargeLayout and bottomRechargeIcon null;
        // refreshBottomRecharge checks both before use.
        if (!isUnionRoom) {
            bottomRechargeLayout = (FrameLayout) rootView.findViewById(R.id.fl_chat_bottom_recharge);
            bottomRechargeIcon = (SimpleDraweeView) rootView.findViewById(R.id.sdv_chat_bottom_recharge);

            refreshBottomRecharge();

            bottomRechargeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After a first recharge the button sends the quick gift; before it, the
                    // first-charge dialog opens with this panel as its listener.
                    if (MyApplication.getCurrentUser() != null && MyApplication.getCurrentUser().isFinishFirstRecharge()) {
                        sendQuickRecharge();
                    } else {
                        ChatRoomPageEvents.clickFirstTopUp();
                        FirstChargeDialog dialog = new FirstChargeDialog(activity);
                        dialog.setChargeListener(GiftPanel.this);
                        dialog.show();
                    }
                }
            });
        }
    }

    /**
     * Used as method references for the click listeners bound in initViews.
     */
    final void onEquipHeadgearClick(View v) {
        equipHeadgear();
    }

    final void onBuyHeadgearClick(View v) {
        buyHeadgear();
    }

    final void onOpenPanelClick(View v) {
        openGiftPanel();
    }

    /**
     * Picks the action area for a page. The store page shows buy or replace buttons for the given
     * item, any other page shows the count input. Example in a left-to-right layout with three
     * pages: page 2 equals getCount() - 1, so it is the store page.
     */
    private void onGiftPageSelected(GiftV3 gift) {

        if (MyApplication.isRtlLayout) {
            if (currentPage == 0) {
                updateActionButtons(gift);
            } else {
                showNumInputMode();
            }
        } else {
            if (currentPage == giftPager.getAdapter().getCount() - 1) {
                updateActionButtons(gift);
            } else {
                showNumInputMode();
            }
        }
    }

    /**
     * Binds the resend strip; tapping it repeats the last send through resendGift.
     */
    private void initResendPanel() {
        resendLayout = rootView.findViewById(R.id.ll_resend_gift);
        resendIcon = (SimpleDraweeView) rootView.findViewById(R.id.iv_gift_resend);
        resendNumText = (TextView) rootView.findViewById(R.id.text_resend_num);
        resendPriceText = (TextView) rootView.findViewById(R.id.tv_gift_resend_price);
        resendCoinIcon = rootView.findViewById(R.id.iv_gift_resend_coin);

        resendLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resendGift();
            }
        });
    }

    /**
     * Repeats the last send with the stored selectedGift, giftCount, targetUserId and sendFlag.
     * Only affordability is checked on the coin or diamond path, and sending restarts the 3-second
     * hide timer. The panel is not hidden here.
     */
    private void resendGift() {

        if (!MyApplication.isLoggedIn()) {
            IntentLauncher.openLogin(rootView.getContext());
        } else {
            // Package gifts go out as a GiftEvent through sendPackageGift; the count check against
            // packageNum happens there.
            if (selectedGift.isPackageGift) {
                sendPackageGift(selectedGift);
            } else { // coin or diamond gift
                if (canAfford(selectedGift, giftCount)) {
                    GiftMessage sendGift =
                            new GiftMessage(RoomStore.getRoomId(), targetUserId, sendFlag, selectedGift.getGid(), giftCount);

                    ToggleEvent event = new ToggleEvent(sendGift);

                    chatSender.sendEvent(event);
                    resendHandler.removeMessages(MSG_HIDE_RESEND);
                    resendHandler.sendEmptyMessageDelayed(MSG_HIDE_RESEND, 3000);
                }
            }

        }

    }


    /**
     * Store-page buttons: the count input is hidden. A headgear item with headgearState 1 shows
     * the replace button, and any other state or non-headgear item shows the buy button.
     */
    private void updateActionButtons(GiftV3 gift) {
        giftInputLayout.setVisibility(View.GONE);

        // 切换头饰Tab显示按钮判断
        if (gift != null && gift.isHeadgearData) {
            if (gift.headgearState == 1) {
                buyButton.setVisibility(View.GONE);
                replaceButton.setVisibility(View.VISIBLE);

            } else {
                buyButton.setVisibility(View.VISIBLE);
                replaceButton.setVisibility(View.GONE);
            }
        } else {

            buyButton.setVisibility(View.VISIBLE);
            replaceButton.setVisibility(View.GONE);
        }
    }


    /**
     * Non-store pages show only the count input; both store buttons are hidden.
     */
    private void showNumInputMode() {
        buyButton.setVisibility(View.GONE);
        giftInputLayout.setVisibility(View.VISIBLE);
        replaceButton.setVisibility(View.GONE);
    }

    /**
     * Asks the adapter to re-show the current page, which picks up state changes made to the
     * shared list items.
     */
    public void refreshCurrentPage() {
        giftPagerAdapter.selectList(currentPage);
    }

    /**
     * Buys the selected headgear, or opens the store purchase for other store items.
     */
    private void equipHeadgear() {
        ChatRoomPageEvents.clickBuy();

        // The item comes from the adapter's selection on the current page; nothing happens when
        // the page has none.
        GiftV3 gift = giftPagerAdapter.getSelectedGift(currentPage);

        if (gift != null) {

            if (gift.isHeadgearData) {
                // Headgear needs at least one price package and a yes from
                // HeadgearUtil.canPurchase; otherwise the tap does nothing.
                if (gift.headPricePackages != null
                        && gift.headPricePackages.size() > 0) {
                    if (HeadgearUtil.canPurchase(activity, gift.eType, gift.eId)) {// 是否可以购买发啊判断
                        // Opens the payment dialog with the price packages. Its callback code
                        // picks the follow-up: 200 updates headgear states and balances, 201
                        // resets headgearOnlinState, and any other code changes nothing before the
                        // page refresh.
                        new PaymentDialog(activity, chatSender, 1, gift.getGid(),
                                gift.headPricePackages, (code, bean) -> {

                            switch (code) {
                                case 200://购买成功

                                    // Moves the first store item that has headgearState 2 back to
                                    // 1 before the bought item is set to 2; the loop stops at the
                                    // first match, so at most one item is changed.
                                    for (GiftV3 giftV3 : storeGifts) {
                                        if (giftV3.isHeadgearData && giftV3.headgearState == 2) {
                                            giftV3.headgearState = 1;
                                            break;
                                        }
                                    }
                                    // newGift is the same object as gift, so the state and
                                    // deadline below are written onto the selected item itself.
                                    GiftV3 newGift = gift;

                                    newGift.headgearState = 2;
                                    // The deadline comes from the purchase response bean passed to
                                    // the callback.
                                    newGift.deadlineTime = bean.getAllInfo().getDeadlineTime();
                                    updateActionButtons(newGift);
                                    refreshBalances();

                                    // Sends event code 3704 through chatSender, as the switch path
                                    // in buyHeadgear does after a success.
                                    chatSender.sendEvent(new ChatEvents.Event(3704));
                                    break;

                                case 201:

                                    gift.headgearOnlinState = 0;
                                    break;
                            }
                            // Posted to the UI thread so the page refresh runs there whichever
                            // thread delivers the dialog callback; it runs for every code,
                            // including unmatched ones.
                            activity.runOnUiThread(() -> {
                                refreshCurrentPage();
                            });
                        }).show();
                    }
                }
            } else {
                // Non-store-headgear items open the fast-buy screen for this id and its stroeType.
                IntentLauncher.openStoreUserBuyFast(activity,gift.getGid(),gift.stroeType,true);
            }

        }
    }

    /**
     * 切换头饰
     */
    private void buyHeadgear() {
        // Sends the switch request for the selected store item; the local state changes only after
        // a result code of 0.
        GiftV3 gift = giftPagerAdapter.getSelectedGift(currentPage);

        if (gift != null) {

            ApiRequests.switchHead(gift.getGid())
                    .parseWith(new ResultCodeParser())
                    .enqueue(new ModelCallback<ResultCodeParser>() {
                        @Override
                        protected void onSuccess(ResultCodeParser parser) {
                            // 0 applies the switch locally; any other code shows the
                            // request-failed toast. Network errors reach onError, which does
                            // nothing.
                            switch (parser.resultCode) {
                                case 0:// 切换头饰

                                    // Asks ShopManager to reload the headgear shelf along with the
                                    // local update below.
                                    ShopManager.getInstance().loadHeadgearOnShelf();

                                    // Same demotion as the purchase path: the first item with
                                    // headgearState 2 drops to 1.
                                    for (GiftV3 giftV3 : storeGifts) {
                                        if (giftV3.isHeadgearData && giftV3.headgearState == 2) {
                                            giftV3.headgearState = 1;
                                            break;
                                        }
                                    }

                                    // Promotes the item with the same gid to state 2, both in
                                    // storeGifts and on the selected object, and copies its id and
                                    // deadline into the current user's headGear, creating that
                                    // bean when it is missing.
                                    for (GiftV3 giftV3 : storeGifts) {
                                        if (giftV3.isHeadgearData
                                                && giftV3.getGid() == gift.getGid()) {
                                            giftV3.headgearState = 2;
                                            gift.headgearState = 2;

                                            if (MyApplication.getCurrentUser() != null) {
                                                if (MyApplication.getCurrentUser().headGear == null) {
                                                    MyApplication.getCurrentUser().headGear = new User.HeadgearBean();
                                                }
                                                MyApplication.getCurrentUser().headGear.setId(gift.getGid());
                                                // 切换头饰，重新赋值过期时间
                                                MyApplication.getCurrentUser().headGear.deadlineTime = gift.deadlineTime;
                                            }
                                            break;
                                        }
                                    }

                                    // Buttons are recomputed from the updated state, so a state-2
                                    // item now shows the buy button.
                                    updateActionButtons(gift);
                                    chatSender.sendEvent(new ChatEvents.Event(3704));
                                    refreshCurrentPage();
                                    break;
                                default:
                                    ToastHelper.showSingleToastResource(R.string.request_failed);
                                    break;
                            }
                        }

                        @Override
                        protected void onError() {
                        }
                    });
        }
    }


    /**
     * Sends a RoomLevelMessage with 0. The shortfall paths send 1 in sendQuickRecharge and the
     * gift cost in needMoreCoins.
     */
    private void openRecharge() {
        RoomLevelMessage msg = new RoomLevelMessage(0);
        chatSender.sendEvent(msg);
    }

    /**
     * Builds the pager. storeGifts is filled at once from ShopManager, while normalGifts and
     * packageGifts start empty and are filled later by loadChatGifts and its follow-up events.
     */
    private void setupPager() {
        loadStoreGifts();

        //当是阿语，把商城头饰礼物，放在第一
        if (MyApplication.isRtlLayout) {
            // Right-to-left order: store, package, normal. The else branch uses the mirror order,
            // so the package page stays at index 1 in both cases.
            giftPages.add(storeGifts);
            giftPages.add(packageGifts);
            giftPages.add(normalGifts);
        } else {
            giftPages.add(normalGifts);
            giftPages.add(packageGifts);
            giftPages.add(storeGifts);
        }

        // Item taps inside a page go to the same handler as page swipes, so the buttons follow the
        // tapped item.
        giftPagerAdapter = new GiftPagerAdapter(rootView.getContext(), giftPages,
                (gift, position) -> onGiftPageSelected(gift));
        giftPager.setAdapter(giftPagerAdapter);
        giftTabStrip.setViewPager(giftPager);

        // Both branches start on the normal gifts page: in right-to-left it is the last index, 3 -
        // 1 = 2, and otherwise index 0.
        if (MyApplication.isRtlLayout) {
            currentPage = giftPages.size() - 1;
        } else {
            currentPage = 0;
        }

        giftPager.setCurrentItem(currentPage);

        // Started after the adapter exists, because the events this load triggers call clearTabs
        // on it.
        loadChatGifts();
    }

    /**
     * Fetches the user's package items, only when logged in. Failures are ignored, leaving
     * packageGifts unchanged. It is called from the background thread in loadChatGifts and from
     * event 2713.
     */
    private void loadPackageGifts() {
        if (MyApplication.isLoggedIn()) {
            ApiRequests.giftProperty()
                    .parseWith(new UserPackageParser())
                    .enqueue(new ModelCallback<UserPackageParser>() {
                        @Override
                        protected void onSuccess(UserPackageParser parser) {
                            onPackageGiftsLoaded(parser);
                        }

                        @Override
                        protected void onError() {
                        }
                    });
        }
    }

    /**
     * Rebuilds packageGifts in place when the response has a package list; a null list leaves the
     * old entries. Each package becomes an entry from GiftCache.findGiftCopy carrying the owned
     * number, and packages whose special id is not found are dropped.
     */
    private void onPackageGiftsLoaded(UserPackageParser parser) {
        if (parser.packages != null) {
            packageGifts.clear();
            for (UserPackage userPackage : parser.packages) {
                // Depends on GiftCache already being filled, which loadChatGifts does before
                // calling loadPackageGifts.
                GiftV3 packageGift = GiftCache.findGiftCopy(userPackage.special);
                if (packageGift != null) {
                    packageGift.packageNum = userPackage.number;
                    packageGift.isPackageGift = true;
                    packageGifts.add(packageGift);
                }
            }

            if (packageGifts.size() > 0) {
                if (hasPendingPackageDot) {
                    giftTabStrip.setHasCustomDot(true);
                    giftTabStrip.notifyDataSetChanged();
                    hasPendingPackageDot = false;
                }
            }
            // Tells the adapter to rebuild from the shared lists, so the new package entries
            // appear.
            giftPagerAdapter.clearTabs();
        }
    }

    /**
     * Turns each StoreGood into a GiftV3. Headgear goods carry price packages, states, deadline
     * and the e-fields but no picture, and other goods carry type and picture. Nothing is added
     * when the goods list is null or empty, and the list is appended to without clearing, so it is
     * filled once from setupPager.
     */
    private void loadStoreGifts() {

        List<StoreGood> storeGoods = ShopManager.getInstance().goods;

        if (storeGoods != null && storeGoods.size() >= 1) {

            for (StoreGood good : storeGoods) {
                GiftV3 gift = new GiftV3();
                gift.setGid(good.id);
                gift.setPrice(good.price);
                // 头饰

                if (good.isHeadgearData) {
                    gift.headgearOnlinState = good.headgearOnlionState;
                    gift.headgearState = good.headgearState;
                    gift.headPricePackages = good.headPricePackages;
                    gift.deadlineTime = good.deadlineTime;
                    gift.eType = good.eType;
                    gift.eId = good.eId;
                    gift.eUrl = good.eUrl;
                    gift.isHeadgearData = true;
                } else {
                    gift.stroeType = good.type;
                    gift.setPic(good.pic);
                }
                storeGifts.add(gift);

            }
        }
    }

    /**
     * Decides by the panel's current visibility, so a tap during an animation acts on the state
     * set when that animation started or ended.
     */
    private void toggleNumPanel() {
        if (numPanel.getVisibility() == View.VISIBLE) {
            hideNumPanel();
        } else {
            showNumPanel();
        }
    }

    /**
     * Rotates the arrow back to 0 and slides the count panel down from getBottom() - getHeight()
     * to getBottom(); for example, bottom 500 and height 200 animate from 300 to 500. GONE is set
     * only at the end, so the panel stays visible while it slides.
     */
    private void hideNumPanel() {
        ObjectAnimator rotate = ObjectAnimator.ofFloat(arrowView, View.ROTATION, 0f);
        rotate.start();
        ObjectAnimator translate = ObjectAnimator.ofFloat(numPanel, View.TRANSLATION_Y,
                numPanel.getBottom() - numPanel.getHeight(), numPanel.getBottom());
        translate.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                numPanel.setVisibility(View.GONE);
            }
        });
        translate.start();
    }

    /**
     * Reverse of hideNumPanel: the arrow turns to 180 and the panel slides from getBottom() up by
     * its height. It becomes VISIBLE when the animation starts, so the slide is seen.
     */
    private void showNumPanel() {
        ObjectAnimator rotate = ObjectAnimator.ofFloat(arrowView, View.ROTATION, 180f);
        rotate.start();
        ObjectAnimator translate = ObjectAnimator.ofFloat(numPanel, View.TRANSLATION_Y,
                numPanel.getBottom(), numPanel.getBottom() - numPanel.getHeight());
        translate.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                numPanel.setVisibility(View.VISIBLE);
            }
        });
        translate.start();
    }

    /**
     * Sends the gift selected on the current page. Logged-out users are sent to login; otherwise
     * it records the gift and count and routes package gifts to sendPackageGift and other gifts
     * through the VIP and balance checks.
     */
    private void sendGift() {
        ChatRoomPageEvents.clickSendGift();

        if (!MyApplication.isLoggedIn()) {
            IntentLauncher.openLogin(rootView.getContext());
        } else {
            GiftV3 gift = giftPagerAdapter.getSelectedGift(currentPage);
            if (gift == null) {
                return;
            }
            // Stored before branching, because sendPackageGift compares selectedGift.packageNum
            // and the result handlers read selectedGift.
            selectedGift = gift;

            // A blank or non-numeric entry makes parseInt throw; the exception is swallowed and
            // giftCount keeps its last value.
            try {
                String countText = VdsAgent.trackEditTextSilent(numInput).toString().trim();
                giftCount = Integer.parseInt(countText);
            } catch (Exception e) {
            }

            if (gift.isPackageGift) {
                sendPackageGift(gift);
            } else {

                // checkVipAccess runs first, and && skips canAfford when it fails, so no balance
                // dialog or recharge request follows a VIP refusal.
                if ( checkVipAccess(gift) && canAfford(gift, giftCount)) {
                    GiftMessage sendGift =
                            new GiftMessage(RoomStore.getRoomId(), targetUserId, sendFlag, gift.getGid(), giftCount);
                    ToggleEvent event = new ToggleEvent(sendGift);

                    chatSender.sendEvent(event);
                    // Only a passing coin or diamond send closes the panel here; its outcome
                    // returns later as events 2603 or 2609.
                    hideGiftPanel();
                }
            }

        }
    }


    /**
     * Sends one unit of the quick gift whose id is in firstRechargeInfo.quickGiftId. A missing
     * info object or a gid of 0 from IntParser stops silently.
     */
    private void sendQuickRecharge() {
        ChatRoomPageEvents.clickQuickSendGift();

        if (!MyApplication.isLoggedIn()) {
            IntentLauncher.openLogin(rootView.getContext());
        } else {
            if (MyApplication.getCurrentUser().firstRechargeInfo != null) {
                String giftId = MyApplication.getCurrentUser().firstRechargeInfo.quickGiftId;
                int gid = IntParser.parseInt(giftId);
                if (gid != 0) {

                    // The need is fixed at 1 and compared with the coin amount. With 0 coins the
                    // shortfall 1 - 0 = 1 goes into RoomStore.micCount and a RoomLevelMessage(1)
                    // is sent instead of the gift.
                    long ownNum = MyApplication.getCurrentUser().getAmountNum();
                    long needNum = 1;

                    if (ownNum < needNum) {
                        RoomStore.micCount = (int) (needNum - ownNum);
                        //发出通知
                        RoomLevelMessage msg = new RoomLevelMessage(1);
                        chatSender.sendEvent(msg);
                    } else {

                        GiftMessage sendGift =
                                new GiftMessage(RoomStore.getRoomId(), targetUserId, sendFlag, gid, 1);

                        ToggleEvent toggle = new ToggleEvent(sendGift);
                        // Unlike sendGift, the ToggleEvent for the quick gift has its flag set to
                        // true.
                        toggle.flag = true;
                        chatSender.sendEvent(toggle);
                    }
                }
            }
        }
    }

    /**
     * Check the VIP level access for gift sending
     * @return true if user has the requested VIP level
     */
    private boolean checkVipAccess(GiftV3 gift) {
        // Only flag-2 gifts are checked; their value holds the required VIP level. An empty value
        // passes, and a non-numeric value leaves vip at 0.
        if (gift.getFlag() == 2) {
            String value = gift.getValue();
            if (TextUtils.isEmpty(value)) {
                return true;
            }

            int vip = 0;

            try {
                vip = Integer.parseInt(value);
            } catch (Exception e) {

            }

            // Example: value "2" with a user VIP value of 1 opens fast-buy for the first type-two
            // store good and returns false. A value such as "3" also returns false, but no store
            // screen opens since only "1" and "2" have a branch.
            if (MyApplication.getCurrentUser().getVipValue() < vip) {
                if ("1".equals(value)) {
                    // VIP 1
                    StoreGood good= ShopManager.getInstance().findFirstTypeOneGood();
                    if(good!=null){
                        IntentLauncher.openStoreUserBuyFast(activity,good.id,good.type,true);
                    }
                } else if ("2".equals(value)) {
                    StoreGood good= ShopManager.getInstance().findFirstTypeTwoGood();
                    if(good!=null){
                        IntentLauncher.openStoreUserBuyFast(activity,good.id,good.type,true);
                    }
                }
                return false;
            }
        }
        return true;
    }

    /**
     * The count is checked against selectedGift, which both callers make the same object as gift
     * before calling. The packageNum is not reduced here; deductPackageCount does that when the
     * send result arrives.
     */
    private void sendPackageGift(GiftV3 gift) {
        if (selectedGift.packageNum < giftCount) {
            Toast toast = Toast.makeText(rootView.getContext(), rootView.getContext().getString(R.string.bag_num_not_enough), Toast.LENGTH_LONG);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
        } else {
            // Package sends are wrapped in a GiftEvent around a GiftSendMessage, while coin and
            // diamond sends use a ToggleEvent around a GiftMessage.
            GiftSendMessage sendGift = new GiftSendMessage(RoomStore.getRoomId(), targetUserId, sendFlag, gift.getGid(), giftCount);

            selectedGift = gift;
            chatSender.sendEvent(new GiftEvent(sendGift));

            // The panel is hidden only if open, since resendGift reaches this method while the
            // panel may already be closed.
            if (giftPanelLayout.getVisibility() == View.VISIBLE) {
                hideGiftPanel();
            }

        }

    }

    /**
     * Picks the balance by the gift's currency; both checks show their own prompt when short, so
     * callers only test the boolean.
     */
    private boolean canAfford(GiftV3 gift, int giftCount) {
        if (gift.isPayForDiamond()) {
            return hasEnoughDiamonds(gift, giftCount);
        } else {
            return hasEnoughCoins(gift, giftCount);
        }
    }


    /**
     * Cost is price times count in int arithmetic. A logged-out user counts as 0 diamonds.
     * Example: price 50 and count 10 cost 500, so 300 diamonds fail and a message dialog opens
     * that the delayed runnable dismisses after 3 seconds.
     */
    private boolean hasEnoughDiamonds(GiftV3 gift, int giftCount) {
        boolean hasEnough = false;
        int cost = gift.getPrice() * giftCount;
        long current = 0;
        if (MyApplication.isLoggedIn()) {
            current = MyApplication.getCurrentUser().userDiamodNum;
        }

        if (current >= cost) {
            hasEnough = true;
        }

        if (!hasEnough) {
            AlertDialog dialog = new AlertDialog.Builder(rootView.getContext()).setTitle("")
                    .setMessage(R.string.gift_dimond_nomore).create();
            dialog.show();
            rootView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, 3000);
        }
        return hasEnough;
    }

    /**
     * Example: price 20 and count 10 cost 200; with 150 coins the check fails and needMoreCoins
     * receives 200 and 150.
     */
    private boolean hasEnoughCoins(GiftV3 gift, int giftCount) {
        int cost = gift.getPrice() * giftCount;
        long ownNum = MyApplication.getCurrentUser().getAmountNum();
        boolean hasEnough = ownNum - cost >= 0;

        if (!hasEnough) {
            needMoreCoins(cost, ownNum);
        }
        return hasEnough;
    }

    /**
     * Not enough coins: stores the shortfall and asks for a recharge.
     */
    private void needMoreCoins(int cost, long ownNum) {
        // With the numbers above the shortfall is 200 - 150 = 50, cast to int, and the message
        // sent carries the full cost of 200.
        RoomStore.micCount = (int) (cost - ownNum);
        //发出通知
        RoomLevelMessage msg = new RoomLevelMessage(cost);
        chatSender.sendEvent(msg);
    }

    /**
     * Runs on a new thread: reads all gifts from local storage into GiftCache, requests package
     * gifts, then sends event 2001, which onEvent turns into refreshChatGifts. The cache is filled
     * first, so both the package lookup and the refresh can find gifts; a null query result leaves
     * the cache as it was.
     */
    private void loadChatGifts() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                List<GiftV3> gifts = new GiftV3().queryAll(rootView.getContext());
                if (gifts != null) {
                    GiftCache.setGifts(gifts);
                }

                loadPackageGifts();

                chatSender.sendEvent(ChatEvents.create(2001));
            }
        }).start();
    }

    /**
     * Replaces normalGifts with GiftCache's shown gifts in the order of GiftNoComparator and
     * rebuilds the tabs. The gift guide is scheduled only while UserGuideUtil still needs it and
     * chatSender reports level 2.
     */
    private void refreshChatGifts() {
        normalGifts.clear();
        normalGifts.addAll(GiftCache.getShownGifts());
        Collections.sort(normalGifts, new GiftBagPanel.GiftNoComparator());
        giftPagerAdapter.clearTabs();

        if (UserGuideUtil.needChatGift() && chatSender.getLevel() == 2) {
            resendHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    showGiftGuide();
                }
            }, UserGuideUtil.FOLLOW_DELAY_GIFT);

        }
    }

    /**
     * Opens the panel from the bottom gift button. It closes the keyboard and switch panel,
     * refreshes balances and resets the recipient to the owner through refreshTargetUser, so a
     * recipient picked earlier through onUserInfoMessage is dropped here.
     */
    private void openGiftPanel() {
        ChatRoomPageEvents.clickGift();
        // The gift guide is marked as seen as soon as the panel is opened by hand, so
        // showGiftGuide's re-check finds it no longer needed.
        UserGuideUtil.saveChatGift();
        cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.hidePanelAndKeyboard(switchPanel);

        if (MyApplication.isLoggedIn()) {
            balanceText.setText(MyApplication.getCurrentUser().getAmount());
            diamondText.setText("" + MyApplication.getCurrentUser().userDiamodNum);
        }
        refreshTargetUser();

        AnimUtil.slideIn(giftPanelLayout.getContext(), giftPanelLayout);

        if (UserGuideUtil.needChatRecharge() && chatSender.getLevel() == 2) {
            showRechargeGuide();
        }
    }


    /**
     * Waits 500 ms before pointing the guide at the recharge icon, then marks it as seen so the
     * level-2 check in openGiftPanel does not repeat it.
     */
    private void showRechargeGuide() {
        resendHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                GuideManager.createTrackedGuide(rootView.findViewById(R.id.fl_recharge_add_icon), new LiveRechargeGuide())
                        .show(activity);
                UserGuideUtil.saveChatRecharge();
            }
        }, 500);
    }

    /**
     * Dispatches by event code. Codes 2609, 2709, 2207 and 2603 cast the event to a fixed
     * subclass, so an event with one of those codes but another type throws ClassCastException.
     */
    @Override
    public void onEvent(ChatEvents.Event event) {
        switch (event.getCode()) {
            case 2001:
                refreshChatGifts();
                break;

            case 2901:
                ChatRoomPageEvents.clickFirstTopUp();
                FirstChargeDialog dialog = new FirstChargeDialog(activity);
                dialog.setChargeListener(this);
                dialog.show();
                break;
            case 2010:
                if (giftPanelLayout.getVisibility() == View.VISIBLE) {
                    hideGiftPanel();
                }

                break;

            case 2710:
                refreshBalances();
                break;

            case 2609:
                FlagState sendResult = (FlagState) event;
                onGiftSendResult(sendResult);
                break;

            case 2709:
                GiftListState listState = (GiftListState) event;
                onGiftListLoaded(listState);
                break;

            case 2207:
                UserInfoMessage info = (UserInfoMessage) event;
                onUserInfoMessage(info);
                break;

            case 2603:
                ToggleState state = (ToggleState) event;
                onGiftSendStatus(state);
                break;

            case 2713:
                // Flag first, then reload, so onPackageGiftsLoaded can show the dot on the package
                // tab once the new list arrives.
                hasPendingPackageDot = true;
                loadPackageGifts();
                break;

            case 2716:

                if (firstRechargeGoIcon != null) {
                    firstRechargeGoIcon.setVisibility(View.GONE);
                }

                // After a first recharge, refreshBottomRecharge switches the bottom button to the
                // quick gift icon.
                refreshBottomRecharge();
                break;

            case 2208:
                refreshTargetUser();
                break;

            default:
                break;
        }
    }

    /**
     * Writes the current user's coin and diamond balances into the panel; nothing changes when
     * logged out.
     */
    private void refreshBalances() {
        if (MyApplication.isLoggedIn()) {
            balanceText.setText(MyApplication.getCurrentUser().getAmount());
            diamondText.setText("" + MyApplication.getCurrentUser().userDiamodNum);
        }
    }

    /**
     * Inserts the shown gifts of a successful list at the front of normalGifts, keeping their
     * order and leaving older entries after them. Example: A shown, B hidden, C shown puts A at 0
     * and C at 2 - 1 = 1. Each gid is copied from the id, and H5 or SVGA gifts have their
     * resources loaded ahead.
     */
    private void onGiftListLoaded(GiftListState event) {
        if (event.isSuccess()) {
            List<GiftV3> respGifts = event.getItems();
            int removeCount = 0;
            for (int i = 0; i < respGifts.size(); i++) {
                GiftV3 respGift = respGifts.get(i);
                respGift.setGid(respGift.getId());
                if (respGift.isShow()) {
                    normalGifts.add(i - removeCount, respGift);
                } else {
                    removeCount++;
                }
                if (respGift.isH5Gift() || respGift.isSvgaGift()) {
                    ResourceLoader.loadGiftWithListener(respGift, false, null);// download the animation resources ahead
                }
            }
            giftPagerAdapter.clearTabs();
        }
    }

    /**
     * Points the recipient at the union owner in union rooms, or at the room id and owner name
     * otherwise, and resets sendFlag to 0. In a union room with no room loaded it returns early,
     * keeping the old recipient and flag.
     */
    private void refreshTargetUser() {

        if (isUnionRoom) {
            if (RoomStore.getRoom() == null) {
                return;
            }
            targetUserId = "" + RoomStore.getRoom().unionOwnerId;
            giftToUserName.setText(RoomStore.getRoom().unionOwnerNickname);
        } else {
            targetUserId = RoomStore.getRoomId();
            giftToUserName.setText(RoomStore.getOwnerName());
        }
        sendFlag = 0;
    }

    /**
     * On success, a package deduction that leaves enough for another send shows the resend strip.
     * Any other case, including every coin or diamond gift, looks the gift up in GiftCache:
     * getIsUpOrDown 0 shows the strip, and anything else or a missing gift hides it. On failure
     * the error code's message is shown as a toast.
     */
    private void onGiftSendResult(FlagState sendResult) {
        if (sendResult.isSuccess()) {
            if (deductPackageCount()) {
                showResendPanel();
            } else { // use diamond or coins

                GiftV3 gift = GiftCache.findGift(selectedGift.getGid());
                if (gift != null) {
                    if (gift.getIsUpOrDown() == 0) {
                        showResendPanel();
                    } else {
                        resendHandler.sendEmptyMessage(MSG_HIDE_RESEND);
                    }
                } else {
                    resendHandler.sendEmptyMessage(MSG_HIDE_RESEND);
                }
            }

        } else {
            String tips = MyApplication.getErrorMessage("" + sendResult.getErrorCode());
            Toast toast = Toast.makeText(rootView.getContext(), tips, Toast.LENGTH_LONG);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }

        }
    }

    /**
     * Subtracts giftCount from the matching package entry and reports whether another send of the
     * same count fits. Example with count 2: 5 leaves 3, enough, true. With count 3: 5 leaves 2,
     * item kept, false. With count 3: 3 leaves 0, entry removed, tabs rebuilt, false. The loop
     * breaks right after the change, so iteration stops after removal.
     */
    private boolean deductPackageCount() {
        boolean result = false;
        for (GiftV3 gift : packageGifts) {
            if (gift.getGid() == selectedGift.getGid()) {
                gift.packageNum -= giftCount;

                if (gift.packageNum < giftCount) {

                    if (gift.packageNum < 1) {
                        packageGifts.remove(gift);
                        result = false;
                        giftPagerAdapter.clearTabs();

                    } else {
                        giftPagerAdapter.selectItem(currentPage);
                        result = false;
                    }

                } else {
                    giftPagerAdapter.selectItem(currentPage);
                    result = true;
                }

                break;
            }
        }
        return result;
    }

    /**
     * On success the resend strip shows only when the event's enabled field is false. Failures
     * show the server message except network errors, which stay silent.
     */
    private void onGiftSendStatus(ToggleState event) {
        if (event.isSuccess()) {
            if (!event.enabled) {
                showResendPanel();
            }
        } else {
            if (!event.isNetworkError() && !event.isSuccess()) {
                String tips = MyApplication.getErrorMessage("" + event.getErrorCode());
                ToastHelper.showToast(tips);
            }
        }
    }

    /**
     * Fills and shows the resend strip for selectedGift. Example: price 30 and count 10 show "x
     * 10" and "300" next to a coin or diamond icon. Package gifts hide the icon and price. The
     * strip hides after 3 seconds unless resent.
     */
    private void showResendPanel() {
        resendLayout.setVisibility(View.VISIBLE);

        resendNumText.setText("x " + giftCount);
        String url = ApiConstants.resolveUrl(selectedGift.getPic());

        if (!lastGiftPic.equals(url)) {
            ImageUtils.loadUrl(resendIcon, url);
            lastGiftPic = url;
        }

        if (selectedGift.isPayForDiamond()) {
            resendCoinIcon.setBackgroundResource(R.drawable.icon_diamond);
        } else {
            resendCoinIcon.setBackgroundResource(R.drawable.icon_coin);
        }

        if (selectedGift.isPackageGift) {
            resendCoinIcon.setVisibility(View.GONE);
            resendPriceText.setVisibility(View.GONE);
        } else {
            resendCoinIcon.setVisibility(View.VISIBLE);
            resendPriceText.setVisibility(View.VISIBLE);
            resendPriceText.setText("" + selectedGift.getPrice() * giftCount);
        }

        resendHandler.removeMessages(MSG_HIDE_RESEND);
        resendHandler.sendEmptyMessageDelayed(MSG_HIDE_RESEND, 3000);
    }


    /**
     * Opens the panel aimed at the user named in the message and takes sendFlag from its level.
     * Unlike openGiftPanel it keeps this recipient and skips the keyboard, guide and recharge
     * steps.
     */
    private void onUserInfoMessage(UserInfoMessage message) {
        if (message != null) {
            targetUserId = message.userName;
            giftToUserName.setText(message.content);
            sendFlag = message.level;
            if (MyApplication.isLoggedIn()) {
                balanceText.setText(MyApplication.getCurrentUser().getAmount());
                diamondText.setText("" + MyApplication.getCurrentUser().userDiamodNum);
            }
            AnimUtil.slideIn(giftPanelLayout.getContext(), giftPanelLayout);
        }
    }

    /**
     * Forwards activity results to the payment channel, returning false when none has been created
     * yet.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return rechargeHelper != null && rechargeHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Consumes the back press only while the gift panel is visible, closing it instead.
     */
    @Override
    public boolean onBackPressed() {
        boolean consume = false;

        if (giftPanelLayout.getVisibility() == View.VISIBLE) {
            hideGiftPanel();
            consume = true;
        }

        return consume;
    }

    /**
     * Slides the panel out, closes the count panel if open so it is collapsed next time, and hides
     * the soft keyboard.
     */
    private void hideGiftPanel() {
        AnimUtil.slideOut(giftPanelLayout.getContext(), giftPanelLayout);

        if (numPanel.getVisibility() == View.VISIBLE) {
            hideNumPanel();

        }

        KeyboardUtil.hideSoftKeyboard(rootView);
    }

    private void showGiftGuide() {
        // Re-checks needChatGift because this runs after a delay, in which the user may have
        // opened the panel and saved the flag.
        if (bottomGiftLayout != null && UserGuideUtil.needChatGift()) {
            GuideManager.createTrackedGuide(bottomGiftLayout, new LiveGiftGuide()).show(activity);
            UserGuideUtil.saveChatGift();
        }
    }

    /**
     * After a first recharge the bottom button shows the quick gift's picture, found locally by
     * quickGiftId; when no picture is found, quickGiftId itself is passed as the image URL with a
     * default placeholder. Before a first recharge it may schedule the first-charge guide, keyed
     * per user id and defaulting to true.
     */
    private void refreshBottomRecharge() {
        if (MyApplication.getCurrentUser() != null && MyApplication.getCurrentUser().isFinishFirstRecharge()) {
            if (bottomRechargeIcon != null) {
                User.FirstRechargeInfo firstInfo = MyApplication.getCurrentUser().firstRechargeInfo;
                if (firstInfo != null && !TextUtils.isEmpty(firstInfo.quickGiftId)) {
                    GiftV3 gift = new GiftV3().queryByGid(activity, firstInfo.quickGiftId);
                    if (gift != null && !TextUtils.isEmpty(gift.getPic())) {
                        ImageUtils.loadUrlWithPlaceholder(bottomRechargeIcon,
                                ApiConstants.resolveUrl(gift.getPic()), R.drawable.icon_room_tab_fast_default);
                    } else {
                        ImageUtils.loadUrlWithPlaceholder(bottomRechargeIcon,
                                MyApplication.getCurrentUser().firstRechargeInfo.quickGiftId, R.drawable.icon_room_tab_fast_default);
                    }
                } else {
                    ImageUtils.loadUrlWithPlaceholder(bottomRechargeIcon,
                            MyApplication.getCurrentUser().firstRechargeInfo.quickGiftId, R.drawable.icon_room_tab_fast_default);
                }
            }
        } else {
            // 显示首充引导
            if (bottomRechargeLayout != null && bottomRechargeLayout.getVisibility() == View.VISIBLE) {
                User user = MyApplication.getCurrentUser();
                if (user != null && !TextUtils.isEmpty(user.getUserId())) {
                    String key = "show_first_charge_pop" + user.getUserId();
                    boolean shouldShowFirstCharge = ConfigPrefs.getGuideBooleanDirect(key, true);
                    showFirstChargeGuide(key, shouldShowFirstCharge);
                }
            }
        }
    }


    /**
     * Waits 10 seconds on a background thread, gives up if the activity is finishing, shows the
     * guide popup on the UI thread and then stores false under the key, so later calls for the
     * same user read false and skip it.
     */
    private void showFirstChargeGuide(final String key, boolean show) {
        if (show) {
            new Thread(() -> {
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (activity.isFinishing()) return;

                activity.runOnUiThread(() -> new PopFirstChargeGuide(activity, bottomRechargeLayout).show());

                ConfigPrefs.putGuideBooleanDirect(key, false);
            }).start();
        }
    }

    /**
     * Called by FirstChargeDialog with the amount and balance id as strings. The payment channel
     * is created and its inventory queried only once, then a popup offers the channel list screen
     * or the channel this class drives.
     */
    @Override
    public void onChargeRequested(String money, String balanceId) {
        if (rechargeHelper == null) {
            rechargeHelper = new GooglePayChannel();
            rechargeHelper.queryInventory();
        }

        firstChargePop = new PopFirstCharge(activity);
        firstChargePop.setOnChannelChooseListener(new PopFirstCharge.OnChannelChooseListener() {
            @Override
            public void chooseOtherChannel() {
                IntentLauncher.openRechargeChannelFrom((Context) activity, LiveShow.currentRoomId2, 1);
                RechargeEvents.sendGooglePlay("ChatRoomPage");
            }

            @Override
            public void chooseGoogleChannel() {
                // Both strings go through IntParser.parseInt into the ChargeItem that
                // startGoogleCharge turns into an order.
                ChargeItem item= new ChargeItem();
                item.balanceId= IntParser.parseInt(balanceId);
                item.balance= IntParser.parseInt(money);
                startGoogleCharge(item);
            }
        });
        firstChargePop.show();
    }

    /**
     * Builds a recharge order for the current room and hands it to the payment channel, with this
     * panel as the callback, then shows a progress indicator. It does nothing when no channel
     * exists.
     */
    private void startGoogleCharge(ChargeItem item) {
        if (rechargeHelper != null) {
            String roomId = RoomStore.getRoomId();
            String amount= "" + item.getShowRmb();
            String balanceId= "" + item.balanceId;
            String lynxType= "";
            String lynxId= "";

            int ticketId= 0;
            // The selected coupon applies when its money equals the item's balance or is 0.
            // Example: a coupon of 100 with balance 100 uses its ticketId; with balance 200
            // ticketId stays 0.
            Coupon coupon= CouponManager.getInstance().getSelectedCoupon();
            if(coupon!=null&&(coupon.money==item.balance||coupon.money==0)){
                ticketId=coupon.ticketId;
            }

            RechargeOrder order= new RechargeOrder(roomId,"google",amount,balanceId,lynxType,lynxId,ticketId);

            order.activity = activity;
            order.callback = this;
            // The order's money string is balance plus otherBalance, and it is later passed to the
            // result dialogs.
            order.money = "" + (item.balance + item.otherBalance);
            order.countryId = item.balance;
            order.markCompleted();

            rechargeHelper.createOrder(order);
            // Each RechargeCallback method below closes this progress indicator.
            CustomProgress.getInstance().createProgress(activity);
        }
    }

    /**
     * The recharge callbacks may arrive off the UI thread, so each one posts its view work through
     * runOnUiThread.
     */
    @Override
    public void onCreateFailed(RechargeOrder order) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomProgress.getInstance().closeProgress();
            }
        });
    }

    @Override
    public void onRechargeStart() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomProgress.getInstance().closeProgress();
            }
        });
    }

    /**
     * Dismisses the channel popup and shows the order's trade number, amount and money with status
     * 0; onPurchaseFailed shows the same dialog with status 1 and leaves the popup open.
     */
    @Override
    public void onSuccess(RechargeOrder order) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (firstChargePop != null) {
                    firstChargePop.dismiss();
                }
                CustomProgress.getInstance().closeProgress();
                DialogUtils.showInputDialog(activity, order.tradNo, order.amount, order.money, 0);
            }
        });
    }

    @Override
    public void onPurchaseFailed(RechargeOrder order) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomProgress.getInstance().closeProgress();
                DialogUtils.showInputDialog(activity, order.tradNo, order.amount, order.money, 1);
            }
        });
    }
}
