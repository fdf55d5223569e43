/*
 * Draws three equal white bars that move up and down, each a third of a cycle apart, while a
 * ValueAnimator loops a phase from 0 to 1 every 800 ms. startAnim creates and starts the animator,
 * and each frame stores the phase and triggers a redraw. stopAnim cancels and drops the animator.
 * Detaching from the window calls stopAnim, so the endless animator does not keep running after
 * the view is gone.
 */
package com.sysadex.sevennujoom.android.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The "on air" mark of a live room: three bars that rise and fall while the room is live.
 */
public class OnlineAnimView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public OnlineAnimView(Context context) {
        this(context, null);
    }

    public OnlineAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void startAnim() {
        // A second start while one is running is ignored, which keeps a single update listener.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopAnim() {
        if (animator != null) {
            animator.cancel();
            // Clearing the field lets a later startAnim build a fresh animator.
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnim();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The width is split into five slots: bars fill slots 0, 2 and 4, and slots 1 and 3 stay
        // empty as gaps.
        float barWidth = getWidth() / 5f;
        for (int i = 0; i < 3; i++) {
            float level = (float) Math.abs(Math.sin(Math.PI * (phase + i / 3f)));
            // A bar's height runs from 30% of the view (level 0) to the full height (level 1),
            // measured up from the bottom. At phase 0, bar 0 is at 30% and bar 1, with level
            // sin(pi/3) ≈ 0.87, is at about 91%.
            float top = getHeight() * (1f - (0.3f + 0.7f * level));
            float left = barWidth * (2 * i);
            canvas.drawRect(left, top, left + barWidth, getHeight(), paint);
        }
    }
}
