/*
 * Full-screen dialog that loads a remote image into a center oval, plays a staged entrance
 * animation, and offers a button that opens a union's detail page. initViews first sets each
 * animated view to zero scale or alpha. It then starts property animations whose start delays are
 * multiples of duration, and finally a looping pulse on the gold circle. The button's
 * GoPageClickListener calls back into goToPage with the activity and union id captured here.
 */
package com.sysadex.sevennujoom.union.union.views;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.union.views.UnionGoldCircle;

public class CreateUnionSuccessDialog extends Dialog {

    /**
     * Base step in ms for the whole sequence: the oval starts at 0, the wings at 2×600=1200, the
     * circle and text fade at 1800, and the pulse begins at 2400.
     */
    private long duration = 600;

    public CreateUnionSuccessDialog(@NonNull Activity activity, int unionId,String remoteImageUrl) {
        super(activity, R.style.Dialog_Fullscreen);
        initViews(activity, unionId, remoteImageUrl);
    }

    private void initViews(Activity activity, int unionId, String remoteImageUrl) {
        setCancelable(true);
        // Back dismisses the dialog, but a tap outside it does not.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_create_union_success);
        TextView tvTopDesc = findViewById(R.id.tv_top_desc);
        SimpleDraweeView ivCenterOval = findViewById(R.id.iv_center_oval);
        ImageUtils.loadUrlWithPlaceholder(ivCenterOval, ApiConstants.resolveUrl(remoteImageUrl), R.drawable.bg_create_union_success_default);
        ImageView ivWingLeft = findViewById(R.id.iv_wing_left);
        ImageView ivWingRight = findViewById(R.id.iv_wing_right);

        UnionGoldCircle goldCircle = findViewById(R.id.rl_go_page);

        // Starting at zero alpha or scale keeps these views hidden until their delays expire.
        tvTopDesc.setAlpha(0);
        goldCircle.setAlpha(0);
        ivCenterOval.setScaleX(0);
        ivCenterOval.setScaleY(0);
        ivWingLeft.setScaleX(0);
        ivWingLeft.setScaleY(0);
        ivWingRight.setScaleX(0);
        ivWingRight.setScaleY(0);

        ivCenterOval.animate().scaleX(1f).scaleY(1f).setDuration(duration).setDuration(duration).setInterpolator(new OvershootInterpolator()).start();
        ivWingLeft.animate().scaleX(1f).scaleY(1f).alphaBy(0f).alpha(1f).setDuration(duration).setInterpolator(new OvershootInterpolator()).setStartDelay(duration * 2).start();
        ivWingRight.animate().scaleX(1f).scaleY(1f).alphaBy(0f).alpha(1f).setDuration(duration).setInterpolator(new OvershootInterpolator()).setStartDelay(duration * 2).start();
        goldCircle.animate().alpha(1f).setDuration(duration).setStartDelay(duration * 3).start();
        tvTopDesc.animate().alpha(1f).setDuration(duration).setStartDelay(duration * 3).start();


        // Scales 1 to 1.1 about the circle's center over 1200ms. Repeat count -1 loops forever,
        // and REVERSE makes every second run shrink back, giving a steady pulse.
        ScaleAnimation animation = new ScaleAnimation(1, 1.1f, 1, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(2 * duration);
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.REVERSE);

        // Posted at 2400ms, just as the circle's 600ms fade that began at 1800ms finishes, so the
        // pulse runs on a fully visible circle.
        goldCircle.postDelayed(() -> {
            goldCircle.startAnimation(animation);
        }, duration * 4);

        findViewById(R.id.bt_go_page).setOnClickListener(new GoPageClickListener(this, activity, unionId));

    }

    /**
     * Dismissing before finishing the activity means the dialog is no longer showing on it when
     * the activity closes.
     */
    final void goToPage(Activity activity, int unionId, View view){
        IntentLauncher.openUnionDetail(activity, unionId);
        dismiss();
        activity.finish();
    }
}
