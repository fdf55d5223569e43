/*
 * Runs the bottom bar of a chat room screen. The bar switches between an icon row and a text input
 * row as the soft keyboard or the face panel opens and closes. It sends typed text and faces as
 * events through the shared EventSender, and it lets the user pick one of up to three paid barrage
 * styles. The constructor finds the views and sets the listeners once: initViews first, then
 * initBarrages. Incoming events reach onEvent by code. Face lists are loaded on a worker thread
 * into faceMap, which then sends code 2007, and onEvent answers by showing the first tag. A
 * barrage send takes its price off the cached user balance before the request, and sendChatMessage
 * adds it back if the request fails.
 */
package com.sysadex.sevennujoom.chat.chat.input;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelRelativeLayout;

import com.core.app.http.request.HttpRequestBuilder;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities2.MessageDispatcher;
import com.sysadex.sevennujoom.android.adapter.ExpressionTabAdapter;
import com.sysadex.sevennujoom.android.bean.PaymentResult;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.danmaku.DanmakuFragment;
import com.sysadex.sevennujoom.android.danmaku.DanmakuItem;
import com.sysadex.sevennujoom.android.dialog.PaymentDialog;
import com.sysadex.sevennujoom.android.models.Barrage;
import com.sysadex.sevennujoom.android.models.FaceModel;
import com.sysadex.sevennujoom.android.models.FaceModelTag;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.events.ChatRoomPageEvents;
import com.sysadex.sevennujoom.android.util.CoinReporter;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.SvgaLoader;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.android.util.ViewUtil;
import com.sysadex.sevennujoom.android.recharge.view.CircleIndicator;
import com.sysadex.sevennujoom.android.views.VerticalImageSpan;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.ChatEvents.Event;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.b.Checkable;
import com.sysadex.sevennujoom.chat.chat.adapter.ExpressionPagerAdapter;
import com.sysadex.sevennujoom.chat.chat.message.DanmakuMessage;
import com.sysadex.sevennujoom.chat.chat.message.FaceSelectMessage;
import com.sysadex.sevennujoom.chat.chat.message.ModeChangeMessage;
import com.sysadex.sevennujoom.chat.chat.message.RoomIdMessage;
import com.sysadex.sevennujoom.chat.chat.message.RoomLevelMessage;
import com.sysadex.sevennujoom.chat.chat.message.SwitchMessage;
import com.sysadex.sevennujoom.chat.chat.event.WalletEvent;
import com.sysadex.sevennujoom.chat.chat.roomlist.ResetState;
import com.sysadex.sevennujoom.chat.chat.command.TextMessage;
import com.sysadex.sevennujoom.chat.chat.data.FaceModelCache;
import com.sysadex.sevennujoom.chat.chat.data.RoomStore;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.bean.StoreGood;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.vip.BarrageLoader;
import com.sysadex.sevennujoom.optimize.manager.ShopManager;
import com.sysadex.sevennujoom.optimize.response.DanmakuResultParser;
import com.sysadex.sevennujoom.shop.ShopApi;
import com.sysadex.sevennujoom.shop.bean.ExpressionListBean;
import com.sysadex.sevennujoom.shop.response.ExpressionListParser;
import com.growingio.android.sdk.agent.VdsAgent;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Bottom chat input panel: text input, expression panel and barrage selection.
 */
public class ChatInputPanel implements Checkable, EventListener {
    /**
     * Only insertFaceText checks this limit, against the trimmed text length plus the face code
     * length. Typed text is not capped here.
     */
    private final int maxMessageLength = 100;

    EditText inputEdit;
    private View sendButton;
    private FrameLayout msgButton;
    private FrameLayout shareButton;
    private ImageView faceSwitch;

    KPSwitchFSPanelRelativeLayout panelLayout;
    View faceBox;
    RecyclerView faceList;
    RecyclerView.Adapter faceAdapter;
    ViewPager detailPager;
    ExpressionPagerAdapter detailAdapter;
    CircleIndicator faceIndicator;
    /**
     * One DEL key-down event, reused each time the face panel's delete entry is picked, so the
     * EditText handles it like a backspace press.
     */
    private KeyEvent deleteKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);

    /**
     * Shared by reference with ExpressionTabAdapter, so reloadFaces clears and refills this list
     * in place rather than replacing it.
     */
    List<FaceModelTag> faceTags = new ArrayList<>();
    /**
     * Keyed by each tag's getTag() turned into a string. It is only written on the UI thread.
     * putAll keeps entries for tags that have since disappeared.
     */
    HashMap<String, List<FaceModel>> faceMap = new HashMap<>();

    private EventSender chatDispatcher;
    private View rootView;

    /**
     * Last value reported by the keyboard listener. closeInputPanel reads it together with the
     * panel's visibility to decide whether anything is open.
     */
    private boolean keyboardShown;
    private View bottomInputBar;
    private View bottomIconsBar;
    /**
     * Given to the toolbar while the input bar shows, and reset to 0 when the icon bar returns.
     */
    private float cardElevation;
    private View toolbar;

    /**
     * Stays null until loadShopGoods succeeds. Until then, tapping an unpurchased paid face does
     * nothing.
     */
    private List<ExpressionListBean.ListBean> expressions;

    DanmakuFragment danmakuFragment;
    private LinearLayout barrageContainer;
    private FrameLayout barrageItem1;
    private FrameLayout barrageItem2;
    private FrameLayout barrageItem3;
    private TextView barragePrice1;
    private TextView barragePrice2;
    private TextView barragePrice3;
    private LinearLayout barrageEnable1;
    private LinearLayout barrageEnable2;
    private LinearLayout barrageEnable3;
    private LinearLayout barrageDisable1;
    private LinearLayout barrageDisable2;
    private LinearLayout barrageDisable3;
    private TextView identityLabel1;
    private TextView identityLabel2;
    private TextView identityLabel3;
    private TextView barrageToggle;
    private FrameLayout bottomRoot;
    /**
     * Defaults to the first stored barrage, and stays null when none are stored. sendMessage
     * returns early in barrage mode while this is null.
     */
    Barrage selectedBarrage;
    private LinearLayout extraLayout;
    private FragmentActivity activity;

    /**
     * The root view's context must be an Activity, because initViews casts it for
     * KeyboardUtil.attach.
     */
    public ChatInputPanel(View rootView, EventSender chatDispatcher, FragmentActivity activity) {
        this.rootView = rootView;
        this.chatDispatcher = chatDispatcher;
        this.cardElevation = rootView.getResources().getDimension(R.dimen.card_elevation);
        this.activity = activity;
        initViews();
        initBarrages();
    }

    void initViews() {
        toolbar = rootView.findViewById(R.id.fission_toolbar_id);
        panelLayout = (KPSwitchFSPanelRelativeLayout) rootView.findViewById(R.id.ll_under_input);
        // The keyboard listener keeps keyboardShown current and swaps the bars whenever the soft
        // keyboard appears or disappears.
        KeyboardUtil.attach((Activity) rootView.getContext(), panelLayout, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isKeyboardShowing) {
                keyboardShown = isKeyboardShowing;
                // When the keyboard hides, the panel is checked first. Switching to the face panel
                // also hides the keyboard, and in that case the input bar must stay.
                if (isKeyboardShowing) {
                    showKeyboardMode();
                } else if (panelLayout.getVisibility() != View.VISIBLE) {
                    showIconsBar();
                }
            }
        });

        sendButton = rootView.findViewById(R.id.btn_chat_send);

        inputEdit = (EditText) rootView.findViewById(R.id.edit_chat_msg);
        // The hint is only set when an app config exists. It uses the stored "language"
        // preference, falling back to ApiConstants.AppPrefs.trCode.
        if (MyApplication.getAppConfig(MyApplication.getInstance()) != null) {
            String trCode = MyApplication.appStatusPrefs.getString("language", ApiConstants.AppPrefs.trCode);
            inputEdit.setHint(MyApplication.getAppConfig(MyApplication.getInstance()).getChatPlaceHolder(trCode));
        }

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means whitespace alone, such as "   ", keeps the send button disabled.
                if (s.toString().trim().length() > 0) {
                    sendButton.setEnabled(true);
                } else {
                    sendButton.setEnabled(false);
                }
            }
        });
        inputEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatRoomPageEvents.clickMessageText();
            }
        });
        faceBox = rootView.findViewById(R.id.view_face_box);
        faceSwitch = (ImageView) faceBox.findViewById(R.id.view_face_switch);

        // The face box toggles between the face panel and the keyboard. Each switch to the panel
        // rereads tags from storage through reloadFaces, so newly obtained faces appear.
        KPSwitchConflictUtil.attach(panelLayout, faceBox, inputEdit, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(boolean switchToPanel) {
                if (switchToPanel) {
                    inputEdit.clearFocus();
                    faceSwitch.setImageResource(R.drawable.ic_keyboard);
                    reloadFaces();
                    ChatRoomPageEvents.clickBrow();
                } else {
                    inputEdit.requestFocus();
                    faceSwitch.setImageResource(R.drawable.ic_chat_face);
                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        bottomInputBar = rootView.findViewById(R.id.rl_bottom_input_bar);
        bottomIconsBar = rootView.findViewById(R.id.rl_bottom_icons_bar);
        msgButton = (FrameLayout) rootView.findViewById(R.id.fl_chat_bottom_msg);
        shareButton = (FrameLayout) rootView.findViewById(R.id.fl_chat_bottom_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClick();
            }
        });
        msgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the input bar right away instead of waiting for the keyboard callback,
                // then opens the keyboard on the edit text.
                bottomInputBar.setVisibility(View.VISIBLE);
                bottomIconsBar.setVisibility(View.GONE);
                KPSwitchConflictUtil.showKeyboard(panelLayout, inputEdit);

            }
        });
        initFacePanel();
        //动效
        SVGAImageView svgaImageView = (SVGAImageView) rootView.findViewById(R.id.iv_bottom_gift);
        SvgaLoader.loadSvga(activity, svgaImageView, "anim_live_bottom_gift.svga");

        // Fetched at start-up so handleFaceClick can find purchase packages for paid faces.
        loadShopGoods();
    }


    /**
     * Safe to call before a fragment exists, because the null check skips the call.
     */
    public void clearDanmaku() {
        if (danmakuFragment != null) {
            danmakuFragment.clearAll();
        }
    }

    /**
     * Builds the danmaku fragment and the three-slot barrage picker. Stored barrage row i fills
     * the i-th item view, so the list must hold at most three rows. Items whose VIP level the user
     * lacks show a locked layout, and they get no click listener here.
     */
    private void initBarrages() {
        danmakuFragment = DanmakuFragment.newInstance(false);
        danmakuFragment.setChatClient(chatDispatcher);
        // setChatClient is called before the add is committed so the fragment has its sender from
        // the start.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fl_danmaku_container, danmakuFragment).commit();
        barrageContainer = (LinearLayout) rootView.findViewById(R.id.ll_barrage);

        // Loaded once from local storage. The click handlers below close over this list, so later
        // changes to the stored rows are not seen.
        final List<Barrage> barrages = new Barrage().queryAll(activity);
        barrageItem1 = (FrameLayout) rootView.findViewById(R.id.item_barrage_1);
        barrageItem2 = (FrameLayout) rootView.findViewById(R.id.item_barrage_2);
        barrageItem3 = (FrameLayout) rootView.findViewById(R.id.item_barrage_3);
        final FrameLayout[] barrageItemLayouts = new FrameLayout[]{barrageItem1, barrageItem2, barrageItem3};
        barragePrice1 = (TextView) rootView.findViewById(R.id.tv_barrage_price_1);
        barragePrice2 = (TextView) rootView.findViewById(R.id.tv_barrage_price_2);
        barragePrice3 = (TextView) rootView.findViewById(R.id.tv_barrage_price_3);
        final TextView[] barragePrice = new TextView[]{barragePrice1, barragePrice2, barragePrice3};
        barrageEnable1 = (LinearLayout) rootView.findViewById(R.id.ll_enable_1);
        barrageEnable2 = (LinearLayout) rootView.findViewById(R.id.ll_enable_2);
        barrageEnable3 = (LinearLayout) rootView.findViewById(R.id.ll_enable_3);
        final LinearLayout[] barrageEnableLayouts = new LinearLayout[]{barrageEnable1, barrageEnable2, barrageEnable3};
        barrageDisable1 = (LinearLayout) rootView.findViewById(R.id.ll_disable_1);
        barrageDisable2 = (LinearLayout) rootView.findViewById(R.id.ll_disable_2);
        barrageDisable3 = (LinearLayout) rootView.findViewById(R.id.ll_disable_3);
        final LinearLayout[] barrageDisableLayouts = new LinearLayout[]{barrageDisable1, barrageDisable2, barrageDisable3};
        identityLabel1 = (TextView) rootView.findViewById(R.id.tv_disable_identity_1);
        identityLabel2 = (TextView) rootView.findViewById(R.id.tv_disable_identity_2);
        identityLabel3 = (TextView) rootView.findViewById(R.id.tv_disable_identity_3);
        final TextView[] identityLabelTVs = new TextView[]{identityLabel1, identityLabel2, identityLabel3};
        for (int i = 0; i < barrages.size(); i++) {
            // packageColor is a comma-separated list of color strings turned into a left-to-right
            // gradient. For example, "#FF0000,#0000FF" gives red to blue. A part that
            // Color.parseColor rejects, as in "#FF0000,xyz", becomes white, giving red to white.
            int[] colors = new int[barrages.get(i).packageColor.split(",").length];
            for (int j = 0; j < barrages.get(i).packageColor.split(",").length; j++) {
                try {
                    colors[j] = Color.parseColor(barrages.get(i).packageColor.split(",")[j]);
                } catch (IllegalArgumentException e) {
                    colors[j] = Color.WHITE;
                }
            }
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            gradientDrawable.setCornerRadius(ScreenUtils.dipToPxTyped(31.0F));
            barrageItemLayouts[i].setVisibility(View.VISIBLE);
            barrageItemLayouts[i].setBackground(gradientDrawable);
            // Shows the price as its plain decimal form.
            barragePrice[i].setText(barrages.get(i).price + "");

            // A barrage is usable when the user's VIP value is at least its powerLevel. For
            // example, VIP value 1 against powerLevel 2 shows the locked layout with the SVIP
            // label. With no current user, both layouts keep their layout-file state.
            if (MyApplication.getCurrentUser() != null) {
                if (MyApplication.getCurrentUser().getVipValue() >= barrages.get(i).powerLevel) {
                    barrageEnableLayouts[i].setVisibility(View.VISIBLE);
                    barrageDisableLayouts[i].setVisibility(View.GONE);
                } else {
                    barrageEnableLayouts[i].setVisibility(View.GONE);
                    barrageDisableLayouts[i].setVisibility(View.VISIBLE);

                    String levelLabel = "";
                    // Only power levels 1 and 2 get a label. Any other locked level shows an empty
                    // label.
                    if (barrages.get(i).powerLevel == 1) {
                        levelLabel = activity.getResources().getString(R.string.for_vip);
                    } else if (barrages.get(i).powerLevel == 2) {
                        levelLabel = activity.getResources().getString(R.string.for_svip);
                    }
                    identityLabelTVs[i].setText(levelLabel);
                }
            }

            // For right-to-left layouts the label's 8dp margin moves from the start side to the
            // end side.
            if (MyApplication.isRtlLayout) {
                ViewUtil.applyLayoutDirection(identityLabelTVs[i], false);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) identityLabelTVs[i].getLayoutParams();
                params.setMarginStart(0);
                params.setMarginEnd(ScreenUtils.dipToPxTyped(8.0F));
            }
        }
        // Item 1 starts highlighted, at alpha 1 against 0.4 for the others. Its listener is always
        // set because powerLevel is not checked for it.
        if (barrages.size() > 0) {
            selectedBarrage = barrages.get(0);
        }
        barrageItem1.setAlpha(1f);
        barrageItem2.setAlpha(0.4f);
        barrageItem3.setAlpha(0.4f);
        barrageItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(barrages.size() > 0) {
                    selectedBarrage = barrages.get(0);
                }
                trackBarrageSelect();
                barrageItem1.setAlpha(1f);
                barrageItem2.setAlpha(0.4f);
                barrageItem3.setAlpha(0.4f);
            }
        });
        // Items 2 and 3 only get listeners if they are unlocked at this moment. The toggle handler
        // checks again each time barrage mode is turned on.
        if (barrageEnable2.getVisibility() == View.VISIBLE) {
            barrageItem2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(barrages.size() > 1) {
                        selectedBarrage = barrages.get(1);
                    }
                    trackBarrageSelect();
                    barrageItem1.setAlpha(0.4f);
                    barrageItem2.setAlpha(1f);
                    barrageItem3.setAlpha(0.4f);
                }
            });
        }
        if (barrageEnable3.getVisibility() == View.VISIBLE) {
            barrageItem3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(barrages.size() > 2) {
                        selectedBarrage = barrages.get(2);
                    }
                    trackBarrageSelect();
                    barrageItem1.setAlpha(0.4f);
                    barrageItem2.setAlpha(0.4f);
                    barrageItem3.setAlpha(1f);
                }
            });
        }
        bottomRoot = (FrameLayout) rootView.findViewById(R.id.fl_root_bottom);
        barrageToggle = (TextView) rootView.findViewById(R.id.tv_barrage);
        barrageToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle's selected state is the barrage-mode flag that sendMessage reads.
                // showIconsBar clears it.
                barrageToggle.setSelected(!barrageToggle.isSelected());
                if (barrageToggle.isSelected()) {
                    ChatRoomPageEvents.clickBarrageOn();

                    barrageContainer.setVisibility(View.VISIBLE);
                    barrageToggle.setTextColor(activity.getResources().getColor(R.color.common_green));
                    // translationY sets an absolute target. Opening goes to -48dp and closing goes
                    // to +48dp, so the row travels 96dp between the two states.
                    barrageContainer.animate().translationY(-ScreenUtils.dipToPxTyped(48.0F))
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                }
                            }).start();
                    // Unlock state is worked out again here, because the user's VIP value may have
                    // changed since initBarrages, for example after a purchase.
                    for (int i = 0; i < barrages.size(); i++) {
                        if (MyApplication.getCurrentUser() != null) {
                            if (MyApplication.getCurrentUser().getVipValue() >= barrages.get(i).powerLevel) {
                                barrageEnableLayouts[i].setVisibility(View.VISIBLE);
                                barrageDisableLayouts[i].setVisibility(View.GONE);
                            } else {
                                barrageEnableLayouts[i].setVisibility(View.GONE);
                                barrageDisableLayouts[i].setVisibility(View.VISIBLE);

                                String levelLabel = "";
                                if(barrages.get(i).powerLevel == 1) {
                                    levelLabel = activity.getResources().getString(R.string.for_vip);
                                } else if(barrages.get(i).powerLevel == 2) {
                                    levelLabel = activity.getResources().getString(R.string.for_svip);
                                }
                                identityLabelTVs[i].setText(levelLabel);
                            }
                        }
                    }
                    // Attaches listeners to items that became unlocked since start-up, with the
                    // same selection and alpha logic as before.
                    if (barrageEnable2.getVisibility() == View.VISIBLE) {
                        barrageItem2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(barrages.size() > 1) {
                                    selectedBarrage = barrages.get(1);
                                }
                                trackBarrageSelect();
                                barrageItem1.setAlpha(0.4f);
                                barrageItem2.setAlpha(1f);
                                barrageItem3.setAlpha(0.4f);
                            }
                        });
                    }
                    if (barrageEnable3.getVisibility() == View.VISIBLE) {
                        barrageItem3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(barrages.size() > 2) {
                                    selectedBarrage = barrages.get(2);
                                }
                                trackBarrageSelect();
                                barrageItem1.setAlpha(0.4f);
                                barrageItem2.setAlpha(0.4f);
                                barrageItem3.setAlpha(1f);
                            }
                        });
                    }
                } else {
                    ChatRoomPageEvents.clickBarrageOff();

                    // Going back to the grey text color marks barrage mode as off.
                    barrageToggle.setTextColor(activity.getResources().getColor(R.color.c4c5c5));
                    barrageContainer.animate().translationY(ScreenUtils.dipToPxTyped(48.0F))
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // The row is only hidden after the slide finishes, so it stays
                                    // visible while it moves down.
                                    barrageContainer.setVisibility(View.GONE);
                                }
                            }).start();
                }
            }
        });
    }

    /**
     * Reports which tier was picked: level 1 counts as VIP, level 2 as SVIP, and any other level
     * as normal mode.
     */
    private void trackBarrageSelect() {
        if (selectedBarrage != null) {
            if(selectedBarrage.powerLevel == 1) {
                ChatRoomPageEvents.clickVip();
            } else if(selectedBarrage.powerLevel == 2) {
                ChatRoomPageEvents.clickSvip();
            } else {
                ChatRoomPageEvents.clickNormalMode();
            }
        }
    }

    /**
     * On failure or empty data, expressions keeps its previous value, which may be null.
     */
    private void loadShopGoods() {
        ShopApi.faceListRequest().parser(new ExpressionListParser()).execute(new ModelCallback<ExpressionListParser>() {

            @Override
            protected void onSuccess(ExpressionListParser response) {
                if (response.getData() != null) {
                    expressions = response.getData().list;
                }
            }

            @Override
            protected void onError() {
            }
        });
    }


    /**
     * A logged-out user is sent to login and the text is kept. Empty trimmed text does nothing.
     * With barrage mode off, the text goes out as a WalletEvent. With it on, the network, user and
     * selection are checked, then the balance, and the text is sent as a chat event and also
     * posted as a barrage.
     */
    private void sendMessage() {
        ChatRoomPageEvents.clickSendMsg();

        if (!MyApplication.isLoggedIn()) {
            IntentLauncher.openLogin(rootView.getContext());
        } else {
            String content = inputEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                if (barrageToggle.isSelected()) {
                    if (!MyApplication.networkAvailable) {
                        ToastHelper.showToastResource(R.string.nonetwork_week);
                        // This return, and the next one, skip the setText("") below, so the typed
                        // text stays in the box.
                        return;
                    }
                    if (MyApplication.getCurrentUser() == null || selectedBarrage == null) {
                        return;
                    }
                    // When funds are short, the user with a completed first recharge gets
                    // RoomLevelMessage(0) and everyone else gets ModeChangeMessage(0). The
                    // keyboard then closes. The text is still cleared below.
                    if (MyApplication.getCurrentUser().getAmountNum() < selectedBarrage.price) {
                        if (MyApplication.getCurrentUser() != null && MyApplication.getCurrentUser().isFinishFirstRecharge()) {
                            chatDispatcher.sendEvent(new RoomLevelMessage(0));
                        } else {
                            chatDispatcher.sendEvent(new ModeChangeMessage(0));
                        }
                        KeyboardUtil.hideKeyboard(inputEdit);
                        showIconsBar();
                    } else {
                        if (MyApplication.getCurrentUser() != null) {
                            // The price comes off the cached balance before the request. For
                            // example, a balance of 50 and a price of 10 leaves 40.
                            // sendChatMessage's onError adds the 10 back.
                            long newBalance = MyApplication.getCurrentUser().getBalance() - selectedBarrage.price;
                            MyApplication.getCurrentUser().setBalance(newBalance);
                        }
                        TextMessage textMessage = TextMessage.createSilent(RoomStore.getRoomId(), "0", "0", content);
                        WalletEvent event = new WalletEvent(textMessage);
                        chatDispatcher.sendEvent(event);
                        sendChatMessage(content);
                    }
                } else {
                    TextMessage textMessage = TextMessage.createSilent(RoomStore.getRoomId(), "0", "0", content);
                    WalletEvent event = new WalletEvent(textMessage);
                    chatDispatcher.sendEvent(event);
                }
                // Runs for every non-empty send that did not return early, including the case
                // where funds were short.
                inputEdit.setText("");
            }
        }
    }

    /**
     * Also reached from onEvent code 2006 with a room id as the text. sentBarrage keeps the
     * barrage that was charged, so a refund uses its price even if the selection changes while the
     * request is running.
     */
    public void sendChatMessage(String message) {
        final Barrage sentBarrage = selectedBarrage;
        // RoomStore.getRoomId() must be a numeric string, because Integer.valueOf throws
        // NumberFormatException otherwise.
        HttpRequestBuilder post = ApiRequests.sendBarrage(message, Integer.valueOf(RoomStore.getRoomId()), 0, 2, selectedBarrage);
        // If the dispatcher is not logged in or the room is not entered, no request is made and
        // neither callback runs.
        if (MessageDispatcher.getInstance().isLoggedIn() && RoomStore.isEnterState()) {
            post.tag((Object) "fission_live").parser(new DanmakuResultParser(true)).execute(new ModelCallback<DanmakuResultParser>() {
                @Override
                protected void onSuccess(DanmakuResultParser response) {
                    // Only response code 7002 puts the local user's barrage into the danmaku
                    // fragment, using the message text the server returned.
                    if (response.code == 7002 && danmakuFragment != null) {
                        danmakuFragment.dispatch(DanmakuItem.fromLocalUser(selectedBarrage, response.result.msg));
                    }
                    // A positive changeFlag makes BarrageLoader load the barrage data again.
                    if (response.result.changeFlag > 0) {
                        new BarrageLoader().load();
                    }
                    CoinReporter.report();

                }

                @Override
                protected void onError() {
                    // Returns the price that sendMessage took off the balance. Nothing happens
                    // when there is no user or no barrage was captured.
                    if (MyApplication.getCurrentUser() != null && sentBarrage != null) {
                        MyApplication.getCurrentUser().setBalance(
                                MyApplication.getCurrentUser().getBalance() + sentBarrage.price);
                    }
                }
            });
        }
    }

    /**
     * Tabs scroll horizontally above a pager of face pages. Both adapters get the dispatcher, so
     * face taps come back to onEvent as events.
     */
    private void initFacePanel() {
        faceList = (RecyclerView) rootView.findViewById(R.id.list_chat_face);
        faceList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(rootView.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        faceList.setLayoutManager(linearLayoutManager);
        faceAdapter = new ExpressionTabAdapter(rootView.getContext(), faceTags, chatDispatcher);
        faceList.setAdapter(faceAdapter);

        detailPager = (ViewPager) rootView.findViewById(R.id.pager_chat_detail);
        detailAdapter = new ExpressionPagerAdapter(rootView.getContext(), chatDispatcher);
        detailPager.setAdapter(detailAdapter);

        faceIndicator = (CircleIndicator) rootView.findViewById(R.id.indicator_chat_face);

        ViewUtil.applyLayoutDirection(faceIndicator, false);

    }

    private void reloadFaces() {
        // Stored tags are passed through FaceModelTag.delObtainedFaceAndSort before they replace
        // the shared list.
        List<FaceModelTag> faceModelTagList = FaceModelTag.delObtainedFaceAndSort(new FaceModelTag().queryAll(rootView.getContext()));
        faceTags.clear();
        faceTags.addAll(faceModelTagList);
        faceAdapter.notifyDataSetChanged();
        loadFaceModels();

    }

    private void loadFaceModels() {

        // The worker thread reads this copy, so the UI thread can clear faceTags on a later reload
        // without affecting a load in progress.
        final List<FaceModelTag> tags = new ArrayList<>(faceTags);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The global face cache is emptied, then refilled by code as each tag's faces are
                // read off the UI thread.
                FaceModelCache.clearFaces();
                final HashMap<String, List<FaceModel>> loaded = new HashMap<>();
                for (FaceModelTag tag : tags) {
                    List<FaceModel> list = new FaceModel().queryByTag(rootView.getContext(), tag.getTag());
                    for (FaceModel fm : list) {
                        fm.setFaceModelTag(tag);
                        FaceModelCache.putFace(fm.getCode(), fm);
                    }
                    loaded.put(tag.getTag() + "", list);

                }
                // Posting through inputEdit moves the write to faceMap and the event onto the UI
                // thread, where selectFaceTag reads the map.
                inputEdit.post(new Runnable() {
                    @Override
                    public void run() {
                        faceMap.putAll(loaded);
                        // Code 2007 is only sent when the map has entries. onEvent answers by
                        // selecting tag 0.
                        if (faceMap.size() > 0) {
                            chatDispatcher.sendEvent(ChatEvents.create(2007));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * switchPanelAndKeyboard returns true when the panel is now showing. In both cases the input
     * bar is then shown through showKeyboardMode.
     */
    private void toggleFacePanel() {
        // 隐藏或显示表情面板
        if (KPSwitchConflictUtil.switchPanelAndKeyboard(panelLayout, inputEdit)) {
            inputEdit.clearFocus();
            faceSwitch.setImageResource(R.drawable.ic_keyboard);
            ChatRoomPageEvents.clickBrow();
        } else {
            inputEdit.requestFocus();
            faceSwitch.setImageResource(R.drawable.ic_chat_face);
        }
        showKeyboardMode();
    }

    @Override
    public boolean onBackPressed() {
        return closeInputPanel();
    }

    @Override
    public void onEvent(Event event) {
        // Each case casts the event to a fixed message class. An event carrying one of these codes
        // must be of that class, or the cast throws.
        switch (event.getCode()) {
            case 2006:
                handleSendEvent((RoomIdMessage) event);
                break;
            case 2007:
                selectFaceTag(0);
                break;
            case 2008:
                handleFaceClick((FaceSelectMessage) event);
                break;
            case 2010:
                closeInputPanel();
                break;
            case 2217:
                DanmakuMessage danmakuMessage = (DanmakuMessage) event;
                if (danmakuFragment != null) {
                    danmakuFragment.dispatch(DanmakuItem.fromRecBean(activity, danmakuMessage.danmaku));
                }
                break;
            case 2601:
                ResetState resetState = (ResetState) event;
                // A ResetState is reset only when it reports neither a network error nor success.
                if (!resetState.isNetworkError() && !resetState.isSuccess()) {
                    resetState.reset();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resets the face icon, hides both the panel and the keyboard, and restores the icon bar. It
     * returns false when neither was showing.
     */
    private boolean closeInputPanel() {
        if (keyboardShown || panelLayout.getVisibility() == View.VISIBLE) {
            faceSwitch.setImageResource(R.drawable.ic_chat_face);
            KPSwitchConflictUtil.hidePanelAndKeyboard(panelLayout);
            showIconsBar();
            return true;
        }
        return false;
    }

    /**
     * SwitchMessage(true) tells other listeners the input bar is active. The toolbar is raised to
     * cardElevation.
     */
    private void showKeyboardMode() {
        chatDispatcher.sendEvent(new SwitchMessage(true));
        bottomInputBar.setVisibility(View.VISIBLE);
        bottomIconsBar.setVisibility(View.GONE);
        ViewCompat.setElevation(toolbar, cardElevation);
    }

    private void showIconsBar() {
        chatDispatcher.sendEvent(new SwitchMessage(false));
        bottomInputBar.setVisibility(View.GONE);
        bottomIconsBar.setVisibility(View.VISIBLE);
        // Leaving input mode also collapses the barrage picker and turns barrage mode off, so the
        // next message is sent as plain text unless the toggle is pressed again.
        barrageContainer.setVisibility(View.GONE);
        barrageToggle.setSelected(false);
        barrageToggle.setTextColor(activity.getResources().getColor(R.color.c4c5c5));
        ViewCompat.setElevation(toolbar, 0);
    }

    private void handleFaceClick(FaceSelectMessage msg) {
        // A face whose tag has server tag 3 and is not selected opens a purchase dialog. The
        // package is found by matching the tag's face id to a listed gid. Code 200 refreshes both
        // adapters and code 201 shows the expired message.
        if ((msg.tag.getServerTag() == 3) && !msg.selected) {
            if (expressions != null) {
                ExpressionListBean.ListBean expression = null;
                for (ExpressionListBean.ListBean listBean : expressions) {
                    if (listBean.gid == msg.tag.getFaceid()) {
                        expression = listBean;
                        break;
                    }
                }
                if (expression != null) {
                    new PaymentDialog(activity, chatDispatcher, 2, msg.tag.getFaceid(), expression.pricePackages, new PaymentDialog.PaymentCallback() {
                        @Override
                        public void onPaymentResult(int code, PaymentResult.DataInfoBean dataBean) {
                            switch (code) {
                                case 200:
                                    faceAdapter.notifyDataSetChanged();
                                    detailAdapter.notifyDataSetChanged();
                                    break;
                                case 201:
                                    ToastHelper.showSingleToastResource(R.string.expression_expired_desc);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }).show();
                }
            }
        } else {
            // Other faces are routed by kind. Normal faces go into the text box. Level and VIP
            // faces are checked first. All remaining faces are sent at once as their own message.
            FaceModel faceModel = msg.face;
            if (faceModel != null) {
                // 普通表情
                if (faceModel.isNromal()) {
                    insertFaceText(faceModel);
                }
                // 等级表情
                else if (faceModel.isCheckUserLevel()) {
                    if (isLevelUnlocked(faceModel)) {
                        sendFace(faceModel);
                    } else {
                        // The required level comes from getVal, filled into the unlock message.
                        ToastHelper.showSingleToast(String.format(rootView.getResources().getString(R.string.expression_unlock_level), faceModel.getVal()));
                    }
                } else if (faceModel.isCheckVip()) {
                    // vip 表情
                    if (isVipUnlocked(faceModel)) {
                        sendFace(faceModel);
                    } else {
                        openFacePurchase(faceModel);
                    }
                }
                // 其它特殊表情，直接发送消息
                else {
                    sendFace(faceModel);
                }
            }
        }
    }

    /**
     * Does nothing without a current user. A face value of 1 opens the first type-one good only
     * for users who are neither VIP nor SVIP. A value of 2 opens the first type-two good for
     * non-SVIP users. Other values, and users who already hold the tier, get nothing. A missing
     * good shows the waiting hint.
     */
    private void openFacePurchase(FaceModel model) {
        if (MyApplication.getCurrentUser() == null) {
            return;
        }
        StoreGood good;
        // getVal uses the same tiers as isVipUnlocked: 1 means VIP or above, 2 means SVIP.
        switch (model.getVal()) {
            case 1:
                if (!MyApplication.getCurrentUser().isSvip()) {
                    if (!MyApplication.getCurrentUser().isVip()) {
                        good = ShopManager.getInstance().findFirstTypeOneGood();
                        if (good != null) {
                            IntentLauncher.openStoreUserBuyFast(activity, good.id, good.type, true);
                        } else {
                            ToastHelper.showSingleToastResource(R.string.common_waiting_hint);
                        }
                    }
                }
                break;
            case 2:
                if (!MyApplication.getCurrentUser().isSvip()) {
                    good = ShopManager.getInstance().findFirstTypeTwoGood();
                    if (good != null) {
                        IntentLauncher.openStoreUserBuyFast(activity, good.id, good.type, true);
                    } else {
                        ToastHelper.showSingleToastResource(R.string.common_waiting_hint);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * A room owner skips the level check. Anyone else needs a user level of at least the face's
     * value; for example, level 5 against a value of 8 is locked. A logged-in state is assumed to
     * have a current user.
     */
    private boolean isLevelUnlocked(FaceModel faceModel) {
        boolean isUnlocked = true;
        if (!MyApplication.isLoggedIn()) {
            isUnlocked = false;
        } else {
            if (RoomStore.getAdminType() != RoomStore.ROLE_OWNER) {
                if (MyApplication.getCurrentUser().getUserLevel() < faceModel.getVal()) {
                    isUnlocked = false;
                }
            }
        }
        return isUnlocked;
    }


    /**
     * A room owner always passes. Otherwise, value 1 needs VIP or SVIP, value 2 needs SVIP, and
     * any other value stays locked.
     */
    private boolean isVipUnlocked(FaceModel faceModel) {
        boolean isUnlocked = false;
        if (!MyApplication.isLoggedIn()) {
            isUnlocked = false;
        } else {
            if (RoomStore.getAdminType() == RoomStore.ROLE_OWNER) {
                isUnlocked = true;
            } else {
                switch (faceModel.getVal()) {
                    case 1:
                        if (MyApplication.getCurrentUser().isSvip() || MyApplication.getCurrentUser().isVip()) {
                            isUnlocked = true;
                        }
                        break;
                    case 2:
                        if (MyApplication.getCurrentUser().isSvip()) {
                            isUnlocked = true;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return isUnlocked;
    }


    private void sendFace(FaceModel faceModel) {
        //发送表情
        closeInputPanel();
        // The face code itself becomes the text of the silent message.
        TextMessage textMessage = TextMessage.createSilent(RoomStore.getRoomId(), "0", "0", faceModel.getCode());
        WalletEvent event = new WalletEvent(textMessage);
        chatDispatcher.sendEvent(event);
    }

    private void insertFaceText(FaceModel faceModel) {
        // 处理删除按钮
        if (FaceModel.isDelete(faceModel.getCode())) {
            inputEdit.onKeyDown(KeyEvent.KEYCODE_DEL, deleteKeyEvent);
        } else {
            // For example, 95 characters already typed plus a 7-character code is 102, which is
            // over 100. The face is then only logged and not inserted.
            int editLen = VdsAgent.trackEditTextSilent(inputEdit).toString().trim().length();
            int len = faceModel.getCode().length();
            if (editLen + len > maxMessageLength) {
                Logger.debug("maxlen", "len " + (editLen + len));
            } else {
                // Faces are drawn as 24dp squares.
                final int size = DensityUtil.dp2px(24);
                final SpannableString faceText = new SpannableString(faceModel.getCode());
                // The icon loads asynchronously and the code is appended on the UI thread.
                // Appending puts it at the end of the text, not at the cursor. With no bitmap, the
                // plain code text is appended instead.
                ImageUtils.fetchBitmap(ApiConstants.resolveUrl(faceModel.getCanUseIcon()), new ImageUtils.BitmapCallback() {
                    @Override
                    public void onBitmap(final Bitmap bitmap) {
                        inputEdit.post(new Runnable() {
                            @Override
                            public void run() {
                                if (bitmap != null) {
                                    BitmapDrawable drawable = new BitmapDrawable(rootView.getResources(), bitmap);
                                    drawable.setBounds(0, 0, size, size);
                                    VerticalImageSpan span = new VerticalImageSpan(drawable);
                                    // The image span covers the whole code, so the code shows as
                                    // one picture while the underlying text stays the code string.
                                    faceText.setSpan(span, 0, faceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    inputEdit.append(faceText);
                                } else {
                                    inputEdit.append(faceText);
                                }
                            }
                        });
                    }
                });

            }
        }
    }

    private void selectFaceTag(int index) {
        // The index must be within faceTags. A tag with no faceMap entry passes null to bindFaces.
        FaceModelTag tag = faceTags.get(index);
        detailAdapter.bindFaces(faceMap.get(tag.getTag() + ""), tag, index);
        faceIndicator.setViewPager(detailPager);
        // Page dots appear only when there is more than one page.
        if (detailAdapter.getCount() > 1) {
            faceIndicator.setVisibility(View.VISIBLE);
        } else {
            faceIndicator.setVisibility(View.GONE);
        }
        // In right-to-left layouts the pager opens on its last page, and in other layouts on page
        // 0.
        if (MyApplication.isRtlLayout) {
            detailPager.setCurrentItem(detailAdapter.getCount() - 1);
        } else {
            detailPager.setCurrentItem(0);
        }
    }

    private void handleSendEvent(RoomIdMessage msg) {
        // The room id, turned into a string, is sent as the barrage text through the same path as
        // typed barrages.
        sendChatMessage(String.valueOf(msg.roomId));
    }

    private void onShareClick() {
        ChatRoomPageEvents.clickShare();

        // After the share click is recorded, a plain Event with code 2613 goes to the dispatcher.
        chatDispatcher.sendEvent(new Event(2613));
    }
}
