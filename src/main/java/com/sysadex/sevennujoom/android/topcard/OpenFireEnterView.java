/*
 * Shows the full-vitality card entry badge in a live room. It has a not-bought layout with a time
 * label, and a countdown layout with the holder's avatar and nickname, a round progress bar and a
 * looping SVGA animation. The caller sets the range with updateRange, ticks it with
 * updateProgress, and switches layouts with showCountdown and resetCountdown. These use the views
 * bound in initViews without null checks, so initViews must run first.
 * VitalityCardController.minTimeLeft decides bought versus not bought, and
 * VitalityCardController.sRemainingTime decides when the time turns to the warning color.
 */
package com.sysadex.sevennujoom.android.topcard;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.affinity.PlugView;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.android.views.StrokeTextView;
import com.sysadex.sevennujoom.shortvideo.util.image.ImageLoader;
import com.opensource.svgaplayer.SVGAImageView;

public class OpenFireEnterView extends PlugView {
    private String avatarUrl;
    private String nickname;
    /**
     * Seconds left; set by updateRange and updateProgress, and set back to minTimeLeft by
     * resetCountdown.
     */
    private int remainingSeconds;
    /**
     * Maximum of the progress bar; stays 0 until updateRange sets it.
     */
    private int totalSeconds;

    private FrameLayout unBuyLayout;
    private StrokeTextView unBuyTimeText;
    private FrameLayout countdownLayout;
    private RoundProgressBar progressBar;
    private SimpleDraweeView headerView;
    private StrokeTextView nickText;
    private StrokeTextView timeText;
    private SVGAImageView smallSvgView;

    public OpenFireEnterView(String avatar, String nick) {
        this.avatarUrl = avatar;
        this.nickname = nick;
    }

    @Override
    protected void initViews(View rootView) {
        unBuyLayout = (FrameLayout) findView(R.id.fl_enter_un_buy);
        unBuyTimeText = (StrokeTextView) findView(R.id.tv_open_fire_un_time);
        countdownLayout = (FrameLayout) findView(R.id.fl_enter_conut_time);
        progressBar = (RoundProgressBar) findView(R.id.progress_round);
        progressBar.setProgress(0);
        // totalSeconds is normally still 0 here, because updateRange needs progressBar bound
        // first; updateRange later sets the real maximum.
        progressBar.setMax(totalSeconds);
        headerView = (SimpleDraweeView) findView(R.id.sv_topcard_header);
        nickText = (StrokeTextView) findView(R.id.tv_open_fire_nick);
        timeText = (StrokeTextView) findView(R.id.tv_open_fire_time);
        smallSvgView = (SVGAImageView) findView(R.id.svg_openfire_small);
        // Integer.MAX_VALUE loops keep the small animation running for the life of the badge in
        // practice.
        smallSvgView.setLoops(Integer.MAX_VALUE);
        smallSvgView.startAnimation();
        // Stores the formatted time as the view's tag, not its text; updateProgress sets the
        // visible text.
        unBuyTimeText.setTag(TextHelper.formatCountdown(remainingSeconds));
        refreshContent();
    }

    private void refreshContent() {
        // The null checks let this run before the views are bound.
        if (nickText != null) {
            nickText.setText(nickname);
        }
        if (headerView != null) {
            ImageLoader.load(ApiConstants.resolveUrl(avatarUrl), headerView,
                    R.drawable.default_head_1, R.drawable.default_head_1);
        }
    }

    public void updateRange(int actuallyTime, int timeLeft, boolean show) {
        totalSeconds = actuallyTime;
        remainingSeconds = timeLeft;
        progressBar.setMax(actuallyTime);
        if (show) {
            // Above minTimeLeft the card counts as bought and the countdown layout shows; at or
            // below it the not-bought layout shows. With show false, both layouts stay as they
            // were and only the range and progress change.
            if (remainingSeconds > VitalityCardController.minTimeLeft) {
                unBuyLayout.setVisibility(View.GONE);
                countdownLayout.setVisibility(View.VISIBLE);
            } else {
                unBuyLayout.setVisibility(View.VISIBLE);
                countdownLayout.setVisibility(View.GONE);
            }
        }
        updateProgress(timeLeft);
    }

    public void updateProgress(int timeLeft) {
        remainingSeconds = timeLeft;
        progressBar.setProgress(timeLeft);
        // Switch to the warning color while the remaining time is below the threshold
        if (remainingSeconds > VitalityCardController.minTimeLeft) {
            // The warning color applies only when minTimeLeft < remaining < sRemainingTime. At or
            // below minTimeLeft the normal color is used, since that time counts as not bought.
            if (remainingSeconds < VitalityCardController.sRemainingTime) {
                timeText.setTextColor(ContextCompat.getColor(MyApplication.getInstance(), R.color.open_fire_time_last));
                progressBar.setCircleProgressColor(ContextCompat.getColor(MyApplication.getInstance(), R.color.open_fire_time_last));
            } else {
                progressBar.setCircleProgressColor(ContextCompat.getColor(MyApplication.getInstance(), R.color.open_fire_time_normal));
                timeText.setTextColor(ContextCompat.getColor(MyApplication.getInstance(), R.color.open_fire_time_normal));
            }
        } else {
            progressBar.setCircleProgressColor(ContextCompat.getColor(MyApplication.getInstance(), R.color.open_fire_time_normal));
            timeText.setTextColor(ContextCompat.getColor(MyApplication.getInstance(), R.color.open_fire_time_normal));
        }
        timeText.setText(TextHelper.formatCountdown(timeLeft));
        // Both labels get the same text, so whichever layout is visible shows the current time.
        unBuyTimeText.setText(TextHelper.formatCountdown(timeLeft));
    }

    public void showCountdown() {
        unBuyLayout.setVisibility(View.GONE);
        countdownLayout.setVisibility(View.VISIBLE);
    }

    public void resetCountdown() {
        // Setting remainingSeconds to the threshold makes it count as not bought under the checks
        // in updateRange and updateProgress.
        remainingSeconds = VitalityCardController.minTimeLeft;
        unBuyLayout.setVisibility(View.VISIBLE);
        countdownLayout.setVisibility(View.GONE);
        timeText.setText(TextHelper.formatCountdown(0));
        timeText.setTextColor(ContextCompat.getColor(MyApplication.getInstance(), R.color.open_fire_time_normal));
        progressBar.setCircleProgressColor(ContextCompat.getColor(MyApplication.getInstance(), R.color.open_fire_time_normal));
    }

    public void updateInfo(String avatar, String nick) {
        // Acts only once rootView is set; before that, the new avatar and nickname are dropped,
        // not stored for later.
        if (rootView != null) {
            this.avatarUrl = avatar;
            this.nickname = nick;
            refreshContent();
            // A pop effect: scales from 0.8 up to 1.2 and settles at 1 over 500 ms.
            PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1.2f, 1f);
            PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1.2f, 1f);
            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(rootView, scaleXHolder, scaleYHolder);
            objectAnimator.setDuration(500);
            objectAnimator.start();
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.layout_live_openfire_enter;
    }
}
