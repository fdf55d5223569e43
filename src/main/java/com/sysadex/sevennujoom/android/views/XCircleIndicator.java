/*
 * Draws total dots in a centred horizontal row, with the dot at index current in solid white and
 * the others in half-transparent white. initData sets the count, the current index and the
 * single-page rule. setCurrentPage moves the highlight. Both trigger a redraw.
 */
package com.sysadex.sevennujoom.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, the current one filled.
 */
public class XCircleIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int total;
    /**
     * Index of the filled dot. A value outside 0 to total-1 leaves every dot dimmed.
     */
    private int current;
    /** Whether one page alone still shows its dot. */
    private boolean showSingle;

    public XCircleIndicator(Context context) {
        this(context, null);
    }

    public XCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initData(int total, int current, boolean showSingle) {
        this.total = total;
        this.current = current;
        this.showSingle = showSingle;
        invalidate();
    }

    public void setCurrentPage(int current) {
        this.current = current;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn for zero or a negative count, or for a single page unless showSingle
        // allows it.
        if (total <= 0 || (total == 1 && !showSingle)) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = 3 * density;
        float gap = 8 * density;
        // The row width is every dot's diameter plus the gaps between dots. At density 2, three
        // dots give 3·12 + 2·16 = 68 px, so the first centre sits at (width - 68)/2 + 6.
        float width = total * 2 * radius + (total - 1) * gap;
        float x = (getWidth() - width) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < total; i++) {
            paint.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + gap;
        }
    }
}
