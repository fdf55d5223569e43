/*
 * Draws five evenly spaced circles joined by line segments across the view's width. Each circle,
 * and the segment that leads into it from the left, is amber when its index is below currNodeNO
 * and light grey otherwise. setCurrNodeNO stores the value and redraws.
 */
package com.sysadex.sevennujoom.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A line through the recharge activity's five boxes, filled up to the last box reached (node 0
 * none, node 5 all).
 */
public class MutiProgress extends View {
    private static final int NODES = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Number of reached nodes. A value of 0 or less colours nothing, and 5 or more colours
     * everything.
     */
    private int currNodeNO;

    public MutiProgress(Context context) {
        this(context, null);
    }

    public MutiProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrNodeNO(int currNodeNO) {
        this.currNodeNO = currNodeNO;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float radius = 5 * density;
        float y = getHeight() / 2f;
        // The end circles sit fully inside the view, so the four gaps share the width minus one
        // radius at each side. For example, a width of 220 px at density 2 gives a radius of 10
        // and a step of 50.
        float step = (getWidth() - 2 * radius) / (NODES - 1);
        paint.setStrokeWidth(2 * density);
        for (int i = 0; i < NODES; i++) {
            float x = radius + i * step;
            // With currNodeNO 2, nodes 0 and 1 and the segment from 0 to 1 are amber. The segment
            // into node 2 takes node 2's grey.
            boolean reached = i < currNodeNO;
            paint.setColor(reached ? 0xFFFFC107 : Color.LTGRAY);
            if (i > 0) {
                canvas.drawLine(x - step, y, x, y, paint);
            }
            canvas.drawCircle(x, y, radius, paint);
        }
    }
}
