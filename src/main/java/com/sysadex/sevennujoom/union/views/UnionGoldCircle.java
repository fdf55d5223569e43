/*
 * A RelativeLayout that draws a rounded rectangle over its full bounds, shaded by a sweep gradient
 * centred on the view. The shader and paint are rebuilt on every draw from the current size.
 * findCachedView and clearViewCache wrap findViewById in a lazily created cache.
 */
package com.sysadex.sevennujoom.union.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.sysadex.sevennujoom.android.util.ScreenUtils;

import java.util.HashMap;

public final class UnionGoldCircle extends RelativeLayout {
    private Paint ringPaint;
    private SweepGradient sweepGradient;
    private HashMap viewCache;

    public UnionGoldCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The first and last colours are the same, so the sweep has no visible seam where the
        // angle wraps from 1 back to 0. The other stops are spaced 0.2 apart.
        this.sweepGradient = new SweepGradient(this.getWidth() / 2.0F, this.getHeight() / 2.0F, new int[]{0xFFF5E558, 0xFFFFD504, 0xFFAE892A, 0xFFF0EA95, 0xFFBC9931, 0xFFF5E558}, new float[]{0.0F, 0.2F, 0.4F, 0.6F, 0.8F, 1.0F});
        this.ringPaint = new Paint();
        this.ringPaint.setAntiAlias(true);
        this.ringPaint.setShader(this.sweepGradient);
        // Corners are rounded by 2 dp. The paint uses the default fill style, so the whole area is
        // covered.
        canvas.drawRoundRect(new RectF(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight()), ScreenUtils.dpToPxFloat(2.0F), ScreenUtils.dpToPxFloat(2.0F), this.ringPaint);
    }

    /**
     * The map is built lazily. A null result is stored too, so a missing id triggers findViewById
     * each time.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * A no-op until the first lookup. Clearing forces fresh lookups afterwards.
     */
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }
}
