/*
 * Runs the chat room input bar: it switches between the guild toolbar and a text box with an emoji
 * panel, sends typed text, emoji and paid danmaku, and shows incoming danmaku. The constructor
 * wires views, keyboard/panel switching and listeners in initViews, then builds the three danmaku
 * style slots in initBarrageBar. Outgoing messages go out as WalletEvent objects through the
 * shared EventSender, and onEvent reacts to numeric event codes from the same channel. Emoji tags
 * are read on the UI thread, but their models load on a worker thread that swaps in faceMap and
 * then sends event 2007, which onEvent handles by showing the first tag. Visual state (toolbar
 * elevation, input row, danmaku bar) is reset in one place, hidePanelEffect.
 */
package com.sysadex.sevennujoom.chat.chat.input;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelRelativeLayout;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.BaseActivity;
import com.sysadex.sevennujoom.android.activities2.MessageDispatcher;
import com.sysadex.sevennujoom.android.adapter.ExpressionTabAdapter;
import com.sysadex.sevennujoom.android.bean.PaymentResult;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.danmaku.DanmakuFragment;
import com.sysadex.sevennujoom.android.danmaku.DanmakuItem;
import com.sysadex.sevennujoom.android.dialog.PaymentDialog;
import com.sysadex.sevennujoom.android.events.ChatRoomPageEvents;
import com.sysadex.sevennujoom.android.models.Barrage;
import com.sysadex.sevennujoom.android.models.FaceModel;
import com.sysadex.sevennujoom.android.models.FaceModelTag;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.recharge.view.CircleIndicator;
import com.sysadex.sevennujoom.android.util.CoinReporter;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.android.util.ViewUtil;
import com.sysadex.sevennujoom.android.views.VerticalImageSpan;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.b.Checkable;
import com.sysadex.sevennujoom.chat.chat.adapter.ExpressionPagerAdapter;
import com.sysadex.sevennujoom.chat.chat.command.TextMessage;
import com.sysadex.sevennujoom.chat.chat.data.FaceModelCache;
import com.sysadex.sevennujoom.chat.chat.data.RoomStore;
import com.sysadex.sevennujoom.chat.chat.message.DanmakuMessage;
import com.sysadex.sevennujoom.chat.chat.message.FaceSelectMessage;
import com.sysadex.sevennujoom.chat.chat.message.ModeChangeMessage;
import com.sysadex.sevennujoom.chat.chat.message.PollMessage;
import com.sysadex.sevennujoom.chat.chat.message.RoomIdMessage;
import com.sysadex.sevennujoom.chat.chat.message.RoomLevelMessage;
import com.sysadex.sevennujoom.chat.chat.message.SwitchMessage;
import com.sysadex.sevennujoom.chat.chat.roomlist.ResetState;
import com.sysadex.sevennujoom.chat.chat.event.WalletEvent;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.optimize.bean.StoreGood;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.vip.BarrageLoader;
import com.sysadex.sevennujoom.optimize.manager.ShopManager;
import com.core.app.http.request.HttpRequestBuilder;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.DanmakuResultParser;
import com.sysadex.sevennujoom.shop.ShopApi;
import com.sysadex.sevennujoom.shop.bean.ExpressionListBean;
import com.sysadex.sevennujoom.shop.response.ExpressionListParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatInputPanel2 implements Checkable, EventListener {
    /**
     * One reusable backspace key event; insertFaceText feeds it to chatEdit.onKeyDown when the
     * delete emoji is picked, so the edit box removes one character or span as a real key press
     * would.
     */
    private KeyEvent deleteKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);

    /**
     * Upper bound checked only in insertFaceText: trimmed current text length plus the emoji code
     * length must not exceed it.
     */
    private final int maxLength = 100;

    ViewGroup inputLayout;
    RelativeLayout bottomLayout; // 工具栏
    ImageView guildMsgButton;
    ImageView guildBlastButton;
    ImageView guildTaskButton; // 任务
    ImageView donationButton; // 捐赠图片
    private View toolbar;
    EditText chatEdit;
    KPSwitchFSPanelRelativeLayout panelLayout; // 下方面板
    View faceBox;
    ImageView faceSwitchButton;
    RecyclerView faceList;
    ExpressionTabAdapter faceAdapter;
    ViewPager detailPager;
    ExpressionPagerAdapter detailAdapter;
    CircleIndicator faceIndicator;
    private View sendButton;
    DanmakuFragment danmakuFragment;
    /**
     * Danmaku style used by sendMessage and sendDanmaku; null when no styles are stored, in which
     * case danmaku sending returns early.
     */
    Barrage selectedBarrage;

    /**
     * The same list instance is handed to ExpressionTabAdapter, so refreshFaceTags must clear and
     * refill it in place rather than replace it, or the adapter would keep showing the old list.
     */
    List<FaceModelTag> faceTags = new ArrayList<>();
    // 所有的表情
    volatile HashMap<String, List<FaceModel>> faceMap = new HashMap<>();
    private LinearLayout barrageContainer;
    private FrameLayout barrageItem1, barrageItem2, barrageItem3;
    private TextView barragePrice1, barragePrice2, barragePrice3;
    private LinearLayout barrageEnable1, barrageEnable2, barrageEnable3;
    private LinearLayout barrageDisable1, barrageDisable2, barrageDisable3;
    private TextView disableIdentity1, disableIdentity2, disableIdentity3;
    private TextView barrageToggle;
    private LinearLayout barrageGroup;
    /**
     * Purchasable expression packs from the shop request; stays null until loadShopGoods succeeds,
     * and while null handleFaceEvent opens no purchase dialog.
     */
    private List<ExpressionListBean.ListBean> expressions;

    /**
     * Updated by the keyboard listener; hideFacePanel uses it together with the panel visibility
     * to decide whether there is anything to close.
     */
    private boolean keyboardVisible = false;

    private EventSender eventDispatcher;
    private BaseActivity activity;
    private int unionId;
    /**
     * Toolbar elevation in pixels, applied while the keyboard or panel is up and set back to 0
     * when hidden.
     */
    private float elevation;
    private View rootView;


    /**
     * initBarrageBar must run after initViews: hidePanelEffect and sendMessage read
     * barrageContainer and barrageToggle, which are only assigned in initBarrageBar.
     */
    public ChatInputPanel2(View rootView, EventSender eventSender, BaseActivity activity, int unionId) {
        this.rootView = rootView;
        this.eventDispatcher = eventSender;
        elevation = rootView.getResources().getDimension(R.dimen.card_elevation);
        this.activity = activity;
        this.unionId = unionId;
        initViews();
        initBarrageBar();
    }


    /**
     * Finds all input views, hooks keyboard and emoji-panel switching, text and click listeners,
     * then builds the emoji list and starts the shop request.
     */
    void initViews() {
        inputLayout = (ViewGroup) rootView.findViewById(R.id.ll_input);
        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bottom);
        guildMsgButton = (ImageView) rootView.findViewById(R.id.iv_guild_msg);
        guildTaskButton = (ImageView) rootView.findViewById(R.id.iv_guild_task);
        guildBlastButton = (ImageView) rootView.findViewById(R.id.iv_guild_blast);
        donationButton = (ImageView) rootView.findViewById(R.id.iv_donation);
        // Task, blast and donation buttons are only for logged-in members of this union; a null
        // user hides them as well.
        if (MyApplication.getCurrentUser() == null || !MyApplication.getCurrentUser().isUnionUser(unionId)) {
            guildTaskButton.setVisibility(View.GONE);
            guildBlastButton.setVisibility(View.GONE);
            donationButton.setVisibility(View.GONE);
        }
        toolbar = rootView.findViewById(R.id.fission_toolbar_id);
        panelLayout = (KPSwitchFSPanelRelativeLayout) rootView.findViewById(R.id.ll_under_input);
        // Keyboard visibility callback: showing always raises the toolbar, but hiding only resets
        // it when the emoji panel is not visible, since the panel taking the keyboard's place also
        // fires a hide.
        cn.dreamtobe.kpswitch.util.KeyboardUtil.attach((Activity) rootView.getContext(), panelLayout,
                new cn.dreamtobe.kpswitch.util.KeyboardUtil.OnKeyboardShowingListener() {
                    @Override
                    public void onKeyboardShowing(boolean isShowing) {
                        keyboardVisible = isShowing;

                        if (isShowing) {
                            showPanelEffect();
                        } else {
                            if (panelLayout.getVisibility() != View.VISIBLE) {
                                hidePanelEffect();
                            }
                        }
                    }
                });
        sendButton = rootView.findViewById(R.id.btn_chat_send);
        chatEdit = (EditText) rootView.findViewById(R.id.edit_chat_msg);
        chatEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(
                    CharSequence charSequence, int start, int count, int after) {
                // no op
            }

            @Override
            public void onTextChanged(
                    CharSequence charSequence, int start, int before, int count) {
                // no op
            }

            // Send is enabled only for text that is non-blank after trimming, so "   " keeps it
            // disabled.
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().trim().length() > 0) {
                    sendButton.setEnabled(true);
                } else {
                    sendButton.setEnabled(false);
                }
            }
        });
        chatEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatRoomPageEvents.clickMessageText();
            }
        });

        // 表情box
        faceBox = rootView.findViewById(R.id.view_face_box);
        faceSwitchButton = (ImageView) faceBox.findViewById(R.id.view_face_switch);

        // The face box acts as the panel/keyboard switch; when the panel opens the edit loses
        // focus and tags are re-read from storage so newly available emoji appear, and closing
        // returns focus to the edit.
        cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.attach(panelLayout, faceBox, chatEdit,
                new cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.SwitchClickListener() {
                    @Override
                    public void onClickSwitch(boolean isShowing) {
                        if (isShowing) {
                            chatEdit.clearFocus();
                            faceSwitchButton.setImageResource(R.drawable.ic_keyboard);
                            refreshFaceTags();
                            ChatRoomPageEvents.clickBrow();
                        } else {
                            chatEdit.requestFocus();
                            faceSwitchButton.setImageResource(R.drawable.ic_chat_face);
                        }
                    }
                });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        initFaceList();
        initClickListeners();
        loadShopGoods();
    }

    /**
     * Clears every danmaku on screen rather than pausing playback; later danmaku still display.
     */
    public void pauseDanmaku() {
        if (danmakuFragment != null) {
            danmakuFragment.clearAll();
        }
    }


    /**
     * Adds the danmaku fragment, then lays out up to three style slots from locally stored Barrage
     * rows, with entry i drawn into slot i, and wires the danmaku on/off toggle.
     */
    private void initBarrageBar() {
        danmakuFragment = DanmakuFragment.newInstance(false);
        danmakuFragment.setChatClient(eventDispatcher);
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_danmaku_container, danmakuFragment).commit();
        barrageContainer = (LinearLayout) rootView.findViewById(R.id.ll_barrage);
        // Styles are read once here; the click listeners below capture this list, so later storage
        // changes are not seen until the panel is rebuilt.
        final List<Barrage> barrages = new Barrage().queryAll(activity);
        barrageItem1 = (FrameLayout) rootView.findViewById(R.id.item_barrage_1);
        barrageItem2 = (FrameLayout) rootView.findViewById(R.id.item_barrage_2);
        barrageItem3 = (FrameLayout) rootView.findViewById(R.id.item_barrage_3);
        final FrameLayout[] barrageItems = new FrameLayout[]{barrageItem1, barrageItem2, barrageItem3};
        barragePrice1 = (TextView) rootView.findViewById(R.id.tv_barrage_price_1);
        barragePrice2 = (TextView) rootView.findViewById(R.id.tv_barrage_price_2);
        barragePrice3 = (TextView) rootView.findViewById(R.id.tv_barrage_price_3);
        final TextView[] barragePrices = new TextView[]{barragePrice1, barragePrice2, barragePrice3};
        barrageEnable1 = (LinearLayout) rootView.findViewById(R.id.ll_enable_1);
        barrageEnable2 = (LinearLayout) rootView.findViewById(R.id.ll_enable_2);
        barrageEnable3 = (LinearLayout) rootView.findViewById(R.id.ll_enable_3);
        final LinearLayout[] enableLayouts = new LinearLayout[]{barrageEnable1, barrageEnable2, barrageEnable3};
        barrageDisable1 = (LinearLayout) rootView.findViewById(R.id.ll_disable_1);
        barrageDisable2 = (LinearLayout) rootView.findViewById(R.id.ll_disable_2);
        barrageDisable3 = (LinearLayout) rootView.findViewById(R.id.ll_disable_3);
        final LinearLayout[] disableLayouts = new LinearLayout[]{barrageDisable1, barrageDisable2, barrageDisable3};
        disableIdentity1 = (TextView) rootView.findViewById(R.id.tv_disable_identity_1);
        disableIdentity2 = (TextView) rootView.findViewById(R.id.tv_disable_identity_2);
        disableIdentity3 = (TextView) rootView.findViewById(R.id.tv_disable_identity_3);
        final TextView[] disableTexts = new TextView[]{disableIdentity1, disableIdentity2, disableIdentity3};
        for(int i=0;i<barrages.size();i++){
            // packageColor is a comma-separated list; for example "#FF0000,#00FF00" gives two
            // gradient stops, and an entry Color.parseColor rejects becomes white instead of
            // failing.
            int[] colors = new int[barrages.get(i).packageColor.split(",").length];
            for(int j=0;j<barrages.get(i).packageColor.split(",").length;j++){
                try {
                    colors[j] = Color.parseColor(barrages.get(i).packageColor.split(",")[j]);
                }catch (IllegalArgumentException e){
                    colors[j] = Color.WHITE;
                }

            }
            // Left-to-right gradient with rounded ends forms each slot's pill background.
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,colors);
            drawable.setCornerRadius(ScreenUtils.dipToPxTyped(31.0F));
            barrageItems[i].setVisibility(View.VISIBLE);
            barrageItems[i].setBackground(drawable);
            barragePrices[i].setText(""+barrages.get(i).price);
            // With no current user neither the enabled nor the disabled layout is changed, leaving
            // the layout's own defaults.
            if(MyApplication.getCurrentUser() != null){
                // A slot is usable when the user's VIP value reaches the style's powerLevel; for
                // example VIP value 1 against powerLevel 2 shows the disabled layout with the SVIP
                // label.
                if(MyApplication.getCurrentUser().getVipValue() >= barrages.get(i).powerLevel){
                    enableLayouts[i].setVisibility(View.VISIBLE);
                    disableLayouts[i].setVisibility(View.GONE);
                }else {
                    enableLayouts[i].setVisibility(View.GONE);
                    disableLayouts[i].setVisibility(View.VISIBLE);
                    String identityType = "";
                    // Only power levels 1 and 2 have a label; any other locked level shows an
                    // empty string.
                    if(barrages.get(i).powerLevel == 1){
                        identityType = activity.getResources().getString(R.string.for_vip);
                    }else if(barrages.get(i).powerLevel == 2){
                        identityType = activity.getResources().getString(R.string.for_svip);
                    }

                    disableTexts[i].setText(identityType);
                }
            }

            // In right-to-left layouts the label's start margin moves to the end so the 8dp gap
            // stays between it and the price.
            if(MyApplication.isRtlLayout) {
                ViewUtil.applyStyle(disableTexts[i],false);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) disableTexts[i].getLayoutParams();
                layoutParams.setMarginStart(0);
                layoutParams.setMarginEnd(ScreenUtils.dipToPxTyped(8.0F));
            }
        }
        // The first style is selected by default and slot 1 is drawn opaque to match; unselected
        // slots use 0.4 alpha.
        if(barrages.size() > 0){
            selectedBarrage = barrages.get(0);
        }
        barrageItem1.setAlpha(1.0f);
        barrageItem2.setAlpha(0.4f);
        barrageItem3.setAlpha(0.4f);
        // Slot 1 is always clickable; slots 2 and 3 below get listeners only if their enabled
        // layout is showing, so locked slots ignore taps.
        barrageItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(barrages.size()>0){
                    selectedBarrage = barrages.get(0);
                }
                trackBarrageChoice();
                barrageItem1.setAlpha(1.0f);
                barrageItem2.setAlpha(0.4f);
                barrageItem3.setAlpha(0.4f);
            }
        });
        // Visibility is checked now, after the loop above, so it reflects the user's level at
        // construction time.
        if(barrageEnable2.getVisibility() == View.VISIBLE){
            barrageItem2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(barrages.size()>1){
                        selectedBarrage = barrages.get(1);
                    }
                    trackBarrageChoice();
                    barrageItem1.setAlpha(0.4f);
                    barrageItem2.setAlpha(1.0f);
                    barrageItem3.setAlpha(0.4f);
                }
            });
        }

        if(barrageEnable3.getVisibility() == View.VISIBLE){
            barrageItem3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(barrages.size()>2){
                        selectedBarrage = barrages.get(2);
                    }
                    trackBarrageChoice();
                    barrageItem1.setAlpha(0.4f);
                    barrageItem2.setAlpha(0.4f);
                    barrageItem3.setAlpha(1.0f);
                }
            });
        }
        barrageToggle = (TextView) rootView.findViewById(R.id.tv_barrage);
        // Toggle selection is the danmaku mode flag that sendMessage checks; turning it on slides
        // the style bar up 48dp, turning it off slides it back and hides it when the animation
        // ends.
        barrageToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barrageToggle.setSelected(!barrageToggle.isSelected());
                if(barrageToggle.isSelected()){
                    ChatRoomPageEvents.clickBarrageOn();
                    barrageContainer.setVisibility(View.VISIBLE);
                    barrageToggle.setTextColor(activity.getResources().getColor(R.color.common_green));
                    barrageContainer.animate().translationY(-ScreenUtils.dipToPxTyped(48.0F)).setDuration(300).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }
                    }).start();
                    // Slot lock state is recomputed on every open because the user's VIP value may
                    // have changed since construction.
                    for(int i=0;i<barrages.size();i++){

                        if(MyApplication.getCurrentUser() != null){
                            if(MyApplication.getCurrentUser().getVipValue() >= barrages.get(i).powerLevel){
                                enableLayouts[i].setVisibility(View.VISIBLE);
                                disableLayouts[i].setVisibility(View.GONE);
                            }else {
                                enableLayouts[i].setVisibility(View.GONE);
                                disableLayouts[i].setVisibility(View.VISIBLE);
                                String identityType = "";
                                if(barrages.get(i).powerLevel == 1){
                                    identityType = activity.getResources().getString(R.string.for_vip);
                                }else if(barrages.get(i).powerLevel == 2){
                                    identityType = activity.getResources().getString(R.string.for_svip);
                                }

                                disableTexts[i].setText(identityType);
                            }
                        }
                    }

                    // Listeners are attached again for slots that are now unlocked; setting a
                    // listener replaces any earlier one, so repeats do not stack. Slots that
                    // became locked keep an earlier listener if they had one.
                    if(barrageEnable2.getVisibility() == View.VISIBLE){
                        barrageItem2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(barrages.size()>1){
                                    selectedBarrage = barrages.get(1);
                                }
                                trackBarrageChoice();
                                barrageItem1.setAlpha(0.4f);
                                barrageItem2.setAlpha(1.0f);
                                barrageItem3.setAlpha(0.4f);
                            }
                        });
                    }

                    if(barrageEnable3.getVisibility() == View.VISIBLE){
                        barrageItem3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(barrages.size()>2){
                                    selectedBarrage = barrages.get(2);
                                }
                                trackBarrageChoice();
                                barrageItem1.setAlpha(0.4f);
                                barrageItem2.setAlpha(0.4f);
                                barrageItem3.setAlpha(1.0f);
                            }
                        });
                    }
                }else {
                    ChatRoomPageEvents.clickBarrageOff();
                    barrageToggle.setTextColor(activity.getResources().getColor(R.color.c4c5c5));
                    // translationY is absolute, so this returns the bar from -48dp to +48dp before
                    // GONE is applied in onAnimationEnd.
                    barrageContainer.animate().translationY(ScreenUtils.dipToPxTyped(48.0F)).setDuration(300).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            barrageContainer.setVisibility(View.GONE);
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Reports which tier was picked: powerLevel 1 as VIP, 2 as SVIP, anything else as normal;
     * nothing is reported when no style is selected.
     */
    private void trackBarrageChoice(){
        if(null != selectedBarrage){
            if(selectedBarrage.powerLevel == 1){
                ChatRoomPageEvents.clickVip();
            }else if(selectedBarrage.powerLevel == 2){
                ChatRoomPageEvents.clickSvip();
            }else {
                ChatRoomPageEvents.clickNormalMode();
            }
        }
    }

    /**
     * Fetches expression packs for the purchase flow; on error or missing data the previous value
     * of expressions is kept.
     */
    private void loadShopGoods() {
        ShopApi.faceListRequest().parser(new ExpressionListParser()).execute(
                new ModelCallback<ExpressionListParser>() {
                    @Override
                    protected void onSuccess(ExpressionListParser result) {
                        if (result.getData() != null) {
                            expressions = result.getData().list;
                        }
                    }

                    @Override
                    protected void onError() {
                    }
                });
    }

    /**
     * The message button swaps the toolbar row for the input row and opens the keyboard; the other
     * three buttons are handled by forwarder objects that call back into this panel.
     */
    void initClickListeners() {
        guildMsgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.showKeyboard(panelLayout, chatEdit);
            }
        });
        guildBlastButton.setOnClickListener(new ViewClickForwarder(this));
        donationButton.setOnClickListener(new GuildMsgClickListener(this));
        guildTaskButton.setOnClickListener(new ViewClickForwarder2(this));
    }

    /**
     * Opens the bonus coins page for this union.
     */
    final void onGuildMsgClick(View v) {
        IntentLauncher.openBonusCoinsHome(activity, unionId);
    }

    /**
     * Opens the union detail screen expecting a result under request code 201.
     */
    final void onGuildBlastClick(View v) {
        IntentLauncher.openUnionDetailForResult(activity, unionId, 201);
    }

    /**
     * Builds a relative help-page URL with the app's help language, adding the login key only when
     * logged in with a user present.
     */
    final void onGuildTaskClick(View v) {
        String url = "/201804H5GuildTasks.shtml?lg=" + activity.getString(R.string.help_language);
        if (MyApplication.isLoggedIn() && MyApplication.getCurrentUser() != null) {
            url +=  "&login_key=" + MyApplication.getCurrentUser().getLoginKey();
        }
        IntentLauncher.openHelpPageWithColor(activity.getString(R.string.union_detail_task), url, R.drawable.bg_union_bg_gradient);
    }

    /**
     * Any positive count shows the active blast icon; zero or negative shows the inactive one.
     */
    public void setBlastIcon(int retryCount) {
        if (retryCount > 0) {
            guildBlastButton.setImageResource(R.drawable.ic_guild_blast_on);
        } else {
            guildBlastButton.setImageResource(R.drawable.ic_guild_blast_off);
        }
    }

    /**
     * Logged-out users are sent to login and the text is kept. With danmaku mode off, trimmed text
     * goes out as a WalletEvent; with it on, the network, user and style are checked, and a
     * balance below the style price raises one of two events by first-recharge state and closes
     * the input instead of sending. The edit box is cleared after any send attempt that reaches
     * the non-empty branch, including the insufficient-balance path.
     */
    private void sendMessage() {
        ChatRoomPageEvents.clickSendMsg();
        if (!MyApplication.isLoggedIn()) {
            IntentLauncher.openLogin(rootView.getContext());
        } else {
            String message = chatEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(message)) {
                if (barrageToggle.isSelected()) {
                    if (!MyApplication.networkAvailable) {
                        ToastHelper.showToastResource(R.string.nonetwork_week);
                        return;
                    }
                    if (null == MyApplication.getCurrentUser() || null == selectedBarrage) {
                        return;
                    }
                    if (MyApplication.getCurrentUser().getAmountNum() < selectedBarrage.price) {
                        // Users who finished a first recharge get RoomLevelMessage(0), others
                        // ModeChangeMessage(0); both carry 0 and are handled by listeners on the
                        // event channel.
                        if(null != MyApplication.getCurrentUser() && MyApplication.getCurrentUser().isFinishFirstRecharge()){
                            eventDispatcher.sendEvent(new RoomLevelMessage(0));
                        }else {
                            eventDispatcher.sendEvent(new ModeChangeMessage(0));
                        }
                        cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(chatEdit);
                        hidePanelEffect();
                    } else {
                        // The style price is taken from the local balance before the request;
                        // sendDanmaku adds it back in onError.
                        if (null != MyApplication.getCurrentUser()) {
                            long price = MyApplication.getCurrentUser().getBalance() - selectedBarrage.price;
                            MyApplication.getCurrentUser().setBalance(price);
                        }
                        // In danmaku mode the text is also posted as a normal chat message before
                        // the paid danmaku request.
                        TextMessage textMessage = TextMessage.createSilent(RoomStore.getRoomId(), "0", "0",
                                message);
                        WalletEvent walletEvent = new WalletEvent(textMessage);
                        eventDispatcher.sendEvent(walletEvent);
                        sendDanmaku(message);
                    }
                } else {
                    TextMessage textMessage = TextMessage.createSilent(RoomStore.getRoomId(), "0", "0",
                            message);
                    WalletEvent walletEvent = new WalletEvent(textMessage);
                    eventDispatcher.sendEvent(walletEvent);
                }
                chatEdit.setText("");
            }
        }
    }


    /**
     * Sends the paid danmaku request for the current room and style; RoomStore.getRoomId() must
     * parse as an integer or Integer.valueOf throws.
     */
    public void sendDanmaku(String content) {
        // Captures the style at send time so the refund in onError uses the price that was charged
        // even if the selection changes meanwhile.
        final Barrage sentBarrage = selectedBarrage;
        HttpRequestBuilder requestBuilder = ApiRequests.sendBarrage(content,
                Integer.valueOf(RoomStore.getRoomId()), 0, 4,selectedBarrage);
        // Without a logged-in dispatcher and an entered room no request is made.
        if (MessageDispatcher.getInstance().isLoggedIn() && RoomStore.isEnterState()) {
            requestBuilder.tag((Object) "fission_live")
                    .parser(new DanmakuResultParser(true))
                    .execute(new ModelCallback<DanmakuResultParser>() {
                        @Override
                        protected void onSuccess(DanmakuResultParser result) {
                            // Result code 7002 makes the local user's danmaku appear on screen
                            // immediately with the text returned by the server.
                            if (result.code == 7002) {
                                if (danmakuFragment != null) {
                                    danmakuFragment.dispatch(DanmakuItem.fromLocalUser(selectedBarrage, result.result.msg));
                                }
                            }
                            // A positive changeFlag reloads the stored danmaku styles through
                            // BarrageLoader.
                            if (result.result.changeFlag > 0) {
                                new BarrageLoader().load();
                            }

                            CoinReporter.report();
                        }

                        @Override
                        protected void onError() {
                            // Refund on failure: adds the captured style price back to the local
                            // balance.
                            if (MyApplication.getCurrentUser() != null && sentBarrage != null) {
                                MyApplication.getCurrentUser().setBalance(
                                        MyApplication.getCurrentUser().getBalance() + sentBarrage.price);
                            }
                        }
                    });
        }
    }

    // 表情列表
    private void initFaceList() {
        // Horizontal tag strip above a pager of emoji pages, with a dot indicator; tags are loaded
        // at the end.
        faceList = (RecyclerView) rootView.findViewById(R.id.list_chat_face);
        faceList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                rootView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        faceList.setLayoutManager(layoutManager);
        faceAdapter = new ExpressionTabAdapter(rootView.getContext(),
                faceTags, eventDispatcher);
        faceList.setAdapter(faceAdapter);
        detailPager = (ViewPager) rootView.findViewById(R.id.pager_chat_detail);
        detailAdapter = new ExpressionPagerAdapter(rootView.getContext(), eventDispatcher);
        detailPager.setAdapter(detailAdapter);
        faceIndicator = (CircleIndicator) rootView.findViewById(R.id.indicator_chat_face);
        ViewUtil.applyStyle(faceIndicator, false);

        refreshFaceTags();
    }

    /**
     * Re-reads tags from storage, filters and sorts them, refills the shared list in place and
     * then starts loading the emoji for every tag.
     */
    private void refreshFaceTags() {
        List<FaceModelTag> tagList = new FaceModelTag()
                .queryAll(rootView.getContext());
        tagList = FaceModelTag.delObtainedFaceAndSort(tagList);
        faceTags.clear();
        faceTags.addAll(tagList);
        faceAdapter.notifyDataSetChanged();
        loadFaceModels();
    }

    private void loadFaceModels() {
        // The worker thread gets a copy so a later refresh clearing faceTags cannot change the
        // list while it iterates.
        final List<FaceModelTag> tags = new ArrayList<>(faceTags);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 清空表情缓存
                FaceModelCache.clearFaces();
                // Built privately and published in one assignment, so readers of faceMap see
                // either the old map or the complete new one.
                HashMap<String, List<FaceModel>> map = new HashMap<>();

                for (FaceModelTag faceTag : tags) {
                    List<FaceModel> modelList = new FaceModel().queryByTag(
                            rootView.getContext(), faceTag.getTag());
                    for (FaceModel faceModel : modelList) {
                        faceModel.setFaceModelTag(faceTag);
                        // 设置到表情缓存中
                        FaceModelCache.putFace(faceModel.getCode(), faceModel);
                    }
                    // Keys are the tag converted to a string; showFaceTag looks pages up with the
                    // same tag + "" form.
                    map.put(faceTag.getTag() + "", modelList);
                }
                faceMap = map;
                // The ready event is sent only when at least one tag was loaded, so the handler's
                // showFaceTag(0) always has a first tag.
                if (faceMap.size() > 0) {
                    // 通知表情加载完成
                    eventDispatcher.sendEvent(ChatEvents.create(2007));
                }
            }
        }).start();
    }

    /**
     * Flips between the emoji panel and keyboard, updating focus and the switch icon, and raises
     * the toolbar in both cases.
     */
    private void toggleKeyboard() {
        boolean showingFacePanel = cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.switchPanelAndKeyboard(panelLayout, chatEdit);
        if (showingFacePanel) {
            chatEdit.clearFocus();
            faceSwitchButton.setImageResource(R.drawable.ic_keyboard);
            ChatRoomPageEvents.clickBrow();
        } else {
            chatEdit.requestFocus();
            faceSwitchButton.setImageResource(R.drawable.ic_chat_face);
        }
        showPanelEffect();
    }

    @Override
    public boolean onBackPressed() {
        return hideFacePanel();
    }


    @Override
    public void onEvent(ChatEvents.Event e) {
        switch (e.getCode()) {
            // 表情组点击
            case 2006: {
                // The roomId field of this message is used as the tag position passed to
                // showFaceTag.
                RoomIdMessage roomRoomIdMessage = (RoomIdMessage) e;
                onFaceTagSelected(roomRoomIdMessage);
            }
            break;
            // 表情加载完毕
            case 2007: {
                // Sent by loadFaceModels only after a non-empty load, so position 0 exists.
                showFaceTag(0);
            }
            break;
            case 2008: {
                FaceSelectMessage faceSelectEvent = (FaceSelectMessage) e;
                handleFaceEvent(faceSelectEvent);
            }
            break;
            case 2010: {//表情移动时隐藏面板
                hideFacePanel();
                break;
            }
            //弹幕
            case 2217:{
                DanmakuMessage danmakuMessage = (DanmakuMessage)e;
                if (danmakuFragment != null) {
                    danmakuFragment.dispatch(
                            DanmakuItem.fromRecBean(activity, danmakuMessage.danmaku));
                }
            }
            break;
            case 3606:
                // Poll results drive the blast icon through retryCount.
                onRoomEvent((PollMessage) e);
                break;
            //自动播放表情信息
            case 2601:{
                ResetState resetState = (ResetState) e;
                tryAutoPlay(resetState);
            }
            break;
        }
    }

    // 能否进行自动播放处理 不属于房间页面，不处膜式切换中，不自动播放。
    private void tryAutoPlay(ResetState resetState) {
        // Resets the state only when it is neither a network error nor a success; both of those
        // cases leave it as it is.
        if(!resetState.isNetworkError() && !resetState.isSuccess()) {
            resetState.reset();
        }
    }

    private void onRoomEvent(PollMessage pollMessage) {
        setBlastIcon(pollMessage.retryCount);
    }

    /**
     * Closes the panel and keyboard and restores the toolbar row, but only if one of them is
     * showing; the return value tells onBackPressed whether anything changed.
     */
    private boolean hideFacePanel() {
        if (keyboardVisible || panelLayout.getVisibility() == View.VISIBLE) {
            faceSwitchButton.setImageResource(R.drawable.ic_chat_face);
            cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.hidePanelAndKeyboard(panelLayout);
            hidePanelEffect();
            return true;
        }
        return false;
    }

    /**
     * Tells listeners the input is open and raises the toolbar above the content.
     */
    private void showPanelEffect() {
        eventDispatcher.sendEvent(new SwitchMessage(true));
        ViewCompat.setElevation(toolbar, elevation);
    }

    /**
     * Tells listeners the input closed, drops the toolbar elevation, shows the guild toolbar
     * instead of the input row and switches danmaku mode off, so the next send is a plain message.
     */
    private void hidePanelEffect() {
        eventDispatcher.sendEvent(new SwitchMessage(false));
        ViewCompat.setElevation(toolbar, 0);
        inputLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        barrageContainer.setVisibility(View.GONE);
        barrageToggle.setSelected(false);
        barrageToggle.setTextColor(activity.getResources().getColor(R.color.c4c5c5));
    }



    // 表情选中事件
    private void handleFaceEvent(FaceSelectMessage faceSelectEvent) {
        // A server tag of 3 that is not selected opens the purchase dialog for its pack; every
        // other case treats the event as choosing an emoji.
        if (faceSelectEvent.tag.getServerTag() == 3 && !faceSelectEvent.selected) {
            if (null != expressions) {
                ExpressionListBean.ListBean expression = null;
                for (ExpressionListBean.ListBean listBean : expressions) {
                    // Packs are matched by gid against the tag's face id; with no match no dialog
                    // opens.
                    if (listBean.gid == faceSelectEvent.tag.getFaceid()) {
                        expression = listBean;
                        break;
                    }
                }
                if (expression != null) {
                    new PaymentDialog(activity, eventDispatcher, 2, faceSelectEvent.tag.getFaceid(), expression.pricePackages, new PaymentDialog.PaymentCallback() {
                        @Override
                        public void onPaymentResult(int resCode, PaymentResult.DataInfoBean dataInfoBean) {
                            // Result 200 refreshes both adapters so the bought pack shows as
                            // usable; 201 shows the expired-pack toast; other codes do nothing.
                            switch (resCode) {
                                case 200:
                                    faceAdapter.notifyDataSetChanged();
                                    detailAdapter.notifyDataSetChanged();
                                    break;
                                case 201:
                                    ToastHelper.showSingleToastResource(R.string.expression_expired_desc);
                                    break;
                            }
                        }
                    }).show();
                }
            }
            return;
        } else {
            // Normal emoji are inserted into the text; others are sent at once as their own
            // message if the user's level or VIP status allows, otherwise a level hint is shown or
            // the store is opened.
            FaceModel faceModel = faceSelectEvent.face;
            if (faceModel != null) {
                // 普通表情
                if (faceModel.isNromal()) {
                    insertFaceText(faceModel);
                } else {
                    if (faceModel.isCheckUserLevel()) {
                        if (isLevelEnough(faceModel)) {
                            sendFace(faceModel);
                        } else {
                            ToastHelper.showSingleToast(String.format(
                                    rootView.getResources().getString(  R.string.expression_unlock_level),
                                    faceModel.getVal()));
                        }
                    } else if (faceModel.isCheckVip()) {
                        if (isVipEligible(faceModel)) {
                            sendFace(faceModel);
                        } else {
                            // goto store buy
                            openStoreForFace(faceModel);
                        }
                    } else {
                        sendFace(faceModel);
                    }
                }
            }
        }
    }

    /**
     * Uses the message's roomId as the index into faceTags.
     */
    private void onFaceTagSelected(RoomIdMessage roomRoomIdMessage) {
        showFaceTag(roomRoomIdMessage.roomId);
    }

    /**
     * vip 直接唤起购买vip
     */
    private void openStoreForFace(FaceModel faceModel) {
        // getVal gives the tier needed: 1 opens the first type-one good when the user has neither
        // VIP nor SVIP, 2 opens the first type-two good when the user lacks SVIP; a missing good
        // shows a wait hint and other values do nothing.
        if (MyApplication.getCurrentUser() == null) {
            return;
        }
        switch (faceModel.getVal()) {
            case 1:
                if (!MyApplication.getCurrentUser().isSvip()  &&!MyApplication.getCurrentUser().isVip()) {
                    StoreGood storeGood = ShopManager.getInstance().findFirstTypeOneGood();
                    if (storeGood != null) {
                        IntentLauncher.openStoreUserBuyFast(activity, storeGood.id, storeGood.type, true);
                    } else {
                        ToastHelper.showSingleToastResource(R.string.common_waiting_hint);
                    }
                }
                break;
            case 2:
                if (!MyApplication.getCurrentUser().isSvip()) {
                    StoreGood storeGood = ShopManager.getInstance().findFirstTypeTwoGood();
                    if (storeGood != null) {
                        IntentLauncher.openStoreUserBuyFast(activity, storeGood.id, storeGood.type, true);
                    } else {
                        ToastHelper.showSingleToastResource(R.string.common_waiting_hint);
                    }
                }
                break;
        }
    }

    /**
     * Logged-out users fail; the room owner passes regardless of level; otherwise user level must
     * reach the emoji's value, for example level 5 passes a value of 5 but fails 6.
     */
    private boolean isLevelEnough(FaceModel faceModel) {
        if (!MyApplication.isLoggedIn()) {
            return false;
        }
        if (RoomStore.getAdminType() == RoomStore.ROLE_OWNER) {
            return true;
        }

        return MyApplication.getCurrentUser().getUserLevel() >= faceModel.getVal();
    }

    /**
     * Room owners always pass; value 1 accepts VIP or SVIP, value 2 only SVIP, and any other value
     * is refused.
     */
    private boolean isVipEligible(FaceModel faceModel) {
        if (!MyApplication.isLoggedIn()) {
            return false;
        }
        if (RoomStore.getAdminType() == RoomStore.ROLE_OWNER) {
            return true;
        }

        switch (faceModel.getVal()) {
            case 1:
                return MyApplication.getCurrentUser().isSvip() ||MyApplication.getCurrentUser().isVip();
            case 2:
                return MyApplication.getCurrentUser().isSvip();
            default:
                return false;
        }
    }

    /**
     * 发送表情
     */
    private void sendFace(FaceModel faceModel) {
        // The panel closes first, then the emoji code is sent as its own chat message through the
        // wallet event path.
        hideFacePanel();
        TextMessage textMessage = TextMessage.createSilent(RoomStore.getRoomId(), "0",
                "0", faceModel.getCode());
        WalletEvent walletEvent = new WalletEvent(textMessage);
        eventDispatcher.sendEvent(walletEvent);
    }

    // 插入普通表情
    private void insertFaceText(final FaceModel faceModel) {
        // The delete emoji removes one character with a simulated backspace instead of inserting
        // text.
        if (FaceModel.isDelete(faceModel.getCode())) {
            chatEdit.onKeyDown(KeyEvent.KEYCODE_DEL, deleteKeyEvent);
        } else {
            String inputMessage = chatEdit.getText().toString().trim();
            int length = inputMessage.length();
            int addLength = faceModel.getCode().length();
            // For example 98 trimmed characters plus a 4-character code makes 102, above 100, so
            // the emoji is only logged and not inserted.
            if (length + addLength > maxLength) {
                Logger.log("maxlen", "len " + (length + addLength));
            } else {
                // 获取表情URL
                final int size = DensityUtil.dpToPx(24);
                // The spannable's text is the emoji code itself, so the sent message contains the
                // code while the image span only covers it on screen.
                final SpannableString spannable = new SpannableString(faceModel.getCode());
                ImageUtils.fetchBitmap(ApiConstants.resolveUrl(faceModel.getCanUseIcon())
                        , new ImageUtils.BitmapCallback() {
                    @Override
                    public void onBitmap(final Bitmap bitmap) {
                        // The append is posted to the edit view so it runs on the UI thread
                        // whatever thread delivered the bitmap.
                        chatEdit.post(new Runnable() {
                            @Override
                            public void run() {
                                if (bitmap != null) {
                                    BitmapDrawable imgDrawable = new BitmapDrawable(rootView.getResources(),
                                            bitmap);
                                    // 边界
                                    imgDrawable.setBounds(0, 0, size, size);
                                    VerticalImageSpan verticalImageSpan = new VerticalImageSpan(
                                            imgDrawable);
                                    spannable.setSpan(verticalImageSpan, 0,
                                            spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    chatEdit.append(spannable);
                                } else {
                                    // If the icon fails to load, the bare code is appended so the
                                    // emoji still reaches the message.
                                    chatEdit.append(spannable);
                                }
                            }
                        });

                    }
                });
            }
        }
    }

    // 显示表情
    private void showFaceTag(int position) {
        // position must be a valid index into faceTags; the pages for that tag come from faceMap
        // and are bound into the pager.
        FaceModelTag faceTag = faceTags.get(position);
        detailAdapter.bindFaces(faceMap.get(faceTag.getTag() + ""), faceTag, position);
        faceIndicator.setViewPager(detailPager);
        // Dots are shown only when the tag spans more than one page.
        if (detailAdapter.getCount() > 1) {
            faceIndicator.setVisibility(View.VISIBLE);
        } else {
            faceIndicator.setVisibility(View.GONE);
        }

        // Right-to-left layouts start on the last page index, others on the first.
        if (MyApplication.isRtlLayout) {
            detailPager.setCurrentItem(detailAdapter.getCount() - 1);
        } else {
            detailPager.setCurrentItem(0);
        }
    }
}
