/*
 * Shows one room's countdown card on the live show screen and keeps the card and any open purchase
 * dialog in step with one shared timer. showCard copies the room's timing, coin and top-sender
 * values, with seconds turned into milliseconds, and then calls setupCard. setupCard waits for the
 * host layout, attaches the card, wires two click targets to the purchase dialog and starts the
 * timer. Each tick sends the time left to the card and the dialog, and the finish callback resets
 * both. startAnimation restarts the count from the full length behind an intro animation, and
 * release stops the timer and drops the dialog and card.
 */
package com.sysadex.sevennujoom.android.topcard;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.events.TopCardEvents;
import com.sysadex.sevennujoom.optimize.bean.RoomInfo;
import com.sysadex.sevennujoom.shortvideo.base.CountDownTimer2;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 单房间活力卡
 */

public class VitalityCardController {

    /**
     * Set true when setupCard shows the bottom layout itself (autoShow false), and cleared when
     * showCard hides that layout.
     */
    public boolean isVisible = false;

    private LiveShow liveShow;

    private boolean autoShow ;

    private ViewGroup contentRoot;
    private OpenFireEnterView vitalityCard;
    private LinearLayout openFireLayout ;
    private OpenFireDialog countdownDialog ;
    private VitalityCardController parentCard;
    private TopCardAnimView animator ;

    public static final int TICK_INTERVAL = 40;

    /** 当前活力卡历史总金额 */
    private String topHp ;
    /** 当前观众名字 */
    private String topName;

    /**
     * Total card length in milliseconds; startAnimation restarts lastTime from it, and the
     * purchase dialog is given it as its duration.
     */
    private int fullDuration ;
    /**
     * Milliseconds still left; feeds the first updateCountdown and sets the timer length in
     * startTimer.
     */
    private int lastTime ;
    private int coin ;
    private String nickname ;
    private String hostId ;

    /**
     * At most one timer is kept: both startTimer and showCard's hide path cancel the old one
     * through stopTimer first.
     */
    private CountDownTimer2 tickTimer;
    public static boolean sVisible;

    /**
     * showCard sets it to 30 * unitMillis = 30000 ms; nothing in this class reads it.
     */
    public static int sRemainingTime;

    private FrameLayout rocketLayout,rocketLayoutSecond;

    /**
     * With autoShow true, this class leaves the bottom layout's visibility alone; with false,
     * setupCard shows it.
     */
    public VitalityCardController(LiveShow liveShow, boolean autoShow) {
        this.liveShow = liveShow;
        this.autoShow = autoShow;
    }

    /**
     * startTimer only creates a timer when lastTime is above this, so with 0 a card with no time
     * left gets its range set but no ticks.
     */
    public static int minTimeLeft = 0;

    /**
     * Turns the room's second values into milliseconds; for example, a fullDuration of 60 becomes
     * 60000.
     */
    public static int unitMillis = 1000;

    /**
     * A null item, or one whose fullVitalityCardShow is false, takes the hide path. Otherwise
     * every card field is refreshed before setupCard runs, so the card and timer read the new
     * room's values.
     */
    public void showCard(RoomInfo item) {
        if ( item!=null && item.fullVitalityCardShow ) {
            this.hostId = item.hostId+"";
            this.nickname = item.nk ;
            this.fullDuration = item.fullDuration * unitMillis ;
            this.lastTime = item.fullLastTime * unitMillis ;
            this.coin = item.fullCoin ;
            this.topHp = item.getSendTopHp() ;
            this.topName = item.getSendTopName() ;
            sRemainingTime = unitMillis * 30;//读秒阈值

            setupCard();
        } else {
            stopTimer(); // no tick of the previous room's card shows it again
            if ( vitalityCard != null ) {
                vitalityCard.setVisibility(View.GONE);
            }
            if (rocketLayout != null) {
                this.isVisible = false;
                rocketLayout.setVisibility(View.GONE);

            }
        }
    }

    public void setupCard() {
        if ( liveShow != null ) {

            contentRoot = (ViewGroup) liveShow.findViewById(android.R.id.content);
            openFireLayout= (LinearLayout) liveShow.findViewById(R.id.ll_open_fire);
            rocketLayout = (FrameLayout) liveShow.findViewById(R.id.fl_live_bottom_rocket);
            // Retries every 1000 ms until the bottom layout has been inflated; nothing below runs
            // before then.
            if (rocketLayout == null){
                // 布局尚未就绪，稍后重试
                contentRoot.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setupCard();
                    }
                }, 1000);
            } else {
            if (!autoShow){
                rocketLayout.setVisibility(View.VISIBLE);
                this.isVisible = true;
            }
            rocketLayoutSecond = (FrameLayout) liveShow.findViewById(R.id.fl_live_bottom_rocket1);
            // The card view is built once, with the top sender values known at that moment, and
            // reused on later calls.
            if ( vitalityCard == null ) {
                vitalityCard = new OpenFireEnterView(topHp,topName);

            }
            // Clearing the layout first stops repeated setupCard calls from stacking several
            // copies of the card.
            openFireLayout.removeAllViews();
            vitalityCard.attachTo(openFireLayout);

            openFireLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    final View box = vitalityCard.rootView;
                    // This target opens the dialog only while the card is showing; the second
                    // target below opens it every time.
                    if ( box!=null && box.getVisibility() == View.VISIBLE ) {
                        openPurchaseDialog();
                    }
                }
            });

            rocketLayoutSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    openPurchaseDialog();
                }
            });

            // Draws the starting state at once instead of waiting for the first tick.
            updateCountdown(lastTime);
            startTimer(true);

        }
        }

    }

    /**
     * Each click builds a new dialog and replaces the reference, so ticks reach only the latest
     * one; the buy callbacks do nothing here.
     */
    private void openPurchaseDialog() {
        countdownDialog = new OpenFireDialog(liveShow, hostId, coin, nickname, fullDuration, new OpenFireCardManager.BuyCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure() {

            }
        });
        countdownDialog.show();

        TopCardEvents.clickTopCard();
    }

    /**
     * 开启动画
     * @param hp 活力值
     * @param name 观众名称
     */
    public void startAnimation(final String hp, final String name) {
        topHp = hp ;
        topName = name ;
        lastTime = fullDuration;

        // Needs vitalityCard to be built already by setupCard, because startTimer uses it with no
        // null check; the same is true for contentRoot below.
        startTimer(false);

        // The animation view is attached to the content root once; later calls only make it
        // visible again.
        if ( animator == null ) {
            animator = new TopCardAnimView();
            animator.attachTo(contentRoot);
        } else {
            animator.setVisibility(View.VISIBLE);
        }
        animator.playIntro(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // The card shows the new sender values only after the intro has finished.
            @Override
            public void onAnimationEnd(Animation animation) {
                if ( vitalityCard != null ) {
                    vitalityCard.showCountdown();
                    vitalityCard.updateInfo(hp, name);
                }
            }
        }, hp,name );

    }


    /**
     * The flag is passed to the card's updateRange, and the range is updated even when no timer
     * starts.
     */
    public void startTimer(boolean isShowVibility) {

        stopTimer();
        vitalityCard.updateRange(fullDuration, lastTime , isShowVibility);
        if ( lastTime > minTimeLeft ) {

            tickTimer = new CountDownTimer2(lastTime, TICK_INTERVAL) {

                @Override
                public void onTick(long millisUntilFinished) {
                    updateCountdown(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    onTimeUp();
                }
            };
            tickTimer.start();

        }

    }

    private void stopTimer() {
        if ( tickTimer != null ) {
            tickTimer.cancel(); tickTimer = null;
        }
    }

    private void updateCountdown(long timeLeft) {
        if ( vitalityCard != null ) {
            if ( timeLeft <= 0 ) {
                vitalityCard.setVisibility(View.GONE);
            } else {
                vitalityCard.setVisibility(View.VISIBLE);
                // The cast from long is exact for any duration under about 24.8 days in
                // milliseconds.
                vitalityCard.updateProgress((int)timeLeft);
            }
        }
        if ( countdownDialog != null ) {
            countdownDialog.updateTime((int)timeLeft);
        }
    }

    /**
     * Runs when the timer finishes: it resets and hides the card and resets the dialog, but leaves
     * tickTimer set.
     */
    private void onTimeUp() {
        if ( vitalityCard != null ) {
            vitalityCard.resetCountdown();
            vitalityCard.setVisibility(View.GONE);
        }
        if ( countdownDialog != null ) {
            countdownDialog.resetTime();
        }
    }

    /**
     * After this the card is null, so setupCard must build a new one before startTimer or
     * startAnimation runs again.
     */
    public void release() {
        stopTimer();
        if ( countdownDialog !=null ) {
            countdownDialog.dismiss();
            countdownDialog = null;
        }
        if ( vitalityCard !=null ) {
            vitalityCard.detach();
            vitalityCard = null;
        }
        if ( parentCard !=null ) {
            parentCard = null;
        }
    }

}
