/*
 * Shows one queue of gifts in a single runway row. show marks the queue taken, sets the starting
 * count, binds the first bean, slides the row in and starts a tick every 500 ms. Each tick steps
 * the displayed count toward the bean's giftNum, which may keep growing as the manager merges
 * sends. When the count has caught up, a dismissal is scheduled 3000 ms later. The dismissal
 * slides the row out and empties the queue, and at the end of the slide the row is hidden and the
 * listener is told, so the manager can reuse the slot.
 */
package com.sysadex.sevennujoom.chat.chat.giftrunway;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.views.StrokeTextView;
import com.sysadex.sevennujoom.chat.chat.uibean.GiftRunwayBean;
import com.sysadex.sevennujoom.image.ImageUtils;

class GiftRunwayView {

    /**
     * The count currently drawn on the label; reset sets it to 0, and show or addNum then moves it
     * toward the bean's giftNum.
     */
    private int displayNum;

    private int screenWidth = 0;

    /**
     * Delay from the moment the count catches up until the row starts sliding out.
     */
    private final int DISPLAY_MS = 3000;

    /**
     * Length of the slide in and slide out, and of the number's scale pulse.
     */
    private final int SLIDE_MS = 300;

    private final int FADE_MS = 400;

    /**
     * Interval between ticks, and the delay before the first tick after show.
     */
    private final int HOLD_MS = 500;

    private final int STEP_MS = 100;

    /**
     * Implemented by GiftRunwayManager; called once per shown queue, after the slide-out has ended
     * and the row is invisible.
     */
    interface RunwayListener {

        void onDismiss(GiftUserQueue item);

    }

    /**
     * The screen width is read once here and used as the off-screen start and end position in
     * right-to-left layouts.
     */
    public GiftRunwayView(View view, RunwayListener listener) {
        this.listener = listener;
        this.view = view;
        avatarView = (SimpleDraweeView) view.findViewById(R.id.img_gift_runway_avater);
        nameView = (TextView) view.findViewById(R.id.text_gift_runway_name);
        toNameView = (TextView) view.findViewById(R.id.text_to_username);
        giftView = (SimpleDraweeView) view.findViewById(R.id.img_gift_runway_gift_pic);
        numView = (StrokeTextView) view.findViewById(R.id.text_gift_runway_num);
        screenWidth = ScreenUtils.getScreenWidth();
        bgView = view.findViewById(R.id.ll_run_way_bg);
    }

    private GiftUserQueue currentItem;

    /**
     * Marks the queue finished before anything else, so the manager will not pick it for the other
     * runway.
     */
    public void show(GiftUserQueue item) {
        if (item != null) {
            currentItem = item;
            item.markFinished();
            reset();
            // The starting count matches the step size addNum will use: giftNum 600 starts at 15,
            // 250 at 10, and 50 at 1.
            if (item.peekFirst().giftNum > 500) {
                displayNum = 15;
            } else if (item.peekFirst().giftNum > 100) {
                displayNum = 10;
            } else {
                displayNum = 1;
            }
            bindBean(item.peekFirst());

            // The slide-in animator is built only once per view, so its start offset, including
            // the view width in left-to-right layouts, is fixed at the first show. The path starts
            // off-screen, passes through 100 px and ends at 0.
            if (animator == null) {
                if (MyApplication.isRtlLayout) {
                    animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, screenWidth, 100, 0);
                } else {
                    animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, -view.getWidth(), 100, 0);
                }
                animator.setDuration(SLIDE_MS);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
            }
            animator.start();
            // Starts the tick loop; tick re-posts itself while the queue still has a head bean.
            view.postDelayed(updateRunnable, HOLD_MS);
        }
    }

    private ObjectAnimator animator;

    private View view;

    private SimpleDraweeView avatarView;

    private TextView nameView;

    private TextView toNameView;

    private SimpleDraweeView giftView;

    private StrokeTextView numView;

    private View bgView;

    private RunwayListener listener;

    /**
     * Fills the name, count, avatar, gift image and receiver label for one bean. The count text is
     * formatted from the gift_num string resource with displayNum, so displayNum must be set
     * before this call.
     */
    private void bindBean(GiftRunwayBean bean) {
        nameView.setText(bean.userName);
        numView.setText(String.format(view.getResources().getString(R.string.gift_num), displayNum));

        String userUrl = ApiConstants.resolveUrl(bean.userPic);
        ImageUtils.loadAvatar(avatarView, userUrl, 0, 1, view.getContext().getResources().getColor(R.color.line));

        String giftUrl = ApiConstants.resolveUrl(bean.giftPic);
        ImageUtils.loadUrlOrGif(giftView, giftUrl, true);

        if (MyApplication.isRtlLayout) {
            toNameView.setText(bean.toUserName);
        } else {
            // Only left-to-right layouts get the "to " prefix before the receiver name.
            toNameView.setText("to " + bean.toUserName);
        }
        // The background is disabled when the receiver id equals MyApplication.getLoginInfo(1),
        // and enabled otherwise.
        if (bean.toUserId.equals(MyApplication.getLoginInfo(1))) {
            bgView.setEnabled(false);
        } else {
            bgView.setEnabled(true);
        }
    }

    /**
     * Builds a new animator on each call that runs the slide-in path in reverse: 0, then 100, then
     * off-screen.
     */
    private void slideOut() {
        Animator animator = null;
        if (MyApplication.isRtlLayout) {
            animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0, 100, screenWidth);
        } else {
            animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0, 100, -view.getWidth());
        }
        animator.setDuration(SLIDE_MS);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The row must be invisible before onDismiss runs, because the manager's showNext
                // picks the slot by checking isVisible.
                view.setVisibility(View.INVISIBLE);
                // Stops the tick loop so a late tick cannot act on the finished queue.
                view.removeCallbacks(updateRunnable);
                if (listener != null) {
                    listener.onDismiss(currentItem);
                }
            }
        });
        animator.start();
    }

    /**
     * Makes the row visible and fully opaque, and cancels any pending dismissal so the next bean
     * gets its full display time.
     */
    private void reset() {
        displayNum = 0;
        view.setAlpha(1f);
        view.setVisibility(View.VISIBLE);
        dismissScheduled = false;
        view.removeCallbacks(dismissRunnable);
    }

    private Runnable updateRunnable = new Runnable() {

        @Override
        public void run() {
            tick();
        }
    };

    /**
     * Re-posts itself first, so it runs every 500 ms until the queue is emptied or the slide-out
     * ends. With giftNum 250 and a start of 10, it takes 24 ticks, about 12 seconds, to reach 250.
     */
    private void tick() {
        GiftRunwayBean current = currentItem.peekFirst();
        if (current != null) {
            view.postDelayed(updateRunnable, HOLD_MS);
            int newNum = current.giftNum;
            // Still counting: a pending dismissal is cancelled, because merged sends can raise
            // giftNum after the count had caught up.
            if (displayNum < newNum) {
                addNum(newNum);
                playNumAnimation();
                view.removeCallbacks(dismissRunnable);
                dismissScheduled = false;
            } else {
                // With more beans queued, the next one is bound and counting restarts from 0,
                // since reset clears displayNum.
                if (currentItem.size() > 1) {
                    reset();
                    bindBean(currentItem.pollNext());
                } else {
                    // The pulse animation leaves the number fully transparent, so it is made
                    // opaque again once counting stops.
                    ViewCompat.setAlpha(numView, 1);
                    scheduleDismiss();
                }
            }
        }
    }

    /**
     * Keeps at most one dismissal pending, because tick keeps calling scheduleDismiss every 500 ms
     * while the count stays caught up.
     */
    private boolean dismissScheduled = false;

    private void scheduleDismiss() {
        if (!dismissScheduled) {
            dismissScheduled = true;
            view.postDelayed(dismissRunnable, DISPLAY_MS);
        }
    }

    /**
     * Emptying the queue makes the next tick find no head bean and stop re-posting itself, even
     * while the slide-out is still running.
     */
    private Runnable dismissRunnable = new Runnable() {

        @Override
        public void run() {
            slideOut();
            currentItem.clear();
        }
    };

    /**
     * Scales the number from 0.8 up to 3 and back to 1 over 300 ms, while its alpha goes 0, 1,
     * 0.5, 0 over 400 ms, so after each step the number ends fully transparent.
     */
    private void playNumAnimation() {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(numView, View.SCALE_X, .8f, 3f, 1f).setDuration(SLIDE_MS);
        animatorX.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(numView, View.SCALE_Y, .8f, 3f, 1f).setDuration(SLIDE_MS);
        animatorY.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(numView, View.ALPHA, 0f, 1f, .5f, 0f)
                .setDuration(FADE_MS);
        set.play(animatorX).with(animatorY).with(animatorAlpha);
        set.start();
    }

    /**
     * The step depends on the total: up to 100 steps by 1, 101 to 500 by 10, and above 500 by 15.
     * The result is capped at the total, so a total of 512 shown at 510 goes to 512, not 525.
     */
    private void addNum(int totalNum) {
        int delta = 0;
        if (totalNum <= 100) {
            delta = 1;
        } else if (totalNum > 100 && totalNum <= 500) {
            delta = 10;
        } else if (totalNum > 500) {
            delta = 15;
        }
        if (displayNum + delta > totalNum) {
            displayNum = totalNum;
        } else {
            displayNum += delta;
        }
        numView.setText(String.format(view.getResources().getString(R.string.gift_num), displayNum));
        Logger.debug("GiftRunwayBean", "cur num is " + displayNum);
    }

    /**
     * The manager treats a visible row as busy and an invisible one as free.
     */
    boolean isVisible() {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Removes pending ticks and dismissals only; animators already started keep running.
     */
    public void cancelCallbacks() {
        view.removeCallbacks(updateRunnable);
        view.removeCallbacks(dismissRunnable);
    }

}
