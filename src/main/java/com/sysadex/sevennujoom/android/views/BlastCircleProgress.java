/*
 * Draws a 254-degree ring gauge with a gradient-filled progress arc and a small white dot at the
 * moving end of the fill. Starting values come from styled attributes in the constructor; later
 * setProgress clamps small values, redraws and tells a listener about change or completion.
 * Direction depends on MyApplication.isRtlLayout: in RTL the fill grows clockwise from the ring's
 * start, otherwise it is anchored at the ring's end and grows back toward the start. The radius is
 * recomputed from the measured width on each draw, so the radius attribute holds only until the
 * first draw.
 */
package com.sysadex.sevennujoom.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.sysadex.haahi.R;

import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.TextHelper;

public class BlastCircleProgress extends View {
    private Paint backgroundPaint;
    private Paint gradientCirclePaint;
    private Paint dotCirclePaint;
    private float progress;
    private int max;
    private int circleWidth;
    private int width;
    private int height;
    private RectF oval;
    private int radius;

    private boolean reset = false;

    public BlastCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by index: 0 ring width (default 20px), 1 max (100), 2 progress (0),
        // 3 radius (120px).
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.myattrs);
        progress = mTypedArray.getInteger(2, 0);
        max = mTypedArray.getInteger(1, 100);
        circleWidth = mTypedArray.getDimensionPixelOffset(0, 20);
        radius = mTypedArray.getDimensionPixelOffset(3, 120);

        initPaint();

        oval = new RectF();

        mTypedArray.recycle();
    }

    private void initPaint() {
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setDither(true);
        backgroundPaint.setStrokeJoin(Paint.Join.ROUND);

        gradientCirclePaint = new Paint();
        gradientCirclePaint.setStyle(Paint.Style.STROKE);
        gradientCirclePaint.setAntiAlias(true);
        gradientCirclePaint.setColor(Color.LTGRAY);

        dotCirclePaint = new Paint();
        dotCirclePaint.setStyle(Paint.Style.STROKE);
        dotCirclePaint.setAntiAlias(true);
        dotCirclePaint.setColor(Color.LTGRAY);
    }


    /**
     * Sweep of the dot in degrees; with round caps a 0.3-degree arc renders as a dot about
     * dotDiameter wide.
     */
    float dotAngle = 0.3f;
    float dotDiameter;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (reset) {
            canvas.drawColor(Color.TRANSPARENT);
            reset = false;
        }
        width = getMeasuredWidth();//得到view的宽
        height = getMeasuredHeight();//得到view的高
        // For example width 300 and ring width 20 give radius 130, so the stroke's outer edge sits
        // 10px inside the view edge.
        radius = width / 2 - circleWidth;

        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setStrokeWidth(circleWidth);
        //画大圆环
        oval.set(width / 2 - radius, height / 2 - radius, width / 2 + radius, height / 2 + radius);
        backgroundPaint.setColor(TextHelper.parseColor("0x33000000"));
        // The ring runs clockwise from 143 to 397 degrees, leaving a 106-degree gap centred on the
        // bottom at 90 degrees.
        int startCircle = 143;
        int angle = 254;

        canvas.drawArc(oval, startCircle, angle, false, backgroundPaint);
        int firstColor;
        int endColor;
        float startProgress;
        float handStartProgress;
        gradientCirclePaint.setStrokeWidth(circleWidth);
        gradientCirclePaint.setStrokeCap(Paint.Cap.ROUND);
        if (MyApplication.isRtlLayout) {
            firstColor = TextHelper.parseColor("0xffffd800");
            endColor = TextHelper.parseColor("0xffff6700");
            startProgress = startCircle;
            // For progress 50 of 100 the sweep is 127, so the fill covers 143 to 270 and the dot
            // sits at 269.7.
            handStartProgress = (progress / max) * angle + startCircle - dotAngle;
        } else {
            firstColor = TextHelper.parseColor("0xffff6700");
            endColor = TextHelper.parseColor("0xffffd800");
            // Same example: the fill starts at 143 + 127 = 270 and ends at 397, the ring's end,
            // with the dot at 270.3.
            startProgress = startCircle + ((1 - progress / max) * angle);
            handStartProgress = dotAngle + startProgress;
        }

        Shader shader = null;
        // At 3 progress units or less, an absolute value not scaled by max, a short vertical
        // linear gradient replaces the sweep gradient.
        if (progress <= 3) {
            shader = new LinearGradient(0, 0, 0, radius * 0.3f, new int[]{
                    TextHelper.parseColor("0xffffd800"), TextHelper.parseColor("0xffff6700")}, null, Shader.TileMode.MIRROR);
            gradientCirclePaint.setShader(shader);
        } else {
            // The sweep runs firstColor to endColor over the fraction of the full circle the fill
            // covers, then back to firstColor; for 50 of 100 endColor sits at 127/360, about 0.35.
            // Rotating by startProgress puts position 0 at the fill's start.
            shader = new SweepGradient(getMeasuredWidth() / 2, getMeasuredHeight() / 2, new int[]{firstColor, endColor, firstColor}, new float[]{0f, (progress / max) * angle / 360, 1f});
            Matrix matrix = new Matrix();
            matrix.preRotate(startProgress, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
            shader.setLocalMatrix(matrix);
            gradientCirclePaint.setShader(shader);
        }
        canvas.drawArc(oval, startProgress, (progress / max) * angle, false, gradientCirclePaint);
        dotDiameter = circleWidth / 4f;
        //画小圆点
        dotCirclePaint.setStrokeWidth(dotDiameter);
        dotCirclePaint.setStrokeCap(Paint.Cap.ROUND);
        dotCirclePaint.setColor(Color.WHITE);
        canvas.drawArc(oval, handStartProgress, dotAngle, false, dotCirclePaint);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //取到view的宽高
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Uses the spec sizes as given, so a wrap_content view takes the full size the parent
        // offers.
        setMeasuredDimension(width, height);
    }

    private ProgressChangeListener listener = null;

    /**
     * 设置进度条变化的监听器
     */
    public void setProgressChangeListener(ProgressChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 设置进度条进度
     */
    public void setProgress(float progress) {
        // Values at or below 0.1, negatives included, are stored as 0.1.
        if (progress <= 0.1) {
            this.progress = 0.1f;
        } else {
            this.progress = progress;
        }
        invalidate();
        if (listener != null) {
            // Completion is judged on the stored value reaching max, while the listener receives
            // the caller's unclamped argument.
            if (max <= this.progress) {
                listener.onComplete(progress);
            } else {
                listener.ProgressChange(progress);
            }
        }
    }

    public interface ProgressChangeListener {
        /**
         * 当进度条变化时
         */
        void ProgressChange(float progress);

        /**
         * 当进度条完成时
         */
        void onComplete(float progress);
    }

    /**
     * 进度条重置
     */
    public void reset() {//清空画布
        // Sets progress to 0 directly, bypassing the 0.1 clamp; at 0 the fill has zero sweep and
        // the linear-gradient branch is used.
        reset = true;
        this.progress = 0;
        invalidate();
    }
}
