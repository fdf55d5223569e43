/*
 * Makes an image span sit on the middle of its text line. getSize widens the line's font metrics
 * so the drawable fits around the text's vertical centre. draw translates the canvas so the
 * drawable's centre lands on that same centre. The drawable must have its bounds set before
 * layout, since both methods read them.
 */
package com.sysadex.sevennujoom.android.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image span centred on the line's text instead of sitting on its baseline.
 */
public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The returned width is bounds.right, which equals the drawable's width when its bounds
        // start at 0.
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.descent - pfm.ascent;
            int drHeight = rect.bottom - rect.top;
            // The ascent is negative, so centerY is the text's middle relative to the baseline.
            // With ascent -20 and descent 6, fontHeight is 26 and centerY is -7.
            int centerY = pfm.ascent + fontHeight / 2;
            // The line's ascent and descent are stretched to half the drawable's height on either
            // side of the centre. A 30 px drawable then needs -22 to 8 around the baseline.
            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // y is the baseline. With ascent -20, descent 6 and a 30 px drawable, transY is y - 7 - 15
        // = y - 22, which puts the drawable's middle on the text's middle.
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
