package com.sysadex.sevennujoom.android.activities;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities2.EntranceBanner;
import com.sysadex.sevennujoom.android.activities2.HostHelper;
import com.sysadex.sevennujoom.android.adapter.ChatUserAdapter;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.danmaku.DanmakuFragment;
import com.sysadex.sevennujoom.android.danmaku.DanmakuItem;
import com.sysadex.sevennujoom.android.dialog.HostCardDialog;
import com.sysadex.sevennujoom.android.dialog.UserCardDialog;
import com.sysadex.sevennujoom.android.events.LiveRoomEvents;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgBlastTemplateAct;
import com.sysadex.sevennujoom.android.models.Barrage;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.OrientationManager;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.util.ViewUtil;
import com.sysadex.sevennujoom.android.player.ijk.api.GPLogEventListenr;
import com.sysadex.sevennujoom.android.player.ijk.api.IFlyMediaCallback;
import com.sysadex.sevennujoom.android.recharge.RechargeManager;
import com.sysadex.sevennujoom.android.servicies.PrivateChatManager;
import com.sysadex.sevennujoom.android.servicies.RoomService;
import com.sysadex.sevennujoom.android.servicies.VideoEventListener;
import com.sysadex.sevennujoom.android.servicies.LiveActivityController;
import com.sysadex.sevennujoom.android.views.BlastCircleProgress;
import com.sysadex.sevennujoom.android.views.GiftAnim;
import com.sysadex.sevennujoom.android.views.PagerSlidingTabStrip;
import com.sysadex.sevennujoom.android.views.PrivateChatView;
import com.sysadex.sevennujoom.android.views.ScrollToNextLayout;
import com.sysadex.sevennujoom.chat.BaseEventActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import java.util.List;

/**
 * Live room screen. This part builds the barrage picker, the activity entrance banner and the
 * blast progress ring with its Lottie animations.
 */
public class LiveShow extends BaseEventActivity implements ChatUserAdapter.ChatActionListener, UserCardDialog.UserCardListener, HostCardDialog.HostCardListener,
        OrientationManager.OrientationCallback, GPLogEventListenr, IFlyMediaCallback, RechargeManager.RechargeCallback,
        RoomService.RoomListener, PrivateChatManager.MessageListener, VideoEventListener, GiftAnim.OnDismissListener,
        PrivateChatView.PrivateChatCallBack, ScrollToNextLayout.OnScrollActionListener {

    public static final String TIME_OVER_REFRESH_FLOWER_ACTION = "TIME_OVER_2_REFRESH_FLOWER";
    public static final String HOST_POSITION_KEY = "host_position";
    public static final String HOST_ARRAY_KEY = "host_array";
    public static final String HOST_SID_KEY = "host_sid";
    public static final String SOURCE_TAG_KEY = "source_tag";
    public static final String HOST_ID_KEY = "host_id";
    public static final String HOST_CHAT_KEY = "host_chat";
    public static final String IS_AUDIO_KEY = "is_audio";
    public static final int REQUEST_CODE_LIVE = 5002;
    public static final int MSG_CODE_103 = 103;
    // 当前房间号
    public static int currentRoomId2;
    View rightPanelView;
    // 活动模版view
    SimpleDraweeView avatarView;

    SimpleDraweeView avatarView2;

    TextView blastCurHostNumText;

    BlastCircleProgress blastProgress;

    LottieAnimationView lottieView;

    LinearLayout blastTemplateNumLayout;

    TextView titleText;

    AnimatorSet blastAppearAnimator;
    AnimatorSet blastDisappearAnimator;
    // 还原动画
    AnimatorSet animatorSet;

    AnimatorListenerAdapter animatorListener;

    // 圆环进度动画
    ObjectAnimator blastProgressAnimator;
    // 还原进度动画
    ObjectAnimator blastProgressResetAnimator;

    // 活动模版 controller
    LiveActivityController activityEntranceManager;

    boolean isFollowing;

    boolean blastViewsInitialized; // blast views是否已经初始化

    int blastIncreaseCount; // 后台下发的活动数量，连续几次

    int blastSpecialNum; // count 达到多少时开始播放大动画

    /**
     * Shown as "X n" after the burst.
     */
    int blastCurHostNum;

    EditText chatEdit;

    PagerSlidingTabStrip tabStrip;

    View headerView;

    // 弹幕碎片
    DanmakuFragment danmakuFragment;

    public HostHelper roomManager;

    // 榜单相关
    public EntranceBanner hostRankManager;

    // 记录当前选择的弹幕
    Barrage barrage;

    private TextView barrageToggleText;
    private LinearLayout barrageLayout;

    private FrameLayout barrageItem1;
    private FrameLayout barrageItem2;
    private FrameLayout barrageItem3;

    private TextView barragePrice1;

    private TextView barragePrice2;

    private TextView barragePrice3;

    // enable
    private LinearLayout barrageEnable1;
    private LinearLayout barrageEnable2;
    private LinearLayout barrageEnable3;

    // disable
    private LinearLayout barrageDisable1;
    private LinearLayout barrageDisable2;
    private LinearLayout barrageDisable3;

    // disable identity text
    private TextView barrageDisableIdentity1;
    private TextView barrageDisableIdentity2;
    private TextView barrageDisableIdentity3;
    /**
     * Progress, 0 to 100, where the ring rests between messages. It is both the first lap's start
     * and the target of the reset.
     */
    private float blastProgress2;

    /**
     * Used to post continuePlay, so it must be set before any blast animation ends.
     */
    Handler uiHandler;

    private void initBarrageViews() {
        danmakuFragment = DanmakuFragment.newInstance(true);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_danmaku_container, danmakuFragment).commit();
        barrageLayout = (LinearLayout) findViewById(R.id.ll_barrage);

        final List<Barrage> barrages = new Barrage().queryAll(this);

        barrageItem1 = (FrameLayout) findViewById(R.id.item_barrage_1);
        barrageItem2 = (FrameLayout) findViewById(R.id.item_barrage_2);
        barrageItem3 = (FrameLayout) findViewById(R.id.item_barrage_3);
        final FrameLayout[] barrageItems = new FrameLayout[]{barrageItem1, barrageItem2, barrageItem3};

        barragePrice1 = (TextView) findViewById(R.id.tv_barrage_price_1);
        barragePrice2 = (TextView) findViewById(R.id.tv_barrage_price_2);
        barragePrice3 = (TextView) findViewById(R.id.tv_barrage_price_3);
        final TextView[] barragePrices = new TextView[]{barragePrice1, barragePrice2, barragePrice3};

        barrageEnable1 = (LinearLayout) findViewById(R.id.ll_enable_1);
        barrageEnable2 = (LinearLayout) findViewById(R.id.ll_enable_2);
        barrageEnable3 = (LinearLayout) findViewById(R.id.ll_enable_3);
        final LinearLayout[] barrageEnables = new LinearLayout[]{barrageEnable1, barrageEnable2, barrageEnable3};

        barrageDisable1 = (LinearLayout) findViewById(R.id.ll_disable_1);
        barrageDisable2 = (LinearLayout) findViewById(R.id.ll_disable_2);
        barrageDisable3 = (LinearLayout) findViewById(R.id.ll_disable_3);
        final LinearLayout[] barrageDisables = new LinearLayout[]{barrageDisable1, barrageDisable2, barrageDisable3};

        barrageDisableIdentity1 = (TextView) findViewById(R.id.tv_disable_identity_1);
        barrageDisableIdentity2 = (TextView) findViewById(R.id.tv_disable_identity_2);
        barrageDisableIdentity3 = (TextView) findViewById(R.id.tv_disable_identity_3);
        final TextView[] barrageDisableIdentities = new TextView[]{barrageDisableIdentity1, barrageDisableIdentity2, barrageDisableIdentity3};

        // Barrages map by index onto the three item views, so the list must hold at most three
        // entries. Item views past the list size keep their layout visibility.
        for (int i = 0; i < barrages.size(); i++) {
            // packageColor is a comma-separated color list with one gradient stop per entry. E.g.
            // "#FF0000,#0000FF" gives a left-to-right red-to-blue fade.
            int[] colors = new int[barrages.get(i).packageColor.split(",").length];
            for (int j = 0; j < barrages.get(i).packageColor.split(",").length; j++) {
                try {
                    colors[j] = Color.parseColor(barrages.get(i).packageColor.split(",")[j]);
                } catch (IllegalArgumentException e) {
                    colors[j] = Color.WHITE;
                }
            }
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,colors);
            gd.setCornerRadius(ScreenUtils.dipToPxTyped(31));
            barrageItems[i].setVisibility(View.VISIBLE);
            barrageItems[i].setBackground(gd);

            barragePrices[i].setText(barrages.get(i).price + "");
            // A barrage is unlocked when the user's VIP value reaches its powerLevel. With no
            // current user neither row is touched and the layout defaults stand.
            if (MyApplication.getCurrentUser() != null) {
                if (MyApplication.getCurrentUser().getVipValue() >= barrages.get(i).powerLevel) {
                    barrageEnables[i].setVisibility(View.VISIBLE);
                    barrageDisables[i].setVisibility(View.GONE);
                } else {
                    barrageEnables[i].setVisibility(View.GONE);
                    barrageDisables[i].setVisibility(View.VISIBLE);
                    // powerLevel 1 shows the VIP label, 2 the SVIP label, and any other level an
                    // empty text.
                    String identity = "";
                    if (barrages.get(i).powerLevel == 1) {
                        identity = getResources().getString(R.string.for_vip);
                    } else if (barrages.get(i).powerLevel == 2) {
                        identity = getResources().getString(R.string.for_svip);
                    }
                    barrageDisableIdentities[i].setText(identity);
                }
            }
            // In RTL the label's start margin is dropped and 8dp is put on the end side.
            if (MyApplication.isRtlLayout){
                ViewUtil.adjustRtl(barrageDisableIdentities[i],false);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) barrageDisableIdentities[i].getLayoutParams();
                layoutParams.setMarginStart(0);
                layoutParams.setMarginEnd(ScreenUtils.dipToPxTyped(8));
            }
        }

        // Item 1 starts selected when any barrage exists. With an empty list, barrage keeps its
        // value and clicks report nothing.
        if (barrages.size() > 0) {
            barrage = barrages.get(0);
        }
        // The selected item is fully opaque and the others sit at 0.4.
        barrageItem1.setAlpha(1);
        barrageItem2.setAlpha(0.4f);
        barrageItem3.setAlpha(0.4f);

        barrageItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (barrages.size() > 0) {
                    barrage = barrages.get(0);
                }
                reportSelectedBarrage();
                barrageItem1.setAlpha(1f);
                barrageItem2.setAlpha(0.4f);
                barrageItem3.setAlpha(0.4f);
            }
        });

        // Items 2 and 3 get click handlers only if unlocked at this point. The toggle re-checks
        // levels each time the picker opens and attaches them then.
        if (barrageEnable2.getVisibility() == View.VISIBLE) {
            barrageItem2.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (barrages.size() > 1) {
                        barrage = barrages.get(1);
                    }
                    reportSelectedBarrage();
                    barrageItem1.setAlpha(0.4f);
                    barrageItem2.setAlpha(1f);
                    barrageItem3.setAlpha(0.4f);
                }
            });
        }

        if (barrageEnable3.getVisibility() == View.VISIBLE) {
            barrageItem3.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (barrages.size() > 2) {
                        barrage = barrages.get(2);
                    }
                    reportSelectedBarrage();
                    barrageItem1.setAlpha(0.4f);
                    barrageItem2.setAlpha(0.4f);
                    barrageItem3.setAlpha(1f);
                }
            });
        }

        barrageToggleText = (TextView) findViewById(R.id.tv_barrage);
        barrageToggleText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Flip first, then read: the new state decides whether to show or hide.
                barrageToggleText.setSelected(!barrageToggleText.isSelected());
                if (barrageToggleText.isSelected()) {
                    LiveRoomEvents.enableBarrage();
                    barrageLayout.setVisibility(View.VISIBLE);
                    barrageToggleText.setTextColor(getResources().getColor(R.color.common_green));
                    // The shown position is -48dp. Hiding sets +48dp and marks the layout GONE
                    // only after that 300 ms slide ends.
                    barrageLayout.animate()
                            .translationY(-ScreenUtils.dipToPxTyped(48))
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                }
                            }).start();

                    for (int i = 0; i < barrages.size(); i++) {
                        if (MyApplication.getCurrentUser() != null) {
                            if (MyApplication.getCurrentUser().getVipValue() >=
                                    barrages.get(i).powerLevel) {
                                barrageEnables[i].setVisibility(View.VISIBLE);
                                barrageDisables[i].setVisibility(View.GONE);
                            } else {
                                barrageEnables[i].setVisibility(View.GONE);
                                barrageDisables[i].setVisibility(View.VISIBLE);
                                String identity = "";
                                if (barrages.get(i).powerLevel == 1) {
                                    identity = getResources().getString(R.string.for_vip);
                                } else if (barrages.get(i).powerLevel == 2) {
                                    identity = getResources().getString(R.string.for_svip);
                                }
                                barrageDisableIdentities[i].setText(identity);
                            }
                        }
                    }

                    if (barrageEnable2.getVisibility() == View.VISIBLE) {
                        barrageItem2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                if (barrages.size() > 1) {
                                    barrage = barrages.get(1);
                                }
                                reportSelectedBarrage();
                                barrageItem1.setAlpha(0.4f);
                                barrageItem2.setAlpha(1f);
                                barrageItem3.setAlpha(0.4f);
                            }
                        });
                    }

                    if (barrageEnable3.getVisibility() == View.VISIBLE) {
                        barrageItem3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                if (barrages.size() > 2) {
                                    barrage = barrages.get(2);
                                }
                                reportSelectedBarrage();
                                barrageItem1.setAlpha(0.4f);
                                barrageItem2.setAlpha(0.4f);
                                barrageItem3.setAlpha(1f);
                            }
                        });
                    }
                } else {
                    LiveRoomEvents.disableBarrage();
                    barrageToggleText.setTextColor(getResources().getColor(R.color.c4c5c5));
                    barrageLayout.animate().translationY(ScreenUtils.dipToPxTyped(48))
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    barrageLayout.setVisibility(View.GONE);
                                }
                            }).start();
                }
            }
        });
    }

    /**
     * Sends one analytics event per selection, chosen by powerLevel: 1 is VIP, 2 is SVIP, anything
     * else is normal. With no barrage, no event is sent.
     */
    private void reportSelectedBarrage() {
        if (barrage != null) {
            if (barrage.powerLevel == 1) {
                LiveRoomEvents.clickVip();
            } else if (barrage.powerLevel == 2) {
                LiveRoomEvents.clickSvip();
            } else {
                LiveRoomEvents.clickNormal();
            }
        }
    }

    /**
     * May be called off the main thread, so the item is handed to the fragment on the UI thread.
     * Items that arrive before initBarrageViews creates the fragment are dropped.
     */
    public void showDanmaku(final DanmakuItem item) {
        if (danmakuFragment != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    danmakuFragment.dispatch(item);
                }
            });
        }
    }

    /**
     * isFollowing makes this a one-time registration. Entrance order 1 opens the common template
     * for the current room and host, order 2 shows the item's name and link, and other orders do
     * nothing.
     */
    private void registerRankListener() {
        if (!isFollowing) {
            hostRankManager.setItems(activityEntranceManager.items,new EntranceBanner.OnEntranceClickListener() {
                @Override
                public void onEntranceClick(int position, EntranceBanner.EntranceItem item) {
                    Logger.info("LiveShow", "当前点击了第" + (position + 1) + "个，类型是" + (item.order == 1 ? "排行榜" : "H5"));
                    if (item.order == 1) {
                        activityEntranceManager.openCommonTemplate(currentRoomId2, roomManager.getCurrentHost());
                    } else if (item.order == 2) {
                        activityEntranceManager.showMessage(item.name, item.link);
                    }
                }
            });

            isFollowing = true;
        }
    }

    private void initBlastViews() {

        // This runs once; later calls keep the existing animators and listeners. It must run
        // before handleBlastTemplate or playBlastAnimation, which use these fields without null
        // checks.
        if (!blastViewsInitialized) {

            rightPanelView.setOnClickListener(LiveShow.this);


            avatarView = (SimpleDraweeView) findViewById(R.id.sdv_blast_activity_entrance);
            avatarView2 = (SimpleDraweeView) findViewById(R.id.sdv_blast_activity_entrance_mask);
            blastCurHostNumText = (TextView) findViewById(R.id.tv_blast_curHostNum);
            blastProgress = (BlastCircleProgress) findViewById(R.id.blast_circle_progress);
            lottieView = (LottieAnimationView) findViewById(R.id.lottie_activity_blast);
            blastTemplateNumLayout = (LinearLayout) findViewById(R.id.ll_blast_template_num);
            titleText = (TextView) findViewById(R.id.tv_blast_template_num);

            blastAppearAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.blast_num_appear);
            blastAppearAnimator.setTarget(blastTemplateNumLayout);

            // disappearAnimator
            blastDisappearAnimator = new AnimatorSet();
            // The start position is read once, here. If the layout has not been laid out yet,
            // getBottom() is 0.
            ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(blastTemplateNumLayout, View.TRANSLATION_Y, blastTemplateNumLayout.getBottom(), -60.0F);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(blastTemplateNumLayout, View.ALPHA, 1f, 0f);
            blastDisappearAnimator.setDuration(600);
            blastDisappearAnimator.playTogether(translateAnimator, alphaAnimator);

            animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.blast_num_disappear_restore);
            animatorSet.setTarget(blastTemplateNumLayout);

            // The chain is: appear, then disappear (600 ms slide up and fade), then the restore
            // set puts the number layout back for the next burst.
            blastDisappearAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Logger.d(LiveActivityController.TAG, "disappearAnimator====onAnimationEnd=");
                    animatorSet.start();
                }
            });

            blastAppearAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Logger.d(LiveActivityController.TAG, "appearAnimator====onAnimationEnd==");
                    blastDisappearAnimator.start();
                }
            });

            animatorListener = new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);

                    Logger.d(LiveActivityController.TAG, "animatorListenerAdapter====onAnimationStart========count:" + blastIncreaseCount);
                    // This is read when the Lottie animation starts, before resetBlastProgress
                    // clears the count 600 ms later, so the big number shows this message's count.
                    if (blastIncreaseCount >= blastSpecialNum) {
                        // 设置大数字可见，加动画
                        blastTemplateNumLayout.setVisibility(View.VISIBLE);
                        titleText.setText("" + blastIncreaseCount);
                        blastAppearAnimator.start();
                    }

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Logger.d(LiveActivityController.TAG, "animatorListenerAdapter====onAnimationEnd!========count:" + blastIncreaseCount);
                    // Posted so that continuePlay runs after the Lottie callback returns rather
                    // than inside it.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            activityEntranceManager.continuePlay();
                        }
                    });
                }
            };

            lottieView.a(animatorListener);

            // 圆环进度动画
            blastProgressAnimator = ObjectAnimator.ofFloat(blastProgress, "progress", 0f, 100f);
            blastProgressAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    // Each repeat lap restarts from 0 rather than from the partial start value the
                    // first lap used.
                    blastProgressAnimator.setFloatValues(0f, 100f);
                    Logger.d(LiveActivityController.TAG, "progressAnimation====onAnimationRepeat!========count:" + blastIncreaseCount);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    Logger.d(LiveActivityController.TAG, "progressAnimation====onAnimationEnd!========count:" + blastIncreaseCount);
                    // A positive count (set by handleBlastTemplate) plays the Lottie burst. Zero,
                    // as left by resetBlastProgress or animateBlastProgress, hands control
                    // straight back to the controller.
                    if (blastIncreaseCount > 0) {
                        playBlastAnimation();
                    } else {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                activityEntranceManager.continuePlay();
                            }
                        });

                    }
                }
            });
            blastProgressAnimator.setDuration(1000);

            blastProgressResetAnimator = ObjectAnimator.ofFloat(blastProgress, "progress", 0f, 0f);
            blastProgressResetAnimator.setDuration(1000);

            blastViewsInitialized = true;
        }
    }

    private void resetBlastProgress(float progress) {
        Logger.d(LiveActivityController.TAG, "playProgressAnimationEnd=======");
        // Clearing the count here means the next end of blastProgressAnimator goes to continuePlay
        // instead of replaying the burst.
        blastIncreaseCount = 0;

        blastProgress2 = progress;
        // With a single value the animator takes its start from the ring's current progress and
        // moves it to the given value over 1000 ms. The 0,0 pair set at creation is only a
        // placeholder.
        blastProgressResetAnimator.setFloatValues(progress);
        blastProgressResetAnimator.start();
    }

    /**
     * The count is cleared first so that this animation's end goes straight to continuePlay.
     */
    private void animateBlastProgress(float progress) {
        Logger.d(LiveActivityController.TAG, "playCircleProgressAnimation=======progress:" + progress);
        blastIncreaseCount = 0;

        blastProgress2 = progress;
        blastProgressAnimator.setFloatValues(blastProgress2, progress);
        blastProgressAnimator.setRepeatCount(0);
        blastProgressAnimator.start();
    }


    /**
     * Server counts drive the ring. Below specialNum the host number goes up by one locally and a
     * single lap plays. At or above it the server's host number is taken and one lap plays per
     * increase. A count of zero or less only overwrites the two counts.
     */
    private void handleBlastTemplate(MsgBlastTemplateAct act) {
        blastSpecialNum = act.getSpecialNum();
        blastIncreaseCount = act.getIncreaseNum();
        Logger.d(LiveActivityController.TAG, "playCircleProgressAnimation=======count:" + blastIncreaseCount);
        if (blastIncreaseCount > 0) {
            if (blastIncreaseCount >= blastSpecialNum) {
                blastCurHostNum = act.getCurHostNum();
                // One lap per increase: the first lap starts from blastProgress2 and each repeat
                // runs from 0 to 100. E.g. increaseNum 3 with specialNum 2 gives repeat count 2,
                // so three laps in all, then the big animation.
                blastProgressAnimator.setRepeatCount(blastIncreaseCount - 1);
            } else if (blastIncreaseCount > 0 && blastIncreaseCount < blastSpecialNum) {
                blastCurHostNum++;
                blastProgressAnimator.setRepeatCount(0);
            }
            // The lap runs from the ring's stored progress up to full. blastProgress2 is only
            // recalculated after start, so this lap uses the old value and the new one waits for
            // the reset in playBlastAnimation.
            blastProgressAnimator.setFloatValues(blastProgress2, 100f);
            blastProgressAnimator.start();

            // 根据count算出当前的进度 blastProgress2
            blastProgress2 = activityEntranceManager.calcBlastPercent(act);
        }
    }

    /**
     * Picks the big or small Lottie file, size and margins by comparing the count with specialNum.
     * Does nothing when the count is zero or less.
     */
    private void playBlastAnimation() {
        Logger.d(LiveActivityController.TAG, "playBlastAnimation====do playAnimation===count:" + blastIncreaseCount);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lottieView.getLayoutParams();
        if (blastIncreaseCount > 0) {
            if (blastIncreaseCount >= blastSpecialNum) {
                layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.template_big_width);
                layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.template_big_height);
                layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.template_big_end_margin);
                // Both the absolute right margin and the relative end margin are set, so the
                // offset holds whichever one the layout resolves.
                layoutParams.setMarginEnd(getResources().getDimensionPixelOffset(R.dimen.template_big_end_margin));
                layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.template_big_top_margin);
                lottieView.setAnimation("animation/blast_big.json");
                lottieView.setSpeed(1.0f);
            } else if (blastIncreaseCount < blastSpecialNum) {
                layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.template_small_width);
                layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.template_small_height);
                layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.template_small_end_margin);
                layoutParams.setMarginEnd(getResources().getDimensionPixelOffset(R.dimen.template_small_end_margin));
                layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.template_small_top_margin);
                lottieView.setAnimation("animation/blast_small.json");
            }
            lottieView.setLayoutParams(layoutParams);
            lottieView.g();

            // After 600 ms the multiplier text updates and the ring settles to the progress
            // computed for this message. By then the Lottie start listener has already read the
            // nonzero count.
            lottieView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    blastCurHostNumText.setText("X " + blastCurHostNum);
                    resetBlastProgress(blastProgress2);
                }
            }, 600);
        }
    }
}
