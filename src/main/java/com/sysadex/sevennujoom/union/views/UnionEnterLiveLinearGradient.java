/*
 * Paints the background of a LinearLayout as a rounded card: a 1 dp gradient outline with 12 dp
 * corners, and inside it a diagonal gradient fill inset by the outline width. The static
 * MyApplication.isRtlLayout flag is read on every draw to pick the color order of both gradients,
 * so the shading follows the layout direction. All gradients and paints are rebuilt in each onDraw
 * from the current size. An id-keyed cache of child view lookups is also provided.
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

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UnionEnterLiveLinearGradient extends LinearLayout {
    private LinearGradient linearGradient;
    private LinearGradient borderLinearGradient;
    private Paint mPaint;
    private Paint mErasePaint;
    private Paint mBorderPaint;
    private HashMap viewCache;

    public UnionEnterLiveLinearGradient(@Nullable Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(@NotNull Canvas canvas) {
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        super.onDraw(canvas);
        // 1 dp in pixels, used both as the stroke width and as the inset of the inner fill.
        float width = ScreenUtils.dpToPxFloat(1.0F);
        if(MyApplication.isRtlLayout) {
            // The border gradient runs diagonally from the top-left corner to the bottom-right.
            // The RTL branch only swaps the two colors of the LTR branch.
            this.borderLinearGradient = new LinearGradient(0.0F, 0.0F, (float)this.getWidth() * 1.0F, (float)this.getHeight() * 1.0F, new int[]{13426675, (int)4291616755L}, new float[]{0.0F, 1.0F}, Shader.TileMode.CLAMP);
        } else {
            this.borderLinearGradient = new LinearGradient(0.0F, 0.0F, (float)this.getWidth() * 1.0F, (float)this.getHeight() * 1.0F, new int[]{(int)4291616755L, 13426675}, new float[]{0.0F, 1.0F}, Shader.TileMode.CLAMP);
        }

        this.mBorderPaint = new Paint();
        Paint paint = this.mBorderPaint;
        if(this.mBorderPaint == null) {
            Intrinsics.throwNpe();
        }

        paint.setAntiAlias(true);
        paint = this.mBorderPaint;
        if(this.mBorderPaint == null) {
            Intrinsics.throwNpe();
        }

        // STROKE style draws just the outline. A stroke is centered on the path, so with the rect
        // on the view bounds, half of the 1 dp line falls outside the view.
        paint.setStyle(Paint.Style.STROKE);
        paint = this.mBorderPaint;
        if(this.mBorderPaint == null) {
            Intrinsics.throwNpe();
        }

        paint.setShader((Shader)this.borderLinearGradient);
        paint = this.mBorderPaint;
        if(this.mBorderPaint == null) {
            Intrinsics.throwNpe();
        }

        paint.setStrokeWidth(width);
        paint = this.mBorderPaint;
        if(this.mBorderPaint == null) {
            Intrinsics.throwNpe();
        }

        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawRoundRect(new RectF(0.0F, 0.0F, (float)this.getWidth(), (float)this.getHeight()), ScreenUtils.dpToPxFloat(12.0F), ScreenUtils.dpToPxFloat(12.0F), this.mBorderPaint);
        if(MyApplication.isRtlLayout) {
            // The fill gradient spans the inset diagonal with stops at 0, 0.8 and 1.0. In RTL the
            // color changes over the first 80% and then holds for the last 20%. In LTR the first
            // two entries are equal, so it holds for 80% and changes only in the last 20%.
            this.linearGradient = new LinearGradient(width, width, (float)this.getWidth() * 1.0F - width, (float)this.getHeight() * 1.0F - width, new int[]{0, (int)2986344448L, (int)2986344448L}, new float[]{0.0F, 0.8F, 1.0F}, Shader.TileMode.CLAMP);
        } else {
            this.linearGradient = new LinearGradient(width, width, (float)this.getWidth() * 1.0F - width, (float)this.getHeight() * 1.0F - width, new int[]{(int)2986344448L, (int)2986344448L, 0}, new float[]{0.0F, 0.8F, 1.0F}, Shader.TileMode.CLAMP);
        }

        this.mPaint = new Paint();
        paint = this.mPaint;
        if(this.mPaint == null) {
            Intrinsics.throwNpe();
        }

        paint.setAntiAlias(true);
        paint = this.mPaint;
        if(this.mPaint == null) {
            Intrinsics.throwNpe();
        }

        paint.setShader((Shader)this.linearGradient);
        // The inner rect is inset by the 1 dp width, and its corner radius is 11 dp (12 dp minus
        // that inset) so its curve follows the outline's curve.
        canvas.drawRoundRect(new RectF(width, width, (float)this.getWidth() - width, (float)this.getHeight() - width), ScreenUtils.dpToPxFloat(11.0F), ScreenUtils.dpToPxFloat(11.0F), this.mPaint);
    }

    // Looks up a child view by id once and keeps it for later calls
    public View getCachedView(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        // A missing id stores null, so findViewById runs again on later calls for it.
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * After clearing, the next lookup for each id calls findViewById again.
     */
    public void clearCachedViews() {
        if(this.viewCache != null) {
            this.viewCache.clear();
        }

    }
}
