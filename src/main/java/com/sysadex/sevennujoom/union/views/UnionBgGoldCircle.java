/*
 * Draws a filled circle painted with a sweep gradient behind the children of a FrameLayout, and
 * keeps an id-keyed cache of child view lookups. Each draw pass rebuilds the gradient and paint
 * from the current size, so the circle follows size changes without extra bookkeeping.
 */
package com.sysadex.sevennujoom.union.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UnionBgGoldCircle extends FrameLayout {
    private SweepGradient mSweepGradient;
    private Paint mPaint;
    /**
     * Created lazily on the first lookup, and its keys are boxed view ids.
     */
    private HashMap viewCache;

    public UnionBgGoldCircle(@Nullable Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(@NotNull Canvas canvas) {
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        super.onDraw(canvas);
        // The gradient sweeps around the view center. The first and last color entries are equal,
        // so the 0.0 and 1.0 ends meet without a visible seam.
        this.mSweepGradient = new SweepGradient((float)this.getWidth() / 2.0F, (float)this.getHeight() / 2.0F, new int[]{(int)4294305112L, (int)4294956292L, (int)4289628458L, (int)4293978773L, (int)4290550065L, (int)4294305112L}, new float[]{0.0F, 0.2F, 0.4F, 0.6F, 0.8F, 1.0F});
        this.mPaint = new Paint();
        Paint paint = this.mPaint;
        if(this.mPaint == null) {
            Intrinsics.throwNpe();
        }

        paint.setAntiAlias(true);
        paint = this.mPaint;
        if(this.mPaint == null) {
            Intrinsics.throwNpe();
        }

        paint.setShader((Shader)this.mSweepGradient);
        // The radius is half the width only. For a 200 by 100 px view the center is (100, 50) with
        // radius 100, so the top and bottom of the circle fall outside the view.
        canvas.drawCircle((float)this.getWidth() / 2.0F, (float)this.getHeight() / 2.0F, (float)this.getWidth() / 2.0F, this.mPaint);
    }

    // Looks up a child view by id once and keeps it for later calls
    public View getCachedView(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        // A missing id stores null, so later calls for that id get null back and run findViewById
        // again.
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * After clearing, each id goes through findViewById again on its next getCachedView call.
     */
    public void clearCachedViews() {
        if(this.viewCache != null) {
            this.viewCache.clear();
        }

    }
}
