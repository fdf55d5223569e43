/*
 * Draws a faint full ring with a stroke of 2dp and, over it, an arc starting at the top whose
 * sweep is progress / max of a full turn. The setters keep max at zero or above, clamp progress
 * into 0..max and call postInvalidate, so they may be called from a thread other than the UI
 * thread.
 */
package com.sysadex.sevennujoom.android.topcard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise from the top in proportion to progress / max.
 */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int circleColor = 0x33FFFFFF;
    private int circleProgressColor = Color.WHITE;
    private float roundWidth;
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        roundWidth = 2 * context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
    }

    public synchronized void setMax(int max) {
        // A negative max becomes 0, and onDraw then draws only the background ring.
        this.max = Math.max(0, max);
        postInvalidate();
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * Values above max are held at max and negative values at 0.
     */
    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    public void setCircleProgressColor(int color) {
        this.circleProgressColor = color;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke so the whole stroke stays inside the view.
        float half = roundWidth / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(circleColor);
        canvas.drawArc(oval, 0, 360, false, paint);
        // Skipping the arc when max is 0 avoids dividing by zero.
        if (max > 0) {
            paint.setColor(circleProgressColor);
            // Sweep is 360 * progress / max from -90 degrees (the top), e.g. 25 of 100 gives 90
            // degrees, ending at the right side.
            canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
        }
    }
}
