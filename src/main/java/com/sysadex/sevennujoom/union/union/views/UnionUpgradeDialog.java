/*
 * Shows a full-screen dialog announcing a new level. The level number is written into the layout,
 * then a frame scales in and a top description fades in on a timed sequence. All setup and
 * animation starts happen in the constructor, so the animations are started as soon as the dialog
 * is created.
 */
package com.sysadex.sevennujoom.union.union.views;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sysadex.haahi.R;

public class UnionUpgradeDialog extends Dialog {
    /**
     * Base timing unit in milliseconds, shared by both animations.
     */
    public static final long ANIMATION_DURATION = 600L;

    public UnionUpgradeDialog(@NonNull Context context, int level) {
        super(context, R.style.Dialog_Fullscreen);
        initViews(context, level);
    }

    private void initViews(Context context, int level) {
        setContentView(R.layout.dialog_union_upgrade);
        TextView tvTopDesc = findViewById(R.id.tv_top_desc);
        UpgradeAnimationTextView tvUpgrade = findViewById(R.id.tv_upgrade);
        FrameLayout flUnionUpgrade = findViewById(R.id.fl_union_upgrade);
        TextView tvLevel = findViewById(R.id.tv_level);

        tvLevel.setText(String.valueOf(level));

        // Views start invisible or at zero scale so the animations below can reveal them.
        tvTopDesc.setAlpha(0f);
        tvUpgrade.setAlpha(0f);

        tvUpgrade.setScaleX(0f);
        tvUpgrade.setScaleY(0f);
        flUnionUpgrade.setScaleX(0f);
        flUnionUpgrade.setScaleY(0f);

        // The frame waits 300 ms, then grows to full size over 600 ms with an overshoot, finishing
        // at 900 ms.
        flUnionUpgrade.animate().scaleX(1f).scaleY(1f).alphaBy(0f).alpha(1f).setDuration(ANIMATION_DURATION).setStartDelay(ANIMATION_DURATION / 2).setInterpolator(new OvershootInterpolator()).start();
        // The description starts fading in at 900 ms, when the frame's scale-in ends, and is fully
        // visible at 1500 ms.
        tvTopDesc.animate().alpha(1f).setDuration(ANIMATION_DURATION).setStartDelay(ANIMATION_DURATION + ANIMATION_DURATION / 2).start();
    }

}
