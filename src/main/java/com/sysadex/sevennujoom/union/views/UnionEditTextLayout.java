package com.sysadex.sevennujoom.union.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.sysadex.sevennujoom.android.util.ScreenUtils;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(k = 1, mv = {1, 1, 11}, bv = {1, 0, 2}, d1 = {"\u00000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\u0019\u0012\b\u0010\u0002\u001a\u0004\u0018\u00010\u0003\u0012\b\u0010\u0004\u001a\u0004\u0018\u00010\u0005\u00a2\u0006\u0002\u0010\u0006J\u0010\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u000eH\u0014R\u0010\u0010\u0007\u001a\u0004\u0018\u00010\bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\t\u001a\u0004\u0018\u00010\nX\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u000f"}, d2 = {"Lcom/sysadex/sevennujoom/union/views/UnionEditTextLayout;", "Landroid/widget/RelativeLayout;", "context", "Landroid/content/Context;", "attrs", "Landroid/util/AttributeSet;", "(Landroid/content/Context;Landroid/util/AttributeSet;)V", "mPaint", "Landroid/graphics/Paint;", "mSweepGradient", "Landroid/graphics/SweepGradient;", "onDraw", "", "canvas", "Landroid/graphics/Canvas;", "7Nujoom_haahi_googleRelease"})
public final class UnionEditTextLayout extends RelativeLayout {
    private SweepGradient mSweepGradient;
    private Paint mPaint;
    private HashMap viewCache;

    public UnionEditTextLayout(@Nullable Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(@NotNull Canvas canvas) {
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        super.onDraw(canvas);
        this.mSweepGradient = new SweepGradient(this.getWidth() / 2.0F, (float)this.getHeight() / 2.0F, new int[]{(int)4294305112L, (int)4294956292L, (int)4289628458L, (int)4293978773L, (int)4290550065L, (int)4294305112L}, new float[]{0.0F, 0.2F, 0.4F, 0.6F, 0.8F, 1.0F});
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
        canvas.drawRoundRect(new RectF(0.0F, 0.0F, (float)this.getWidth(), (float)this.getHeight()), ScreenUtils.dpToPxFloat(2.0F), ScreenUtils.dpToPxFloat(2.0F), this.mPaint);
        paint = this.mPaint;
        if(this.mPaint == null) {
            Intrinsics.throwNpe();
        }

        paint.setShader((Shader)null);
        paint = this.mPaint;
        if(this.mPaint == null) {
            Intrinsics.throwNpe();
        }

        paint.setColor((int)4294961862L);
        canvas.drawRoundRect(new RectF(ScreenUtils.dpToPxFloat(2.0F), ScreenUtils.dpToPxFloat(2.0F), (float)this.getWidth() - ScreenUtils.dpToPxFloat(2.0F), (float)this.getHeight() - ScreenUtils.dpToPxFloat(2.0F)), ScreenUtils.dpToPxFloat(2.0F), ScreenUtils.dpToPxFloat(2.0F), this.mPaint);
    }

    // Looks up a child view by id once and keeps it for later calls
    public View getCachedView(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public void clearCachedViews() {
        if(this.viewCache != null) {
            this.viewCache.clear();
        }

    }
}
