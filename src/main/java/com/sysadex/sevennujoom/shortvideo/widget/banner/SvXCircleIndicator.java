/*
 * initIndicator fixes the dot count and the mode. setCurrentPage maps a pager index to a dot and
 * redraws. onDraw centres the row of dots horizontally, taking their radius and spacing from the
 * view's height.
 */
package com.sysadex.sevennujoom.shortvideo.widget.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under the banner, the current page's filled. In loop mode the page count includes
 * a copy page at each end, which get no dot of their own.
 */
public class SvXCircleIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dotCount;
    private int current;
    private boolean loop;

    public SvXCircleIndicator(Context context) {
        super(context);
    }

    public SvXCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initIndicator(int pageCount, int currentPage, boolean loop) {
        this.loop = loop;
        // In loop mode two of the pages are copies; max keeps a count below 2 from going negative.
        this.dotCount = loop ? Math.max(pageCount - 2, 0) : pageCount;
        setCurrentPage(currentPage);
    }

    public void setCurrentPage(int page) {
        // With no dots the old index is kept, and onDraw draws nothing.
        if (dotCount > 0) {
            // Loop mode shifts the page by one and wraps it. With 3 dots, page 0 (the left copy)
            // gives ((-1 % 3) + 3) % 3 = 2, and page 4 (the right copy) gives 0. Without loop, the
            // page is clamped to the last dot.
            current = loop ? ((page - 1) % dotCount + dotCount) % dotCount : Math.min(page, dotCount - 1);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dotCount == 0) {
            return;
        }
        // A quarter of the height as radius makes each dot half the view's height. Centres sit two
        // diameters apart, and start centres the row: width 200, height 20 and 3 dots give radius
        // 5, gap 20 and a first centre at 80.
        float radius = getHeight() / 4f;
        float gap = radius * 4;
        float start = (getWidth() - gap * (dotCount - 1)) / 2f;
        for (int i = 0; i < dotCount; i++) {
            paint.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(start + gap * i, getHeight() / 2f, radius, paint);
        }
    }
}
