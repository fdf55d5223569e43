/*
 * Runs the treasure-chest feature of a live room: an egg icon in the host activity counts down,
 * and tapping it opens a full-screen dialog where the chest opens free once time is up, or early
 * for coins. The constructor builds the dialog and its listeners. showEgg stores the gift pack and
 * starts a one-second CountdownTask that drives remainingTime and switches state to STATE_TIME_UP
 * at zero. A chest tap calls requestOpen, which asks GiftPackPresenter for awards; the presenter
 * answers through onRewardsReceived or onOpenFailed. After opening, a tap plays the reward
 * animation, whose callback dismisses the dialog, and the dismiss listener resets the egg for the
 * next pack.
 */
package com.sysadex.sevennujoom.android.activities2;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.bean.AwardBean;
import com.sysadex.sevennujoom.android.bean.Extremum;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.LiveRoomEvents;
import com.sysadex.sevennujoom.android.navigation.AnimUtil;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.servicies.GiftPackPresenter;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.util.ViewUtil;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.optimize.bean.GiftPackBean;
import com.sysadex.sevennujoom.optimize.bean.GiftPackItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Builds one Dialog in the constructor and reuses it on every showDialog, so the cached view
 * references and animators stay valid for the life of this object; the opened, state,
 * remainingTime and coinPerMinute fields are shared by the click listeners, the reveal animation
 * and the countdown task.
 */
public class ChestDialog {

    /**
     * Level constants are compared with giftPackItem.giftPackLevel to choose egg, closed-chest and
     * open-chest art; any other level falls back to the level 1 drawables.
     */
    public static final int LEVEL_1 = 1;

    public static final int LEVEL_2 = 2;

    public static final int LEVEL_3 = 3;

    public static final int LEVEL_4 = 4;

    public static final int LEVEL_5 = 5;

    /**
     * STATE_TIME_UP is set by the tick that finds remainingTime at zero and makes a chest tap open
     * for free; STATE_COUNTING is set on every tick with time left and routes a tap to the coin
     * cost dialog.
     */
    public static final int STATE_TIME_UP = 100;

    public static final int STATE_COUNTING = 101;

    /**
     * Used for the card pop, the items fade and the time bar fade in playRevealAnimation.
     */
    public static final long FADE_DURATION_MS = 600;

    public static final long SCALE_DURATION_MS = 600;

    /**
     * Used for the chest drop, shadow fade, coin tips fade and the egg scale-in after dismissal.
     */
    public static final long SLIDE_DURATION_MS = 500;

    public static final long REVEAL_DURATION_MS = 600;

    /**
     * Length of one shake cycle from createShakeAnimator, for both the chest idle shake and the
     * egg shake.
     */
    public static final long ROTATE_CYCLE_MS = 2000;

    /**
     * One wobble cycle of jiggleAnimator, which repeats until ended, so the chest shakes about ten
     * times a second while an open request is pending.
     */
    public static final long JIGGLE_DURATION_MS = 100;

    /**
     * Scale-out time of the egg icon in playEggHideAnimation, before its art is swapped.
     */
    public static final long HIDE_DURATION_MS = 200;

    /**
     * Pop-in time for a type 14 award slot in playOpenAnimation.
     */
    public static final long BOUNCE_DURATION_MS = 300;

    private Activity activity;

    //egg
    private FrameLayout eggContainer;

    /**
     * Found inside eggContainer; its background is swapped between the egg drawables by
     * updateEggBackground(true).
     */
    private ImageView eggIcon;

    /**
     * Shows the countdown in formatCountdown form, such as 2:05, while the chest is counting and
     * not opened.
     */
    private TextView eggTimeText;

    //chest
    private View dialogView;

    /**
     * Kept invisible at the start of the reveal and shown when the items fade ends, just as the
     * chest drop begins.
     */
    private View chestContainer;

    private ImageView chestStar;//开启礼物盒子时，背景特效

    private ImageView chestObject;// 宝箱本体

    private ImageView chestShadow;//影子

    /**
     * Card behind the chest; it pops in first during the reveal and, once opened, a tap on it
     * plays the reward popup.
     */
    private View cardView;

    private View timeBar;

    private View timeIcon;

    /**
     * Shows formatTime output while counting, the time up string at zero, or the congratulations
     * string after opening.
     */
    private TextView timeText;

    /**
     * Shown with itemsScroll before the chest opens, then replaced by openedTips once awards
     * arrive.
     */
    private TextView mayOpenTips;

    /**
     * Scrolls the preview chips of possible awards that fillAwardItems builds into itemsLayout.
     */
    private HorizontalScrollView itemsScroll;

    private LinearLayout itemsLayout;

    /**
     * Holds the four fixed award slots filled in playOpenAnimation.
     */
    private LinearLayout openedItemsLayout;

    private TextView openedTips;

    private LinearLayout coinTipsLayout;

    private TextView needCoinText;

    private View dialogGiftIcon;//开启后屏幕礼物特效的礼物

    private View bottomGiftIcon;//开启后飞行到底部礼物栏位的礼物

    /**
     * Entries at the same index in the four slot arrays belong to one slot; awards beyond four are
     * cut off to fit.
     */
    private FrameLayout itemFrames[] = new FrameLayout[4];

    private SimpleDraweeView itemIcons[] = new SimpleDraweeView[4];

    /**
     * Second image per slot, passed to AnimUtil together with itemIcons for the reward animation.
     */
    private SimpleDraweeView itemTrueIcons[] = new SimpleDraweeView[4];

    private TextView itemCounts[] = new TextView[4];

    private Dialog chestDialog;

    /**
     * Five-degree shake of the chest, run only while time is up, the dialog shows and no open
     * request is pending.
     */
    private ObjectAnimator idleShakeAnimator;

    /**
     * Fifteen-degree shake of the whole egg container, run for guests at start and again whenever
     * time runs out.
     */
    private ObjectAnimator eggShakeAnimator;

    /**
     * Fast wobble while an open request is pending; CountdownTask treats a running jiggle, or an
     * unclickable chest, as a request in flight.
     */
    private ObjectAnimator jiggleAnimator;

    /**
     * Recreated on every fillAwardItems call; stopped on dismiss and started when the items fade
     * ends.
     */
    private AutoScroller awardHelper;

    /**
     * Carries the positive and negative button actions of createConfirmDialog.
     */
    public interface ConfirmCallback {
        void onConfirm();

        void onCancel();
    }

    /**
     * Both dialogs are created on first need and then reused; the cost dialog gets its message
     * reset on every show because the price depends on remainingTime.
     */
    private AlertDialog costDialog, balanceDialog;

    private ConfirmCallback costCallback, rechargeCallback;

    /**
     * Copied from giftPack.timeNum in startCountdown; it is read in seconds, as formatCountdown
     * splits it by 3600 and 60.
     */
    private int totalTime = 0;//总共需要的时间
    /**
     * Seconds left, lowered by one on each tick; the tick that finds it at zero ends the
     * countdown.
     */
    private int remainingTime = 0;// 剩下的时间

    /**
     * Coin price per started minute from the presenter; at zero a chest tap while counting does
     * nothing.
     */
    private int coinPerMinute = 0;//每分钟消耗的金币
    private int state = STATE_COUNTING;
    /**
     * True from a successful open until the dialog is dismissed; while true, taps play the reward
     * popup instead of opening, and ticks skip all countdown UI.
     */
    private boolean opened = false;
    /**
     * Lets showRewardsPopup run once per opening; playOpenAnimation clears it.
     */
    private boolean rewardsShown = false;

    private GiftPackBean giftPack;

    /**
     * Looked up from the presenter by giftPack.luckId; while null, showDialog does nothing and no
     * level art is set.
     */
    private GiftPackItem giftPackItem;

    private List<AwardBean> awards;

    /**
     * Replaced on every startCountdown after stopCountdown cancels the old one, so at most one
     * timer ticks from this object.
     */
    private Timer countdownTimer;
    private CountdownTask countdownTask;

    private GiftPackPresenter giftService;

    /**
     * The egg container must hold an R.id.iv_egg view; the dialog is built and every listener
     * bound here, so the activity's views are read during construction.
     */
    public ChestDialog(Activity activity, FrameLayout eggContainer, TextView eggTimeText, GiftPackPresenter giftPackService) {
        this.activity = activity;
        this.eggContainer = eggContainer;
        eggIcon = (ImageView) this.eggContainer.findViewById(R.id.iv_egg);
        this.eggTimeText = eggTimeText;
        giftService = giftPackService;

        initDialog();
        bindListeners();
    }

    /**
     * Inflates view_chest with no parent into a full-screen Dialog, caches each view it needs, and
     * creates the three shake animators once.
     */
    private void initDialog() {

        chestDialog = new Dialog(activity, R.style.fullScreendialog);

        dialogView = activity.getLayoutInflater().inflate(R.layout.view_chest, null);

        chestContainer = dialogView.findViewById(R.id.fl_chest);
        chestStar = (ImageView) dialogView.findViewById(R.id.iv_chest_star);
        chestObject = (ImageView) dialogView.findViewById(R.id.iv_chest_object);
        chestShadow = (ImageView) dialogView.findViewById(R.id.iv_chest_shadow);

        cardView = dialogView.findViewById(R.id.rl_card);
        timeBar = dialogView.findViewById(R.id.ll_time_bar);
        timeIcon = dialogView.findViewById(R.id.iv_time);
        timeText = (TextView) dialogView.findViewById(R.id.tv_time);

        mayOpenTips = (TextView) dialogView.findViewById(R.id.tv_may_open_tips);
        itemsScroll = (HorizontalScrollView) dialogView.findViewById(R.id.hsv_items);
        itemsLayout = (LinearLayout) dialogView.findViewById(R.id.ll_items);

        openedItemsLayout = (LinearLayout) dialogView.findViewById(R.id.ll_opened_items);
        itemFrames[0] = (FrameLayout) dialogView.findViewById(R.id.fl_item1);
        itemIcons[0] = (SimpleDraweeView) dialogView.findViewById(R.id.iv_item1);
        itemCounts[0] = (TextView) dialogView.findViewById(R.id.tv_item1_count);

        itemFrames[1] = (FrameLayout) dialogView.findViewById(R.id.fl_item2);
        itemIcons[1] = (SimpleDraweeView) dialogView.findViewById(R.id.iv_item2);
        itemCounts[1] = (TextView) dialogView.findViewById(R.id.tv_item2_count);

        itemFrames[2] = (FrameLayout) dialogView.findViewById(R.id.fl_item3);
        itemIcons[2] = (SimpleDraweeView) dialogView.findViewById(R.id.iv_item3);
        itemCounts[2] = (TextView) dialogView.findViewById(R.id.tv_item3_count);

        itemFrames[3] = (FrameLayout) dialogView.findViewById(R.id.fl_item4);
        itemIcons[3] = (SimpleDraweeView) dialogView.findViewById(R.id.iv_item4);
        itemCounts[3] = (TextView) dialogView.findViewById(R.id.tv_item4_count);

        openedTips = (TextView) dialogView.findViewById(R.id.tv_opened_tips);//开启成功后tip
        coinTipsLayout = (LinearLayout) dialogView.findViewById(R.id.ll_coin_tips);
        needCoinText = (TextView) dialogView.findViewById(R.id.tv_need_coin);

        itemTrueIcons[0] = (SimpleDraweeView) dialogView
                .findViewById(R.id.iv_true_icon);
        itemTrueIcons[1] = (SimpleDraweeView) dialogView
                .findViewById(R.id.iv_true_icon2);
        itemTrueIcons[2] = (SimpleDraweeView) dialogView
                .findViewById(R.id.iv_true_icon3);
        itemTrueIcons[3] = (SimpleDraweeView) dialogView
                .findViewById(R.id.iv_true_icon4);

        dialogGiftIcon = dialogView.findViewById(R.id.iv_dialoggift);
        // Looked up in the activity's layout, not in dialogView, because it is the target in the
        // activity's bottom gift bar; it is only passed on to AnimUtil.
        bottomGiftIcon = activity.findViewById(R.id.iv_bottom_gift);

        chestDialog.setContentView(dialogView);

        idleShakeAnimator = createShakeAnimator(chestObject, 5);
        eggShakeAnimator = createShakeAnimator(eggContainer, 15);
        // Logged-in users see the egg only after showEgg; guests see it shaking right away, and
        // tapping it sends them to the login screen through showDialog.
        if (MyApplication.isLoggedIn()) {
            eggContainer.setVisibility(View.INVISIBLE);
            eggTimeText.setVisibility(View.INVISIBLE);
        } else {
            eggContainer.setVisibility(View.VISIBLE);
            eggShakeAnimator.start();
        }

        // Rotation keyframes 0, -15, 0, 15, 0 degrees spread over each 100 ms cycle with a linear
        // interpolator, repeated until end() is called.
        PropertyValuesHolder rotate = PropertyValuesHolder.ofFloat("rotation", 0f, -15f, 0f, 15f, 0f);
        jiggleAnimator = ObjectAnimator.ofPropertyValuesHolder(chestObject, rotate);
        jiggleAnimator.setInterpolator(new LinearInterpolator());
        jiggleAnimator.setDuration(JIGGLE_DURATION_MS);
        jiggleAnimator.setRepeatCount(ObjectAnimator.INFINITE);

    }

    /** OnClickListener***********************************************************************************************************************************************/

    private void bindListeners() {
        // Records the tap event and then defers to showDialog, which handles the login check and
        // the missing pack case.
        eggContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LiveRoomEvents.clickBoxes();
                showDialog();
            }
        });

        // A tap on the dim background closes the dialog before opening and plays the rewards
        // after; setClickableState(false) blocks it while a request is pending.
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opened) {
                    showRewardsPopup();
                } else {
                    chestDialog.dismiss();
                }
            }
        });

        // Chest taps fall into four cases: after opening, play rewards; time up, open for free;
        // counting with a price of zero, nothing; counting with a price, ask the user to pay.
        chestObject.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (opened) {
                    showRewardsPopup();
                } else if (state == STATE_TIME_UP) {
                    requestOpen(false);
                    return;
                } else if (coinPerMinute == 0 || opened) {
                } else {
                    // Price is coinPerMinute times whole minutes left plus one, so each started
                    // minute is charged. With 10 coins a minute and 125 s left: 125 / 60 = 2, plus
                    // 1 gives 3, so 30 coins; with exactly 120 s left it is still 30.
                    String message = String.format(activity.getResources().getString(R.string.chest_cost_tips), coinPerMinute
                            * (remainingTime / (60) + 1));
                    // The callback is built once and reads coinPerMinute and remainingTime when
                    // the button is pressed, so the balance check uses the price at that moment,
                    // not the one shown in the message.
                    if (costCallback == null) {
                        costCallback = new ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                // With no current user the request goes ahead; otherwise the coin
                                // balance is compared with the price recomputed from the remaining
                                // time.
                                if (MyApplication.getCurrentUser() == null || MyApplication.getCurrentUser().getAmountNum() >= coinPerMinute * (remainingTime / (60) + 1)) {
                                    requestOpen(true);
                                } else {
                                    if (rechargeCallback == null) {
                                        rechargeCallback = new ConfirmCallback() {
                                            @Override
                                            public void onConfirm() {
                                                Log.w("ChestLog", "CHEST_RECHARGE: onClick");
                                                // Opens the recharge screen for the current room;
                                                // the dialog is built once and reused on later low
                                                // balances.
                                                IntentLauncher.openRechargeChannelFrom((Context) activity, LiveShow.currentRoomId2, 1);
                                            }

                                            @Override
                                            public void onCancel() {
                                            }
                                        };
                                    }
                                    if (balanceDialog == null) {
                                        balanceDialog = createConfirmDialog(activity.getResources().getString(R.string.balance_not_enough),
                                                rechargeCallback);
                                    }
                                    balanceDialog.show();
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        };
                    }

                    // The cached dialog keeps its first message, so the fresh price is set again
                    // before every show.
                    if (costDialog == null) {
                        costDialog = createConfirmDialog(message, costCallback);
                    }
                    costDialog.setMessage(message);
                    costDialog.show();
                }
            }
        });

        // The card only reacts after opening; before that its taps are ignored.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opened) {
                    showRewardsPopup();
                }
            }
        });

        // On close, a time-up egg starts shaking again; an opened chest swaps the egg to the next
        // pack's art and clears opened so the next showDialog starts unopened; the preview scroll
        // stops.
        chestDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (state == STATE_TIME_UP && eggShakeAnimator != null) {
                    eggShakeAnimator.start();
                }
                if (opened) {
                    playEggHideAnimation();
                    opened = false;
                }
                if (awardHelper != null) {
                    awardHelper.stopScroll();
                }
            }
        });

    }

    /** Logic Methods***********************************************************************************************************************************************/

    private void fillAwardItems() {

        awardHelper = new AutoScroller(activity, itemsScroll, itemsLayout);

        Map<String, Extremum> map = new HashMap<>();

        if (giftPackItem != null) {
            for (int i = 0; i < giftPackItem.awardList.size(); i++) {
                AwardBean bean = giftPackItem.awardList.get(i);
                // A new group starts with min equal to max, so a number above max can never also
                // be below min, and one else-if is enough.
                if (map.containsKey("" + bean.getType() + bean.getSpecial())) {
                    Extremum extremum = map.get("" + bean.getType() + bean.getSpecial());
                    if (bean.getNumber() > extremum.getMax()) {
                        extremum.setMax(bean.getNumber());
                    } else if (bean.getNumber() < extremum.getMin()) {
                        extremum.setMin(bean.getNumber());
                    }

                } else {
                    Extremum extremum = new Extremum(bean.getNumber(), bean.getNumber());
                    extremum.setImage(bean.getImageUrl());
                    map.put("" + bean.getType() + bean.getSpecial(), extremum);
                }
            }

            for (Map.Entry<String, Extremum> entry : map.entrySet()) {

                // Each chip is a horizontal row with a translucent black background, 3 dp side
                // margins, a 16 dp icon and 13 sp white text.
                LinearLayout gift = new LinearLayout(activity);
                LinearLayout.LayoutParams aparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                aparams.setMarginStart(ScreenUtils.dipToPxWithContext(activity, 3));
                aparams.setMarginEnd(ScreenUtils.dipToPxWithContext(activity, 3));
                aparams.gravity = Gravity.CENTER_VERTICAL;
                gift.setGravity(Gravity.CENTER_VERTICAL);
                gift.setLayoutParams(aparams);
                gift.setBackgroundColor(0x1a000000);
                gift.setOrientation(LinearLayout.HORIZONTAL);

                SimpleDraweeView icon = new SimpleDraweeView(activity);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(ScreenUtils.dipToPxWithContext(activity, 16),
                        ScreenUtils.dipToPxWithContext(activity, 16));
                iconParams.setMarginStart(ScreenUtils.dipToPxWithContext(activity, 3));
                iconParams.setMarginEnd(ScreenUtils.dipToPxWithContext(activity, 3));
                icon.setLayoutParams(iconParams);

                if (entry.getValue().getImage() != null) {
                    ImageUtils.loadObject(entry.getValue().getImage(), icon);
                }

                TextView text = new TextView(activity);
                text.setTextSize(13);
                text.setTextColor(activity.getResources().getColor(android.R.color.white));

                // A group whose awards all share one number shows that number alone instead of a
                // range.
                if (entry.getValue().getMin() == entry.getValue().getMax()) {
                    text.setText(entry.getValue().getMin() + "");
                } else {
                    if (MyApplication.isRtlLayout) {
                        text.setText(entry.getValue().getMax() + "~" + entry.getValue().getMin());
                    } else {
                        text.setText(entry.getValue().getMin() + "~" + entry.getValue().getMax());
                    }
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                params.setMargins(0, 0, 0, ScreenUtils.dipToPxWithContext(activity, 1));
                text.setLayoutParams(params);

                // In RTL the text comes first with its margin on the start side; in LTR the icon
                // comes first and the margin goes on the end side, keeping the 4 dp gap between
                // icon and text.
                if (MyApplication.isRtlLayout) {
                    params.setMarginStart(ScreenUtils.dipToPxWithContext(activity, 4));
                    gift.addView(text);
                    gift.addView(icon);
                } else {
                    params.setMarginEnd(ScreenUtils.dipToPxWithContext(activity, 4));
                    gift.addView(icon);
                    gift.addView(text);
                }

                awardHelper.addItem(gift);
            }
        }
    }

    /**
     * Starts the jiggle, disables chest and background taps so a second request can't be sent,
     * hides the coin tips and asks the presenter for awards; withCoins is true for a paid early
     * open. Clicks come back through onRewardsReceived or onOpenFailed. Nothing happens without a
     * presenter.
     */
    private void requestOpen(boolean withCoins) {
        if (giftService != null) {
            if (jiggleAnimator != null) {
                jiggleAnimator.start();
            }
            setClickableState(false);
            if (coinTipsLayout != null) {
                coinTipsLayout.setVisibility(View.INVISIBLE);
            }
            giftService.loadAwards(withCoins);
        }
    }

    /**
     * Chest and background share one flag; CountdownTask reads chestObject.isClickable() to tell
     * whether a request is pending.
     */
    private void setClickableState(boolean clickable) {
        chestObject.setClickable(clickable);
        dialogView.setClickable(clickable);
    }

    /**
     * The time text shows only when the pack has time left; setGiftPack must run before
     * startCountdown, which reads giftPack.
     */
    public void showEgg(GiftPackBean giftPackBean) {
        eggContainer.setVisibility(View.VISIBLE);
        if (giftPackBean.timeNum > 0) {
            eggTimeText.setVisibility(View.VISIBLE);
        }
        setGiftPack(giftPackBean);

        startCountdown();
    }

    /**
     * Sets the open art, stores the awards and the next pack, stops both shakes and then plays the
     * open sequence; jiggleAnimator is set in the constructor, so that sequence runs here.
     */
    public void onRewardsReceived(List<AwardBean> awardBeanList, GiftPackBean giftPackBean) {

        setBoxOpenBackground();
        setAwards(awardBeanList);
        setGiftPack(giftPackBean);
        if (eggShakeAnimator != null) {
            eggShakeAnimator.end();
        }
        if (idleShakeAnimator != null) {
            idleShakeAnimator.end();
        }

        if (jiggleAnimator != null) {
            playOpenAnimation();
        }
    }

    /**
     * Ends the jiggle, plays the box_open animator and the star frames, and re-enables taps. When
     * awards is non-null it also fills the slots, marks the chest opened, and restarts the
     * countdown from the new pack.
     */
    private void playOpenAnimation() {
        if (jiggleAnimator != null) {
            jiggleAnimator.end();
        }

        AnimatorSet animator = (AnimatorSet) AnimatorInflater.loadAnimator(activity, R.animator.box_open);
        animator.setTarget(chestObject);
        animator.start();
        if (chestStar != null) {
            chestStar.setVisibility(View.VISIBLE);
            AnimationDrawable chestDrawable = (AnimationDrawable) chestStar.getBackground();
            chestDrawable.start();
        }

        setClickableState(true);

        if (awards != null) {
            openedItemsLayout.setVisibility(View.VISIBLE);
            // Set when any award in the full list, before truncation, has type 14; it picks the
            // coupon tip and turns on the red dots.
            boolean cardFlag = false;
            for (int i = 0; i < awards.size(); i++) {
                if (awards.get(i).getType() == 14) {
                    cardFlag = true;
                }
            }
            // Only four slots exist, so the list is cut to its first four awards.
            if (awards.size() > 4) {
                awards = awards.subList(0, 4);
            }
            // Slots 1 to 3 are reset to gone first, then one slot per award is shown, so a single
            // award leaves only slot 0 visible.
            for (int i = 1; i < 4; i++) {
                setViewVisibility(itemFrames[i], View.GONE);
                setViewVisibility(itemTrueIcons[i], View.GONE);
                setViewVisibility(itemIcons[i], View.GONE);
            }
            for (int i = 0; i < awards.size(); i++) {
                setViewVisibility(itemFrames[i], View.VISIBLE);
                setViewVisibility(itemIcons[i], View.VISIBLE);
                ImageUtils.loadObject(awards.get(i).getImageUrl(), itemIcons[i]);
                ImageUtils.loadObject(awards.get(i).getImageUrl(), itemTrueIcons[i]);
                bindAwardText(itemCounts[i], awards.get(i));
                // A type 14 slot is brought to the front and pops in: scale 0 to 1.06 to 1, fade
                // in, a full turn, and a rise to -80 dp that falls back to 0, all in 300 ms.
                if (awards.get(i).getType() == 14) {

                    itemFrames[i].bringToFront();
                    // 放大、渐显并旋转，同时向上弹起后落回
                    PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, 0.4f, 0.8f, 0.9f, 1f, 1.06f, 1f);
                    PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 0.4f, 0.8f, 0.9f, 1f, 1.06f, 1f);
                    PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 0.4f, 0.8f, 0.9f, 1f, 1f, 1f);
                    PropertyValuesHolder pvhRotate = PropertyValuesHolder.ofFloat("rotation", 0f, 180f, 360f);
                    PropertyValuesHolder pvhTranslationY = PropertyValuesHolder.ofFloat("translationY", 0f,
                            ScreenUtils.dipToPxWithContext(activity, -40), ScreenUtils.dipToPxWithContext(activity, -80), ScreenUtils.dipToPxWithContext(activity, -70),
                            ScreenUtils.dipToPxWithContext(activity, -35), 0, 0);
                    ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(itemFrames[i], pvhScaleX, pvhScaleY, pvhAlpha,
                            pvhRotate, pvhTranslationY);
                    objectAnimator.setInterpolator(new AccelerateInterpolator());
                    objectAnimator.setDuration(BOUNCE_DURATION_MS);
                    objectAnimator.start();
                }
            }


            // Marks the chest opened and lets the next tap play the reward popup; the countdown is
            // stopped and zeroed, and the egg timer hidden.
            opened = true;
            rewardsShown = false;
            stopCountdown();
            remainingTime = 0;
            setViewVisibility(eggTimeText, View.INVISIBLE);
            timeText.setText(activity.getResources().getString(R.string.congratulations));

            if (cardFlag) {
                openedTips.setText(activity.getString(R.string.present_coupon_tip));
                // The red dot flags are stored per user id; the refresh casts the host to
                // LiveShow, so this branch needs that activity.
                if (MyApplication.getCurrentUser() != null) {
                    String presentkey = "key_recharge_red_dot" + MyApplication.getCurrentUser().getUserId();
                    ConfigPrefs.putGuideBooleanAlt(activity, presentkey, true);
                    ConfigPrefs.putGuideBooleanAlt(activity, "key_gift_red_dot", true);
                    // 刷新小红点
                    ((LiveShow) activity).getLiveInfoPanel().refreshRechargeDot();
                    ((LiveShow) activity).getLiveInfoPanel().refreshGiftDot();
                }
            } else {
                openedTips.setText(activity.getString(R.string.present_like_host));
            }
            // Swaps the preview tips and chips for the opened tip.
            setViewVisibility(mayOpenTips, View.INVISIBLE);
            setViewVisibility(itemsScroll, View.INVISIBLE);
            setViewVisibility(openedTips, View.VISIBLE);
            // Restarts the timer from the pack passed to onRewardsReceived; while opened is true,
            // ticks lower the time without touching the UI until the dialog is dismissed.
            startCountdown();

        }
    }

    /**
     * Types 9, 11 and 13 show an expiry value followed by the day suffix; any other type shows its
     * count, such as X3 in LTR or 3X in RTL with the view forced to RTL direction.
     */
    public void bindAwardText(TextView textView, AwardBean bean) {
        switch (bean.getType()) {
            case 9:
            case 11:
            case 13:
                textView.setText(bean.getExpireTime() + activity.getString(R.string.egg_gift_day));
                break;
            default:
                if (MyApplication.isRtlLayout) {
                    textView.setText(bean.getNumber() + "X");
                    textView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    textView.setTextDirection(View.TEXT_DIRECTION_RTL);
                } else {
                    textView.setText("X" + bean.getNumber());
                }
                break;
        }
    }

    /**
     * Re-enables taps and stops the jiggle without touching opened or state, so the user can tap
     * again.
     */
    public void onOpenFailed() {
        setClickableState(true);
        if (jiggleAnimator != null) {
            jiggleAnimator.end();
        }
        Toast.makeText(activity, activity.getResources().getText(R.string.open_failed), Toast.LENGTH_SHORT).show();
    }

    /**
     * Plays the reward animation once per opening for one to four awards, and rewardsShown is set
     * even when the count is outside that range; dialogCallback closes the dialog when AnimUtil
     * reports it is done.
     */
    private void showRewardsPopup() {
        if (!rewardsShown) {
            if (awards.size() >= 1 && awards.size() <= 4) {
                AnimUtil.playRewardAnimation(activity, itemTrueIcons[0], itemIcons[0],
                        itemTrueIcons[1], itemIcons[1], itemTrueIcons[2], itemIcons[2], itemTrueIcons[3],
                        itemIcons[3], dialogGiftIcon, bottomGiftIcon, awards.size(), dialogCallback);
            }
            rewardsShown = true;
        }
    }

    /**
     * Sets the visibility, ignoring a null view.
     */
    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * AnimUtil calls this when the reward animation finishes; closing the dialog triggers the
     * dismiss listener that resets the egg.
     */
    AnimUtil.ChestResultListener dialogCallback = new AnimUtil.ChestResultListener() {
        @Override
        public void onDismiss() {
            if (chestDialog != null) {
                chestDialog.dismiss();
            }
        }
    };

    /**
     * The order matters: window attributes are set after show, then the award chips are built
     * before the reveal starts their scroll; nothing shows until a gift pack item is known.
     */
    public void showDialog() {
        //没登录跳到登录页
        if (MyApplication.isLoggedIn()) {
            if (giftPackItem != null) {
                chestDialog.show();
                adjustDialogSize();

                fillAwardItems();
                playRevealAnimation();
            }
        } else {
            IntentLauncher.openLogin(activity);
        }
    }

    /**
     * Puts every dialog view back into its hidden, unopened form with the closed-chest art, then
     * plays the timed reveal set below.
     */
    private void playRevealAnimation() {
        setClickableState(true);

        chestContainer.setVisibility(View.INVISIBLE);
        chestStar.setVisibility(View.INVISIBLE);
        chestShadow.setAlpha(0f);
        timeBar.setVisibility(View.INVISIBLE);
        mayOpenTips.setVisibility(View.INVISIBLE);
        itemsScroll.setVisibility(View.INVISIBLE);
        openedItemsLayout.setVisibility(View.GONE);
        openedTips.setVisibility(View.GONE);
        coinTipsLayout.setVisibility(View.INVISIBLE);

        ViewUtil.applyRtlLayout(coinTipsLayout, MyApplication.isRtlLayout);

        if (idleShakeAnimator != null) {
            idleShakeAnimator.end();
        }
        if (jiggleAnimator != null) {
            jiggleAnimator.end();
        }

        updateEggBackground(false);

        // Card pops from 0.1 scale past 1.2 and settles at 1 while fading in.
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.1f, 1.2f, 1f);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.1f, 1.2f, 1f);
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(cardView, pvhScaleX, pvhScaleY, pvhAlpha);
        objectAnimator.setDuration(FADE_DURATION_MS);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Tips and chips appear once the card pop ends.
                mayOpenTips.setVisibility(View.VISIBLE);
                itemsScroll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        PropertyValuesHolder pvhAlpha2 = PropertyValuesHolder.ofFloat("alpha", 0, 1f);
        ObjectAnimator itemsFadeIn = ObjectAnimator.ofPropertyValuesHolder(itemsScroll, pvhAlpha2);
        itemsFadeIn.setDuration(FADE_DURATION_MS);
        itemsFadeIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The chest container appears just as the chest drop starts, and the award chips
                // start scrolling.
                chestContainer.setVisibility(View.VISIBLE);
                if (awardHelper != null) {
                    awardHelper.startScroll();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // Chest scales and fades in while its y offset goes 0, -110 dp, 0, -10 dp, 0, so it rises,
        // lands and gives a small bounce.
        PropertyValuesHolder pvhScaleX3 = PropertyValuesHolder.ofFloat("scaleX", 0f, 0.4f, 0.8f, 1f, 1f, 1f);
        PropertyValuesHolder pvhScaleY3 = PropertyValuesHolder.ofFloat("scaleY", 0f, 0.4f, 0.8f, 1f, 1f, 1f);
        PropertyValuesHolder pvhAlpha3 = PropertyValuesHolder.ofFloat("alpha", 0f, 0.4f, 0.8f, 1f, 1f, 1f);
        PropertyValuesHolder pvhTranslationY3 = PropertyValuesHolder.ofFloat("translationY", 0f,
                 ScreenUtils.dipToPxWithContext(activity, -110),  0f, ScreenUtils.dipToPxWithContext(activity, -10), 0);
        ObjectAnimator chestDrop = ObjectAnimator.ofPropertyValuesHolder(chestObject, pvhScaleX3, pvhScaleY3, pvhAlpha3, pvhTranslationY3);
        chestDrop.setInterpolator(new AccelerateInterpolator());
        chestDrop.setDuration(SLIDE_DURATION_MS);

        // Five keyframes over 500 ms put the shadow at alphas 0, 0, 0.6, 1 and 1 at 0, 125, 250,
        // 375 and 500 ms, so it stays hidden for the first 125 ms of the drop.
        PropertyValuesHolder pvhAlpha4 = PropertyValuesHolder.ofFloat("alpha", 0f, 0f, 0.6f, 1f, 1f);
        ObjectAnimator shadowFadeIn = ObjectAnimator.ofPropertyValuesHolder(chestShadow, pvhAlpha4);
        shadowFadeIn.setDuration(SLIDE_DURATION_MS);
        shadowFadeIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the shadow is in, the time bar shows the time up text or the clock icon
                // according to state; coin tips fade in only while time is left.
                timeBar.setVisibility(View.VISIBLE);
                if (state == STATE_TIME_UP) {
                    setViewVisibility(timeIcon, View.GONE);
                    timeText.setText(activity.getResources().getString(R.string.time_up));
                } else if (state == STATE_COUNTING) {
                    setViewVisibility(timeIcon, View.VISIBLE);
                }

                if (remainingTime > 0) {
                    coinTipsLayout.setVisibility(View.VISIBLE);
                    PropertyValuesHolder pvhCoinsTipsAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
                    ObjectAnimator coinTipsFadeIn = ObjectAnimator.ofPropertyValuesHolder(coinTipsLayout, pvhCoinsTipsAlpha);
                    coinTipsFadeIn.setDuration(SLIDE_DURATION_MS);
                    coinTipsFadeIn.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        PropertyValuesHolder pvhAlpha5 = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        ObjectAnimator timeBarFadeIn = ObjectAnimator.ofPropertyValuesHolder(timeBar, pvhAlpha5);
        timeBarFadeIn.setDuration(FADE_DURATION_MS);
        timeBarFadeIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The idle shake starts after the time bar only when time is already up.
                if (idleShakeAnimator != null && state == STATE_TIME_UP) {
                    idleShakeAnimator.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        AnimatorSet revealParentAnimation = new AnimatorSet();
        // The set runs in three stages. The card pop (objectAnimator) and the items fade
        // (itemsFadeIn) start together and last 600 ms. The chest drop and shadow fade start
        // once both end, at 600 ms, and take 500 ms. The time bar fade starts when the chest drop
        // ends, at 1100 ms, and finishes at 1700 ms.
        revealParentAnimation.play(chestDrop).with(shadowFadeIn).after(itemsFadeIn).after(objectAnimator).before(timeBarFadeIn);
        revealParentAnimation.start();
    }

    /**
     * Egg scales out in 200 ms; at its end the art is swapped for the current pack's level, then
     * the egg scales back in over 500 ms from half size with a 1.2 overshoot and a small squash.
     */
    private void playEggHideAnimation() {

        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        ObjectAnimator eggIconScaleOut = ObjectAnimator.ofPropertyValuesHolder(eggIcon, pvhScaleX, pvhScaleY, pvhAlpha);
        eggIconScaleOut.setInterpolator(new LinearInterpolator());
        eggIconScaleOut.setDuration(HIDE_DURATION_MS);
        eggIconScaleOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                updateEggBackground(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        PropertyValuesHolder pvhScaleX2 = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1.2f, 1f, 1f, 1f);
        PropertyValuesHolder pvhScaleY2 = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1.2f, 1f, 0.9f, 1f);
        PropertyValuesHolder pvhAlpha2 = PropertyValuesHolder.ofFloat("alpha", 0f, 1f, 1f, 1f, 1f);
        PropertyValuesHolder pvhTranslationY = PropertyValuesHolder.ofFloat("translationY",
                ScreenUtils.dipToPxWithContext(activity, -5f), ScreenUtils.dipToPxWithContext(activity, -10f), 0f, 0f, 0f);
        ObjectAnimator eggIconScaleIn = ObjectAnimator.ofPropertyValuesHolder(eggIcon, pvhScaleX2, pvhScaleY2, pvhAlpha2, pvhTranslationY);
        eggIconScaleIn.setInterpolator(new AccelerateInterpolator());
        eggIconScaleIn.setDuration(SLIDE_DURATION_MS);

        AnimatorSet transitionAnimator = new AnimatorSet();
        transitionAnimator.play(eggIconScaleOut).before(eggIconScaleIn);
        transitionAnimator.start();
    }

    /**
     * Sizes the dialog window to the full display in pixels; it runs after show so the window
     * exists.
     */
    public void adjustDialogSize() {
        if (chestDialog != null) {

            Display display = activity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams dialogParams = chestDialog.getWindow().getAttributes();
            Point size = new Point();
            display.getSize(size);
            dialogParams.width = size.x;
            dialogParams.height = size.y;

            chestDialog.getWindow().setAttributes(dialogParams);
        }
    }


    /**
     * Closes the chest dialog and either confirm dialog that is showing; chestDialog is set in the
     * constructor, so the inner checks run after construction.
     */
    public void dismissDialogs() {
        if (chestDialog != null) {
            if (chestDialog.isShowing()) {
                chestDialog.dismiss();
            }
            if (costDialog != null && costDialog.isShowing()) {
                costDialog.dismiss();
            }
            if (balanceDialog != null && balanceDialog.isShowing()) {
                balanceDialog.dismiss();
            }
        }
    }

    /**
     * Twelve keyframes over 2000 ms are 11 gaps of about 182 ms; the swing 0, -range, 0, +range, 0
     * uses the first four gaps, about 727 ms, and the last seven, about 1273 ms, rest at 0 before
     * the cycle repeats.
     */
    private ObjectAnimator createShakeAnimator(View target, float shakeRange) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(target, "rotation", 0f, -shakeRange, 0f, shakeRange, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setDuration(ROTATE_CYCLE_MS);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        return objectAnimator;
    }

    /**
     * Title is empty; the positive button calls onConfirm and the negative one onCancel. The bold
     * typeface is set in the show listener because getButton returns the buttons only once the
     * dialog is shown.
     */
    public AlertDialog createConfirmDialog(String message, final ConfirmCallback callback) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("").setMessage(message)
                .setPositiveButton(R.string.leave_confirm_dialog_finish, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirm();
                    }
                }).setNegativeButton(R.string.leave_confirm_dialog_continue, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                }).create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
        });
        return dialog;
    }

    /**
     * Expects setGiftPack to have run, since giftPack.luckId is read whenever a presenter is set.
     * Reloads the time and price, shows the egg art and time if not opened, then replaces any
     * running timer with a new one.
     */
    public void startCountdown() {

        if (giftPack != null) {
            totalTime = giftPack.timeNum;
            remainingTime = totalTime;
        }
        if (giftService != null) {
            coinPerMinute = giftService.getPerMinuteCost(giftPack.luckId);
        }

        if (!opened) {
            updateEggBackground(true);
        }

        if (remainingTime > 0 && !opened) {
            if (eggShakeAnimator != null) {
                eggShakeAnimator.end();
            }
            eggTimeText.setVisibility(View.VISIBLE);
            // totalTime equals remainingTime here when the pack was set, so the first text matches
            // the first tick.
            eggTimeText.setText(formatCountdown(totalTime));
        }

        stopCountdown();
        countdownTimer = new Timer();
        countdownTask = new CountdownTask();
        // Delay 0 makes the first tick run at once, then every 1000 ms.
        countdownTimer.scheduleAtFixedRate(countdownTask, 0, 1000);
    }

    /**
     * Cancels the current task and timer but keeps the fields; cancelling a Timer or TimerTask
     * twice has no effect, so repeated calls are harmless.
     */
    public void stopCountdown() {

        if (countdownTimer != null && countdownTask != null) {
            countdownTask.cancel();
            countdownTimer.cancel();
        }
    }

    /**
     * With true, shows the egg container and sets the egg art for the pack level; with false, sets
     * the closed chest art in the dialog. Nothing changes while giftPackItem is null.
     */
    public void updateEggBackground(boolean isEgg) {
        if (isEgg) {
            if (giftPackItem != null && eggIcon != null && eggContainer != null) {
                eggContainer.setVisibility(View.VISIBLE);
                switch (giftPackItem.giftPackLevel) {
                    case LEVEL_1:
                        eggIcon.setBackgroundResource(R.drawable.icon_live_egg_1);
                        break;
                    case LEVEL_2:
                        eggIcon.setBackgroundResource(R.drawable.icon_live_egg_2);
                        break;
                    case LEVEL_3:
                        eggIcon.setBackgroundResource(R.drawable.icon_live_egg_3);
                        break;
                    case LEVEL_4:
                        eggIcon.setBackgroundResource(R.drawable.icon_live_egg_4);
                        break;
                    case LEVEL_5:
                        eggIcon.setBackgroundResource(R.drawable.icon_live_egg_5);
                        break;
                    default:
                        eggIcon.setBackgroundResource(R.drawable.icon_live_egg_1);
                        break;
                }
            }
        } else {
            if (giftPackItem != null && chestObject != null) {
                switch (giftPackItem.giftPackLevel) {
                    case LEVEL_1:
                        chestObject.setBackgroundResource(R.drawable.icon_box_close_1);
                        break;
                    case LEVEL_2:
                        chestObject.setBackgroundResource(R.drawable.icon_box_close_2);
                        break;
                    case LEVEL_3:
                        chestObject.setBackgroundResource(R.drawable.icon_box_close_3);
                        break;
                    case LEVEL_4:
                        chestObject.setBackgroundResource(R.drawable.icon_box_close_4);
                        break;
                    case LEVEL_5:
                        chestObject.setBackgroundResource(R.drawable.icon_box_close_5);
                        break;

                    default:
                        chestObject.setBackgroundResource(R.drawable.icon_box_close_1);
                        break;
                }

            }
        }

    }

    /**
     * Open chest art for the pack level, used when awards arrive.
     */
    public void setBoxOpenBackground() {
        if (giftPackItem != null && chestObject != null) {
            switch (giftPackItem.giftPackLevel) {
                case LEVEL_1:
                    chestObject.setBackgroundResource(R.drawable.icon_box_open_1);
                    break;
                case LEVEL_2:
                    chestObject.setBackgroundResource(R.drawable.icon_box_open_2);
                    break;
                case LEVEL_3:
                    chestObject.setBackgroundResource(R.drawable.icon_box_open_3);
                    break;
                case LEVEL_4:
                    chestObject.setBackgroundResource(R.drawable.icon_box_open_4);
                    break;
                case LEVEL_5:
                    chestObject.setBackgroundResource(R.drawable.icon_box_open_5);
                    break;

                default:
                    chestObject.setBackgroundResource(R.drawable.icon_box_open_1);
                    break;
            }
        }
    }

    /**
     * Zero-padded hours, minutes and seconds for the dialog: 3725 s gives hour 1, minutes (3725 -
     * 3600) / 60 = 2, seconds 5, so 01:02:05.
     */
    private String formatTime(int remainingTime) {
        int hour = remainingTime / 3600;
        int min = (remainingTime - hour * 3600) / 60;
        int sec = remainingTime - hour * 3600 - min * 60;

        return (hour < 10 ? ("0" + hour) : (hour + "")) + ":" + (min < 10 ? ("0" + min) : (min + "")) + ":" + (sec < 10 ? ("0" + sec)
                : (sec + ""));
    }

    /**
     * Egg countdown text without padding on the leading unit: 3725 s gives 1:02:05, 125 s gives
     * 2:05, 45 s gives 0:45 and 7 s gives 0:07.
     */
    private String formatCountdown(int remainingTime) {
        int hour, min, sec;
        String time;
        if (remainingTime >= 60 * 60) {
            hour = remainingTime / 3600;
            min = (remainingTime - hour * 3600) / 60;
            sec = remainingTime - hour * 3600 - min * 60;
            time = hour + ":" + (min < 10 ? ("0" + min) : (min + "")) + ":" + (sec < 10 ? ("0" + sec) : (sec + ""));
        } else if (remainingTime >= 60) {
            min = remainingTime / 60;
            sec = remainingTime - min * 60;
            time = min + ":" + (sec < 10 ? ("0" + sec) : (sec + ""));
        } else {
            if (remainingTime < 10) {
                time = "0:0" + remainingTime;
            } else {
                time = "0:" + remainingTime;
            }

        }

        return time;

    }

    /**
     * Needs a presenter, as the item lookup goes through it; a null item leaves showDialog inert.
     */
    public void setGiftPack(GiftPackBean giftPack) {
        this.giftPack = giftPack;
        this.giftPackItem = giftService.selectGiftPack(this.giftPack.luckId);
    }

    public void setAwards(List<AwardBean> awards) {
        this.awards = awards;
    }

    /**
     * Runs on the Timer thread but does all its work through runOnUiThread, so the shared fields
     * are read and written on the UI thread. Starting from 3 s, ticks at 0, 1000 and 2000 ms show
     * 3, 2 and 1, and the tick at 3000 ms finds 0, sets STATE_TIME_UP and stops the timer.
     */
    private class CountdownTask extends TimerTask {
        @Override
        public void run() {
            synchronized (this) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For guests or a missing user the tick does nothing and does not lower
                        // the time, while the timer keeps running.
                        if (!MyApplication.isLoggedIn() || MyApplication.getCurrentUser() == null) {
                            return;
                        }
                        // While opened, the time still drops each second but no view is updated.
                        if (remainingTime > 0) {
                            if (!opened) {
                                Log.w("ChestLog", "countDownTime: " + remainingTime);
                                if (eggTimeText != null && !opened) {
                                    eggTimeText.setVisibility(View.VISIBLE);
                                    eggTimeText.setText(formatCountdown(remainingTime));
                                }
                                if (eggShakeAnimator != null) {
                                    eggShakeAnimator.end();
                                }
                                // Each counting tick stops the idle shake while the dialog shows,
                                // and the jiggle too unless an open request is pending.
                                if (chestDialog != null && chestDialog.isShowing() && timeText != null) {
                                    if (idleShakeAnimator != null) {
                                        idleShakeAnimator.end();
                                    }
                                    if (jiggleAnimator != null && chestObject.isClickable()) {
                                        jiggleAnimator.end();
                                    }
                                    timeText.setText(formatTime(remainingTime));
                                    if (needCoinText != null) {
                                        if (MyApplication.isRtlLayout) {
                                            // Same price rule as the cost dialog: coins per minute
                                            // times whole minutes left plus one.
                                            needCoinText.setText(coinPerMinute * ((remainingTime / (60)) + 1) + "x");
                                        } else {
                                            needCoinText.setText("x" + coinPerMinute * ((remainingTime / (60)) + 1));
                                        }
                                    }
                                }
                            }
                            // The count stays in STATE_COUNTING for every tick with time left,
                            // whether or not the chest is opened.
                            state = STATE_COUNTING;
                            remainingTime--;
                        } else if (remainingTime == 0) {
                            if (!opened) {
                                Log.w("ChestLog", "countDownTime: " + remainingTime);

                                // When unopened time runs out, the egg timer hides and the egg
                                // shakes; if the dialog shows, it switches to the time up text,
                                // hides the coin tips and starts the idle shake unless the jiggle
                                // of a pending request is running.
                                eggTimeText.setVisibility(View.INVISIBLE);
                                if (eggShakeAnimator != null) {
                                    eggShakeAnimator.start();
                                }
                                if (chestDialog != null && chestDialog.isShowing() && timeText != null) {
                                    setViewVisibility(timeIcon, View.GONE);
                                    timeText.setText(activity.getResources().getString(R.string.time_up));
                                    if (idleShakeAnimator != null && !jiggleAnimator.isRunning()) {
                                        idleShakeAnimator.start();
                                    }
                                    if (coinTipsLayout != null) {
                                        coinTipsLayout.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
                            state = STATE_TIME_UP;
                            // Time up is final for this timer; the next startCountdown builds a
                            // new one.
                            stopCountdown();
                        }
                    }
                });
            }
        }
    }
}
