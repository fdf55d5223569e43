/*
 * Drives one on-screen gift banner: it slides a row view in, counts the gift number up on a timer
 * with a pop animation, and fades the row out when the queue runs dry. play binds the head of a
 * GiftQueue, starts the slide, and schedules either a single dismiss for type 0 gifts or the
 * repaint loop. repaint reschedules itself every 600 ms and moves paintCount toward the head
 * message's count. When the head is done it switches to the next queued message, and once the last
 * one finishes it posts one dismiss 2 s later. The fade's end handler hides the row, clears the
 * queue's current gift and showing flag, stops the loop and notifies the listener.
 */
package com.sysadex.sevennujoom.android.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.gift.GiftMessage;
import com.sysadex.sevennujoom.android.gift.GiftQueue;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.util.VipBadgeHelper;
import com.sysadex.sevennujoom.image.ImageUtils;

public class GiftAnim {
    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Milliseconds between count ticks in repaint.
     */
    static final int DEF_REFRESH_TIME = 600;
    /**
     * Milliseconds that a finished banner stays up before it fades.
     */
    static final int DEF_DISMISS_TIME = 2000;
    int SCREEN_WIDTH = 0;
    OnDismissListener listener;
    ObjectAnimator transition;
    ObjectAnimator dismissTransition;
    /**
     * Set once repaint posts a dismiss, so later idle ticks don't post another. It is cleared
     * whenever a new message or count is shown.
     */
    boolean hasAddDismiss;

    SimpleDraweeView avatar;
    TextView userName;
    FansLevelView levelView;
    ImageView vip;
    SimpleDraweeView giftView;
    StrokeTextView giftNum;
    View rootView;
    GiftQueue queue;
    Context context;
    /**
     * The number currently shown in the count text, moving from 1 up to the head message's count.
     */
    int paintCount = 0;

    Runnable dismiss = new Runnable() {
        @Override
        public void run() {
            dismissTransition.start();

        }
    };
    Runnable repaint = new Runnable() {
        @Override
        public void run() {
            repaint();
        }
    };

    public GiftAnim(View v) {
        context = v.getContext();
        rootView = v;
        userName = (TextView) rootView.findViewById(R.id.tv_gift_sender);
        levelView = (FansLevelView) rootView.findViewById(R.id.text_user_level);
        avatar = (SimpleDraweeView) rootView.findViewById(R.id.iv_common_avatar);
        vip = (ImageView) rootView.findViewById(R.id.iv_common_vip);
        giftView = (SimpleDraweeView) rootView.findViewById(R.id.iv_gift);
        giftNum = (StrokeTextView) rootView.findViewById(R.id.tv_gift_num);
        SCREEN_WIDTH = ScreenUtils.getScreenWidth();
        hasAddDismiss = false;

        // The fade is built once. Its end handler restores full alpha while the row is invisible,
        // so the next play starts opaque.
        dismissTransition = ObjectAnimator.ofFloat(rootView, View.ALPHA, 1f, 0f);
        dismissTransition.setDuration(300);
        dismissTransition.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rootView.setVisibility(View.INVISIBLE);
                rootView.setAlpha(1f);
                queue.clearCurrent();
                queue.current = null;
                if(rootView!=null){
                    rootView.removeCallbacks(repaint);
                }
                queue.setShowing(false);
                if (null != listener) {
                    listener.onDismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void setOnDismissListner(OnDismissListener lis) {
        listener = lis;
    }

    public boolean playing() {
        // Visibility doubles as the playing state: play sets VISIBLE, while the fade end and
        // onDestory set INVISIBLE.
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    public void play(GiftQueue queue) {
        // A null or empty queue is ignored and the banner stays as it was.
        if (queue == null || queue.getGifts().size() < 1) {
            return;
        }
        this.queue = queue;
        GiftMessage gm = queue.getGifts().get(0);
        reset();

        // Non-incremental gifts start at their first step size, so a count of 300 starts at 10.
        // Incremental gifts keep the 1 set by reset.
        if (!gm.isIncremental()) {
            if (gm.getCount() <= 100) {
                paintCount = 1;
            } else if (gm.getCount() <= 500) {
                paintCount = 10;
            } else {
                paintCount = 15;
            }
        }

        // Type 0 gifts skip counting: the full count shows at once, and only a dismiss is
        // scheduled.
        if (gm.getGiftType() == 0) {
            paintCount = gm.getCount();
        }

        bindData(gm, false);

        // The slide animator is built once and reused. It runs from a full screen width off-screen
        // to its laid-out position, entering from the right in RTL layouts.
        if (transition == null) {
            if(MyApplication.isRtlLayout) {
                transition = ObjectAnimator.ofFloat(rootView, View.TRANSLATION_X, SCREEN_WIDTH, 0f);
            }else{
                transition = ObjectAnimator.ofFloat(rootView, View.TRANSLATION_X, -SCREEN_WIDTH, 0f);
            }
            transition.setDuration(300);
        }
        transition.start();
        rootView.setVisibility(View.VISIBLE);
        if (gm.getGiftType() == 0) {
            rootView.postDelayed(dismiss, DEF_DISMISS_TIME);
        } else {
            rootView.postDelayed(repaint, DEF_REFRESH_TIME);
        }
    }

    void repaint() {
        // Reposted before any check, so the loop keeps ticking every 600 ms, even while idle at
        // the full count, until the fade end or onDestory removes it.
        rootView.postDelayed(repaint, DEF_REFRESH_TIME);
        // With an empty queue, a tick does nothing but reschedule itself.
        if (queue.getGifts().size() >= 1) {
            GiftMessage m = queue.getGifts().get(0);
            int count = m.getCount();
            // Incremental gifts count up by 1 per tick, and the others step through
            // stepPaintCount. Once the head is done and another message waits, the head is dropped
            // and the next one starts from 1 with a full rebind.
            if (paintCount < count) {
                if (m.isIncremental()) {
                    paintCount++;
                } else {
                    stepPaintCount(count);
                }
                animate(m, true);
            } else {
                if (queue.getGifts().size() > 1) {
                    // The head is dropped only after its full count has shown and a successor is
                    // waiting. The successor is bound with continuous false, so the avatar,
                    // colours and gift image reload.
                    queue.getGifts().remove(0);
                    GiftMessage next =  queue.getGifts().get(0);
                    reset();
                    animate(next, false);
                } else {
                    if (!hasAddDismiss) {
                        rootView.postDelayed(dismiss, DEF_DISMISS_TIME);
                        hasAddDismiss = true;
                    }
                }
            }
        }
    }


    /**
     * The step grows with the target: 1 up to a count of 100, 10 up to 500, and 15 above that,
     * capped at count. With count 520 and paintCount 511, the next step would reach 526, so it is
     * capped at 520.
     */
    void stepPaintCount(int count) {
        int addCount = 0;
        if (count <= 100) {
            addCount = 1;
        } else if (count > 100 && count <= 500) {
            addCount = 10;
        } else if (count > 500) {
            addCount = 15;
        }

        if (paintCount + addCount > count) {
            paintCount = count;
        } else {
            paintCount = paintCount + addCount;
        }
    }

    void reset() {
        // Every new message starts its display at 1 and cancels any pending fade.
        paintCount = 1;
        rootView.removeCallbacks(dismiss);
        hasAddDismiss = false;
    }


    void animate(GiftMessage m, boolean continuous) {
        bindData(m, continuous);
        playCountPop();
        rootView.setAlpha(1f);
        // Each tick cancels a pending dismiss and restores alpha, so a gift arriving during the 2
        // s wait keeps the banner up.
        rootView.removeCallbacks(dismiss);
        hasAddDismiss = false;
    }

    void playCountPop() {
        AnimatorSet set = new AnimatorSet();
        // The count text shrinks from 3.5x to 0.1x and then settles at normal size over 300 ms, on
        // both axes together.
        ObjectAnimator oax = ObjectAnimator.ofFloat(giftNum, View.SCALE_X, 3.5f, 0.1f, 1f);
        setAnimConfig(oax);
        ObjectAnimator oay = ObjectAnimator.ofFloat(giftNum, View.SCALE_Y, 3.5f, 0.1f, 1f);
        setAnimConfig(oay);
        set.play(oax).with(oay);
        set.start();
    }

    void setAnimConfig(Animator ani) {
        ani.setDuration(300);
        ani.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    void bindData(GiftMessage m, boolean continuous) {
        userName.setText(m.getUserName());
        if (m.getLevel() > 0) {
            levelView.setVisibility(View.GONE);
        } else {
            levelView.setVisibility(View.GONE);
        }
        // The text shows paintCount, the current tick, rather than the message's final count.
        String num = String.format(context.getString(R.string.gift_num), paintCount);
        giftNum.setText(num);
        // Continuous ticks update only the number. Avatar, name colour, VIP badge and gift image
        // are set only for a new message.
        if (!continuous) {
            String url = ApiConstants.resourceBaseUrl + m.getAvatarId();
            ImageUtils.loadAvatarWithIndex(avatar, url, 0);
            vip.setVisibility(View.GONE);
            if (m.getVipLevel() > 0) {
                // VIP levels 1 and 2 have their own name colours. Higher levels keep whatever
                // colour was set before but still get a badge.
                if (m.getVipLevel() == 1) {
                    userName.setTextColor(rootView.getResources().getColor(R.color.common_vip_name_color));
                } else if (m.getVipLevel() == 2) {
                    userName.setTextColor(rootView.getResources().getColor(R.color.common_svip_name_color));
                }
                VipBadgeHelper.setBadge(m.getVipLevel(), vip);
            } else {
                userName.setTextColor(rootView.getResources().getColor(R.color.common_gray_line));
            }

            String icon = ApiConstants.resourceBaseUrl + m.getGiftIcon();
            // Type 0 shows a fixed diamond drawable instead of loading the gift icon from the
            // server.
            if (m.getGiftType() == 0) {
                giftView.setImageResource(R.drawable.icon_diamond_big);
            } else {
                ImageUtils.loadUrlOrGif(giftView, icon, true);
            }
        }
    }

    /**
     * Both timed callbacks are removed before the row is hidden, so no tick or dismiss runs
     * afterwards.
     */
    public void onDestory() {
        rootView.removeCallbacks(dismiss);
        rootView.removeCallbacks(repaint);
        rootView.setVisibility(View.INVISIBLE);
        rootView.destroyDrawingCache();
    }

}
