/*
 * Shows a full-screen dialog that plays a box-opening animation for one reward box, then flies its
 * gifts off screen when tapped. The constructor sends the open request for the box to
 * RechargeRepository at once, with the caller's callback, before anything is shown. It then sizes
 * the window to the display and fills the gift row with up to four items. show() displays the
 * dialog and starts the open sequence: the light rotates while the box animates in, and 200 ms
 * after that ends the box switches to its open icon and the gift row grows in. A tap anywhere on
 * the root starts the exit animation once, and its end closes the dialog.
 */
package com.sysadex.sevennujoom.android.recharge.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.BoxUiInfo;
import com.sysadex.sevennujoom.android.bean.RechargeGiftBean;
import com.sysadex.sevennujoom.android.recharge.RechargeRepository;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 开豪华礼包动画对话框
 */
public class BoxOpenDialog {

    private ImageView lightImage;

    private ImageView boxImage;

    private Dialog dialog;

    private TextView descText;

    private LinearLayout.LayoutParams itemLayoutParams;

    private View rootView;

    private FrameLayout rechargeBg;
    private Activity activity;

    private LinearLayout giftParent;

    private BoxUiInfo boxInfo;

    private List<RechargeGiftBean> giftBeans;

    /**
     * Set on the first tap and never cleared, so later taps while the exit animation runs do not
     * start it again.
     */
    private boolean dismissing;

    public BoxOpenDialog(Activity activity, int actId, BoxUiInfo boxInfo, RechargeRepository.ActivityBoxCallback listener) {
        this.activity = activity;
        this.boxInfo = boxInfo;
        // The open request goes out as soon as the dialog is built, before show(). Both ids are
        // turned into strings by concatenation, e.g. actId 12 becomes "12".
        RechargeRepository.getInstance().openActivityBox("" + actId, "" + boxInfo.getBoxId(), listener);
        this.giftBeans = boxInfo.giftBeanList;
        dialog = new Dialog(activity, R.style.fullScreendialog);
        // Needs the window that the Dialog above creates, so it must run after construction.
        setDialogFullScreen();
        initViews();
    }

    private void initViews() {
        dialog.setContentView(R.layout.layout_recharge_ac_dialog);
        rootView = dialog.findViewById(R.id.recharge_dialog);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (!dismissing) {
                    playDismissAnimation();
                    // Set in the same click callback that starts the animation, so no second tap
                    // can run between the two.
                    dismissing = true;
                }
            }
        });
        giftParent = (LinearLayout) dialog.findViewById(R.id.ll_gift_parent);
        rechargeBg = (FrameLayout) dialog.findViewById(R.id.fl_recharge_bg);
        descText = (TextView) dialog.findViewById(R.id.tv_ac_dialog_dec);
        lightImage = (ImageView) dialog.findViewById(R.id.iv_recharge_ac_light);
        boxImage = (ImageView) dialog.findViewById(R.id.iv_recharge_ac_box);
        // Clears any views already in the row so items are not added twice.
        giftParent.removeAllViews();
        if (giftBeans != null && giftBeans.size() > 0) {
            for (int i = 0; i < giftBeans.size(); i++) {
                // Only the first four gifts get a view; any further ones are skipped. Each uses
                // the selected style at a fixed 80×80 dp.
                if (i < 4) {
                    itemLayoutParams = new LinearLayout.LayoutParams(
                            DensityUtil.dpToPx(80), DensityUtil.dpToPx(80));
                    new GiftItemView(activity, giftBeans.get(i), true).attachTo(giftParent, itemLayoutParams);
                }
            }
        }
    }

    /**
     * 根据档位获取礼包图标资源
     */
    private int getBoxIconRes(int boxType, boolean isOpen) {
        int resid = 0;
        // The box index is 1-based, so index 3 lands on case 2 (gold). Besides returning the
        // drawable, each case also sets descText to that tier's description. Any other index
        // returns 0 and leaves the text as it was.
        switch (boxType - 1) {
            case 0:
                resid = isOpen ? R.drawable.ic_bronze_open : R.drawable.ic_bronze_close;
                descText.setText(activity.getString(R.string.recharge_bronze_des));
                break;
            case 1:
                resid = isOpen ? R.drawable.ic_silver_open : R.drawable.ic_silver_close;
                descText.setText(activity.getString(R.string.recharge_silver_des));
                break;
            case 2:
                resid = isOpen ? R.drawable.ic_gold_open : R.drawable.ic_gold_close;
                descText.setText(activity.getString(R.string.recharge_gold_des));
                break;
            case 3:
                resid = isOpen ? R.drawable.ic_plat_open : R.drawable.ic_plat_close;
                descText.setText(activity.getString(R.string.recharge_platinum_des));
                break;
            case 4:
                resid = isOpen ? R.drawable.ic_diamond_open : R.drawable.ic_diamond_close;
                descText.setText(activity.getString(R.string.recharge_diamond_des));
                break;
        }
        return resid;
    }

    /**
     * 设置dialog全屏
     */
    private void setDialogFullScreen() {
        Display display = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        Point size = new Point();
        display.getSize(size);
        params.width = size.x;
        params.height = size.y;
        // Writing the attributes back is what applies the new size, e.g. 1080×1920 on a display of
        // that size.
        dialog.getWindow().setAttributes(params);
    }

    /**
     * dialog 展示
     */
    public void show() {
        if (dialog != null) {
            VdsAgent.showDialog(dialog);
            // The open animation starts right after the dialog is shown, so its views are already
            // in a visible window.
            playOpenAnimation();
        }
    }

    /**
     * 播放打开礼包动画
     */
    private void playOpenAnimation() {
        if (boxInfo != null) {
            Animation lightOpenAnimationSet = AnimationUtils.loadAnimation(activity, R.anim.anim_recharge_rotating);
            lightImage.startAnimation(lightOpenAnimationSet);
            Animation rechargeOpenAnimationSet = AnimationUtils.loadAnimation(activity, R.anim.anim_recharge_open);
            rechargeOpenAnimationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The closed icon and the background appear only when the open animation
                    // starts, so the box is not seen before it animates.
                    boxImage.setImageResource(getBoxIconRes(boxInfo.index, false));
                    rechargeBg.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Waits 200 ms after the box animation ends before swapping to the open icon
                    // and revealing the gifts. Animation callbacks run on the main thread, so this
                    // Handler posts back to it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boxImage.setImageResource(getBoxIconRes(boxInfo.index, true));
                            giftParent.setVisibility(View.VISIBLE);
                            playGiftAppearAnimation();
                        }
                    }, 200);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            rechargeBg.startAnimation(rechargeOpenAnimationSet);
        }
    }

    /**
     * 播放礼物出现效果:由小变大，从中央到上方
     */
    private void playGiftAppearAnimation() {
        // All three parts share the single 400 ms duration set on the set below.
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1,
                0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        float currY = lightImage.getY();
        // Starts lightImage.getY() pixels below the row's place and ends at 0, so the gifts rise
        // from the light's height while scaling up from nothing about their centre and fading in
        // from 10%.
        TranslateAnimation tranlateAnimation = new TranslateAnimation(0,
                0, currY, 0);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(tranlateAnimation);
        animationSet.setDuration(400);
        giftParent.startAnimation(animationSet);
    }

    /**
     * 礼物飞出并关闭对话框的动画
     */
    private void playDismissAnimation() {
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(700);
        // Scale ends at 400 ms, while alpha, both translations and the rotation run 700 ms, so the
        // whole set and its end listener finish after about 700 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.2f, 1, 0.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(400);
        // Moves the row right by the full screen width and down by the screen height minus 100 dp.
        // On a 1080×1920 screen at density 3 that is 1080 px right and 1920 − 300 = 1620 px down.
        TranslateAnimation xAnimation = new TranslateAnimation(
                0, ScreenUtils.getScreenWidth(), 0,
                0);
        xAnimation.setInterpolator(new LinearInterpolator());
        xAnimation.setFillAfter(true);
        xAnimation.setDuration(700);

        TranslateAnimation yAnimation = new TranslateAnimation(
                0, 0, 0, ScreenUtils.getScreenHeight() - DensityUtil.dpToPx(100));
        yAnimation.setInterpolator(new AccelerateInterpolator());
        yAnimation.setFillAfter(true);
        yAnimation.setDuration(700);

        // Tilts the row 20° about its centre while it flies out.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 20,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AnimationSet set = new AnimationSet(true);
        rotateAnimation.setDuration(700);
        set.addAnimation(alpha);
        set.addAnimation(scaleAnimation);
        set.addAnimation(xAnimation);
        set.addAnimation(yAnimation);
        set.addAnimation(rotateAnimation);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                giftParent.setVisibility(View.INVISIBLE);
                // The dialog closes only once the whole set has ended.
                dialog.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Only the gift row is animated; the box and the light stay in place until the dialog
        // closes.
        giftParent.startAnimation(set);
    }
}
