/*
 * A LinearLayout that paints its own decoration on every draw. It first strokes a 1 dp rounded
 * border with a six-stop diagonal gradient. It then fills a rounded rectangle inset by that border
 * with a second six-stop gradient. Both gradients are mirrored when MyApplication.isRtlLayout is
 * set. The paints and shaders are rebuilt from the current width and height on each onDraw, so
 * they always match the current size. findCachedView and clearViewCache keep a lazily built
 * id-to-view map in front of findViewById.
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

public final class UnionEnterLiveLinearGradientNaming extends LinearLayout {
    private Paint gradientPaint;
    private Paint borderPaint;
    private Paint erasePaint;
    private LinearGradient borderGradient;
    private LinearGradient gradient;
    private HashMap viewCache;

    public UnionEnterLiveLinearGradientNaming(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One pixel-converted dp is used both as the stroke width and as the inset of the fill on
        // every side.
        float border = ScreenUtils.dpToPxFloat(1.0F);
        // Gradients are mirrored for right-to-left layouts
        if (MyApplication.isRtlLayout) {
            // This stop sits 14 px before the right edge: with a width of 200 the stop is
            // (200-14)/200 = 0.93. The LTR branch places the same colours in reverse order at 1
            // minus each position, so its matching stop is at 0.07.
            this.borderGradient = new LinearGradient(0.0F, 0.0F, this.getWidth() * 1.0F, this.getHeight() * 1.0F, new int[]{16115032, 16115032, 0xFFFFD504, 0xFFAE892A, 0xFFF0EA95, 0xFFBC9931}, new float[]{0.0F, 0.25F, 0.5F, 0.75F, (this.getWidth() - 14.0F) / this.getWidth(), 1.0F}, Shader.TileMode.CLAMP);
        } else {
            this.borderGradient = new LinearGradient(0.0F, 0.0F, this.getWidth() * 1.0F, this.getHeight() * 1.0F, new int[]{0xFFBC9931, 0xFFF0EA95, 0xFFAE892A, 0xFFFFD504, 16115032, 16115032}, new float[]{0.0F, 1.0F - (this.getWidth() - 14.0F) / this.getWidth(), 0.25F, 0.5F, 0.75F, 1.0F}, Shader.TileMode.CLAMP);
        }
        // A new Paint is made on every draw, so changing its settings here has no effect outside
        // this call.
        this.borderPaint = new Paint();
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setShader(this.borderGradient);
        this.borderPaint.setStrokeWidth(border);
        this.borderPaint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke follows the full view bounds with 12 dp corner radii.
        canvas.drawRoundRect(new RectF(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight()), ScreenUtils.dpToPxFloat(12.0F), ScreenUtils.dpToPxFloat(12.0F), this.borderPaint);
        if (MyApplication.isRtlLayout) {
            // The fill gradient is the mirror image of the LTR fill below. Its 14 px stop is on
            // the opposite side from the border gradient's: for a width of 200, this stop is at
            // 0.07, while the RTL border's stop is at 0.93.
            this.gradient = new LinearGradient(0.0F, 0.0F, this.getWidth() * 1.0F, this.getHeight() * 1.0F, new int[]{16115032, 16115032, 0xFFFFD504, 0xFFAE892A, 0xFFF0EA95, 0xFFBC9931}, new float[]{0.0F, 1 - (this.getWidth() - 14.0F) / this.getWidth(), 0.25F, 0.5F, 0.75F, 1.0F}, Shader.TileMode.CLAMP);
        } else {
            this.gradient = new LinearGradient(0.0F, 0.0F, this.getWidth() * 1.0F, this.getHeight() * 1.0F, new int[]{0xFFBC9931, 0xFFF0EA95, 0xFFAE892A, 0xFFFFD504, 16115032, 16115032}, new float[]{0.0F, 0.25F, 0.5F, 0.75F, (this.getWidth() - 14.0F) / this.getWidth(), 1.0F}, Shader.TileMode.CLAMP);
        }

        this.gradientPaint = new Paint();
        this.gradientPaint.setAntiAlias(true);
        this.gradientPaint.setShader(this.gradient);
        // The fill is inset by the border width on every side. Its 11 dp radius is the 12 dp
        // border radius less the 1 dp inset.
        canvas.drawRoundRect(new RectF(border, border, (float) this.getWidth() - border, (float) this.getHeight() - border), ScreenUtils.dpToPxFloat(11.0F), ScreenUtils.dpToPxFloat(11.0F), this.gradientPaint);
    }

    /**
     * The first call creates the map. Keys are boxed view ids. A lookup that finds no view stores
     * null, so later calls with that id run findViewById again.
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
     * Does nothing if findCachedView has never run. After clearing, the next lookups query the
     * view hierarchy again.
     */
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }
}
