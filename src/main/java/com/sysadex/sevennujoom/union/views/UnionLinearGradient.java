/*
 * A LinearLayout that draws a horizontal progress bar. setProgress clamps the value to the range 0
 * to 1 and schedules a redraw. onDraw fills a rounded rectangle whose width is the view width
 * times progress, growing from the left, or from the right under MyApplication.isRtlLayout. After
 * each draw it reports the filled width and the total width to an optional DrawProgressCallback.
 */
package com.sysadex.sevennujoom.union.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.ScreenUtils;

public class UnionLinearGradient extends LinearLayout {
    private Paint progressPaint;
    private LinearGradient progressGradient;
    private float progress;
    /**
     * Invoked after every draw with a nonzero width, including when progress is 0.
     */
    private DrawProgressCallback drawCallback;

    public UnionLinearGradient(Context context) {
        super(context);
        init(context);
    }

    public UnionLinearGradient(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UnionLinearGradient(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public UnionLinearGradient(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * All four constructors route here. It currently sets nothing up, so the paint is only created
     * inside onDraw.
     */
    private void init(Context context) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before layout the width is 0. Nothing is drawn and the callback is not notified.
        if (getWidth()==0)
            return ;

        // The gradient spans the whole view rather than only the filled part, so the colours stay
        // fixed in place as the bar grows. A progress of 0 draws no bar.
        if (progress > 0){
            progressGradient = new LinearGradient(0, 0, getWidth() * 1f, getHeight() * 1f, new int[]{0xFF85542C, 0xFFFFEE90, 0xFFC69751, 0xFF965D28, 0xFFF2E48B, 0xFF85542C}, new float[]{0f, 0.2f, 0.4f, 0.6f, 0.8f, 1f}, Shader.TileMode.CLAMP);
            progressPaint = new Paint();
            progressPaint.setAntiAlias(true);
            progressPaint.setShader(progressGradient);
            RectF progressRect;
            // Right-to-left layouts fill from the right edge
            if (MyApplication.isRtlLayout){
                // With a width of 300 and progress 0.4, the bar runs from x = 180 to x = 300.
                progressRect = new RectF(getWidth()-(getWidth() * progress), 0, getWidth(), getHeight());
            }else{
                // With a width of 300 and progress 0.4, the bar runs from x = 0 to x = 120.
                progressRect = new RectF(0, 0, getWidth() * progress, getHeight());
            }
            canvas.drawRoundRect(progressRect, ScreenUtils.dpToPxFloat(2), ScreenUtils.dpToPxFloat(2), progressPaint);
        }
        // Reports the filled width in pixels, e.g. 120 of 300 for progress 0.4.
        if (drawCallback != null)
            drawCallback.onDrawProgress(getWidth() * progress,getWidth());
    }

    public void setProgress(float progress) {
        // Out-of-range input is clamped, e.g. -0.2 becomes 0 and 1.5 becomes 1. postInvalidate
        // lets this be called from any thread.
        if (progress < 0)
            progress = 0;
        else if (progress > 1)
            progress = 1;
        this.progress = progress;
        postInvalidate();
    }

    /**
     * Passing null stops the callbacks.
     */
    public void setDrawSuccessCallback(DrawProgressCallback callBack) {
        drawCallback = callBack;
    }

    /**
     * Receives the filled width and the total width, both in pixels, after each draw.
     */
    public static interface DrawProgressCallback {
        void onDrawProgress(float progressWidth,float totalWidth);
    }
}
