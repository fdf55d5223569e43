/*
 * A LinearLayout that draws a rounded, 1 dp gradient border and then an inset rounded fill,
 * rebuilding both shaders from the current size on every onDraw. The border uses six colour stops,
 * one of them 14 px from an edge. The fill uses three stops that keep one colour over most of the
 * diagonal and then blend to 0. Both gradients are mirrored under MyApplication.isRtlLayout.
 * findCachedView and clearViewCache wrap findViewById in a lazily created id-to-view map.
 */
package com.sysadex.sevennujoom.union.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.ScreenUtils;

import java.util.HashMap;

public final class UnionEnterLiveLinearGradientNum extends LinearLayout {
    private Paint gradientPaint;
    private Paint borderPaint;
    private Paint erasePaint;
    private LinearGradient borderGradient;
    private LinearGradient gradient;
    private HashMap viewCache;

    public UnionEnterLiveLinearGradientNum(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float border = ScreenUtils.dpToPxFloat(1.0F);
        // Gradients are mirrored for right-to-left layouts
        if (MyApplication.isRtlLayout) {
            // The second stop is 14 px from the left edge: for a width of 200, 1 - 186/200 = 0.07.
            // The LTR branch reverses the colours and puts the matching stop at 0.93.
            this.borderGradient = new LinearGradient(0.0F, 0.0F, this.getWidth() * 1.0F, this.getHeight() * 1.0F, new int[]{16115032, 16115032, 0xFFFFD504, 0xFFAE892A, 0xFFF0EA95, 0xFFBC9931}, new float[]{0.0F, 1 - (this.getWidth() - 14.0F) / this.getWidth(), 0.25F, 0.5F, 0.75F, 1.0F}, Shader.TileMode.CLAMP);
        } else {
            this.borderGradient = new LinearGradient(0.0F, 0.0F, this.getWidth() * 1.0F, this.getHeight() * 1.0F, new int[]{0xFFBC9931, 0xFFF0EA95, 0xFFAE892A, 0xFFFFD504, 16115032, 16115032}, new float[]{0.0F, 0.25F, 0.5F, 0.75F, (this.getWidth() - 14.0F) / this.getWidth(), 1.0F}, Shader.TileMode.CLAMP);
        }

        // The Paint is recreated on each draw and set to stroke only, so just the outline is
        // painted.
        this.borderPaint = new Paint();
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setShader(this.borderGradient);
        this.borderPaint.setStrokeWidth(border);
        this.borderPaint.setStrokeCap(Paint.Cap.ROUND);
        // The outline uses the whole view with 12 dp corners.
        canvas.drawRoundRect(new RectF(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight()), ScreenUtils.dpToPxFloat(12.0F), ScreenUtils.dpToPxFloat(12.0F), this.borderPaint);
        if (MyApplication.isRtlLayout) {
            // Unlike the border, this gradient runs between the inset corners. Its fixed stops at
            // 0, 0.8 and 1 keep one colour for 80% of the diagonal and blend to 0 over the last
            // 20%. In RTL the blend sits at the start instead.
            this.gradient = new LinearGradient(border, border, (float) this.getWidth() * 1.0F - border, (float) this.getHeight() * 1.0F - border, new int[]{0, 0xB2000000, 0xB2000000}, new float[]{0.0F, 0.8F, 1.0F}, Shader.TileMode.CLAMP);
        } else {
            this.gradient = new LinearGradient(border, border, (float) this.getWidth() * 1.0F - border, (float) this.getHeight() * 1.0F - border, new int[]{0xB2000000, 0xB2000000, 0}, new float[]{0.0F, 0.8F, 1.0F}, Shader.TileMode.CLAMP);
        }

        // The fill paint keeps the default fill style, so the whole inset rectangle is painted
        // over whatever the border stroke drew inside it.
        this.gradientPaint = new Paint();
        this.gradientPaint.setAntiAlias(true);
        this.gradientPaint.setShader(this.gradient);
        // Inset on every side. The 11 dp radius is the 12 dp border radius less the 1 dp inset.
        canvas.drawRoundRect(new RectF(border, border, (float) this.getWidth() - border, (float) this.getHeight() - border), ScreenUtils.dpToPxFloat(11.0F), ScreenUtils.dpToPxFloat(11.0F), this.gradientPaint);
    }

    /**
     * The map is created on first use. A missing view is cached as null, so that id is looked up
     * again on every call.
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
     * Only empties an existing map. Later lookups go back to findViewById.
     */
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }
}
