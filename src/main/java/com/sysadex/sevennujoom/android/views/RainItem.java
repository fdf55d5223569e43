/*
 * Drives one tappable item in a falling gift rain. It inflates a layout with a remote image, adds
 * it to a given container and animates it diagonally from 40 dp above the top to the screen height
 * over three seconds. A tap from a logged-in user cancels the fall, shows a progress bar and sends
 * a request built from the stored MsgGiftRain. A logged-out tap opens login instead. The reply
 * either shows a "+ n" label while the item fades out, or shows a failure mark that, after 1.5
 * seconds, is exploded and removed. onStartRainAnim must run before any tap, because onConnect
 * reads the param it stores.
 */
package com.sysadex.sevennujoom.android.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.helper.CommonUtils;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgGiftRain;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.optimize.ActionBroadcaster;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.RobNumberParser;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import tyrantgit.explosionfield.ExplosionField;

public class RainItem  implements View.OnClickListener {
    ObjectAnimator scale;
    public View root;
    ViewGroup parent;
    int width;
    int height;
    AnimatorSet animatorSet;
    SimpleDraweeView icon;
    ProgressBar progressBar;
    ExplosionField explosionField;
    TextView number;
    View failed;
    /**
     * Milliseconds the failure mark stays before removal; also used as the fade-out length on
     * success.
     */
    final int failedShowTime = 1500;
    MsgGiftRain param;
    /**
     * Starts true and is set to false in onClick once a logged-in user taps the item.
     */
    public boolean removeItemAuto = true;
    String picUrl = "";
    Context context;
    public static final int defDuration = 3000;

    /**
     * The activity serves as the inflation context and as the window the ExplosionField is
     * attached to. Screen height is cached here as the end point of the fall.
     */
    public RainItem(Activity parent, ViewGroup ground, String url, int color) {
        picUrl = url;
        explosionField = ExplosionField.attach2Window(parent);
        this.context = parent;
        width = ScreenUtils.getScreenWidth();
        height = ScreenUtils.getScreenHeight();
        this.parent = ground;
        initView(color);
    }

    void initView(int color) {
        // Inflated without a parent, so its layout params come later from the addView in
        // onStartRainAnim.
        root = LayoutInflater.from(context).inflate(R.layout.item_rain, null);
        icon = (SimpleDraweeView) root.findViewById(R.id.iv_item_rain);
        failed = root.findViewById(R.id.iv_rain_item_failed);
        progressBar = (ProgressBar) root.findViewById(R.id.progress_item_rain);
        number = (TextView) root.findViewById(R.id.tv_rain_item_number);
        number.setTextColor(color);
        progressBar.setVisibility(View.GONE);
        root.setOnClickListener(this);
        ImageUtils.loadUrl(icon, picUrl);
    }


    public void onStartRainAnim(final MsgGiftRain param) {
        this.param = param;
        // 40 dp is both the item width and the strip cut from the random range so the item stays
        // on screen. For example, on a 1080 px screen at 3x density, w is 120 and left falls in
        // 0..959. faceWidth must be positive for nextInt.
        int w = ScreenUtils.dpToPxWithContext(context, 40.0F);
        int faceWidth = ScreenUtils.getScreenWidth() - w;
        Logger.debug("RainItem", "RainItem  " + faceWidth);
        int left = CommonUtils.random.nextInt(faceWidth);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (MyApplication.isRtlLayout) {
            layoutParams.gravity = Gravity.END;
        } else {
            layoutParams.gravity = Gravity.START;
        }
        parent.addView(root, layoutParams);
        int startY = -ScreenUtils.dpToPxWithContext(context, 40.0F);
        ViewCompat.setX(root,left);
        int endX = CommonUtils.random.nextInt(faceWidth);
        int half = faceWidth / 2;
        // With faceWidth 960 and left 700, endX is redrawn from 0..479. Items starting on the left
        // half may still end anywhere.
        if (left > half) {
            // 起点在右半边时终点落在左半边
            endX = CommonUtils.random.nextInt(half);
        }
        Logger.debug("RainItem", "left  " + left + " endX " + endX);
        animatorSet = new AnimatorSet();
        // Y and X are held by one animator, so the vertical fall and the sideways drift run
        // together on the same interpolator.
        PropertyValuesHolder hy = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, startY, height);
        PropertyValuesHolder hX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, left, endX);
        scale = ObjectAnimator.ofPropertyValuesHolder(root, hy, hX);
        animatorSet.play(scale);
        animatorSet.setDuration(defDuration);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
    }


    /**
     * Cancelling leaves the item where it was tapped. The progress bar stays up until the request
     * reports back.
     */
    public void onStopRainAnim() {
        if (animatorSet != null)
            animatorSet.cancel();
        progressBar.setVisibility(View.VISIBLE);
        onConnect();
    }

    public void onConnect() {
        // A successful reply whose robNumber is -1 counts as a failure, the same as an
        // unsuccessful reply or the error callback.
        ApiRequests.sendGift(param.getRoomId(), param.getPackageId(), param.getActivityId(), param.getActivityType()).setParser(new RobNumberParser()).execute(new ModelCallback<RobNumberParser>() {
            @Override
            protected void onSuccess(RobNumberParser result) {
                if (result.isSuccess()) {
                    if (result.robNumber != -1)
                        onGrapSuccess(result.robNumber);
                    else
                        onGrapFailed();
                } else {
                    onGrapFailed();
                }
            }

            @Override
            protected void onError() {
                onGrapFailed();
            }
        });
    }

    public void onGrapSuccess(int number) {
        ActionBroadcaster.sendLocalBroadcast("action_load_user_package");
        progressBar.setVisibility(View.GONE);
        this.number.setVisibility(View.VISIBLE);
        this.number.setText("+ " + number);
        // Success fades the whole item to transparent but leaves it in the container, unlike the
        // failure path, which removes it.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(root, View.ALPHA, 1f, 0f);
        objectAnimator.setDuration(failedShowTime);
        objectAnimator.start();
    }

    public void onGrapFailed() {
        progressBar.setVisibility(View.GONE);
        failed.setVisibility(View.VISIBLE);
        // The delay keeps the failure mark visible for failedShowTime before the view is exploded
        // and taken out of its parent.
        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                explosionField.explode(root);
                parent.removeView(root);
            }
        }, failedShowTime);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // A logged-out tap leaves the fall running, so the item can still be tapped after login.
        if (!MyApplication.isLoggedIn()) {
            IntentLauncher.openLogin(context);
        } else {
            // Disabling the root blocks repeat taps, so each item sends at most one request.
            root.setEnabled(false);
            removeItemAuto = false;
            onStopRainAnim();
        }
    }
}
