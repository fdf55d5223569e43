/*
 * Draws a rounded-cap arc gauge: a background arc spanning arcAngle degrees centred on the top of
 * the view, overlaid by a second arc whose sweep is progress/max of arcAngle. Every setter stores
 * its value and calls invalidate, which this class overrides to rebuild the Paint before
 * redrawing, so a new stroke width reaches the painter. onMeasure sets the drawing rectangle inset
 * by half the stroke.
 */
package com.sysadex.sevennujoom.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sysadex.sevennujoom.android.util.ScreenUtils;

public class ArcProgress extends View {
	/**
	 * Bounds of the arc's oval, set in onMeasure and inset by half the stroke width so the whole
	 * stroke falls inside the view.
	 */
	private RectF rectF = new RectF();

	private Paint paint;

	private float progress = 0;
	private int max = 200;
	// 进度条颜色
	private int finishedStrokeColor = 0xffffd900;
	// 背景颜色
	private int unfinishedStrokeColor = 0x80ffffff;

	/**
	 * Total sweep in degrees; 288 leaves a 72-degree gap at the bottom.
	 */
	private float arcAngle = 288;

	private float strokeWidth = ScreenUtils.dipToPxTyped(2.0f);

	private float arcBottomHeight;
	
	public ArcProgress(Context context) {
		this(context, null);
	}

	public ArcProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ArcProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPainters();
	}

	protected void initPainters() {
		paint = new Paint();
		paint.setColor(finishedStrokeColor);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	public void invalidate() {
		// Rebuilding the paint here is what makes a new strokeWidth take effect; colors are set
		// again for each arc in onDraw.
		initPainters();
		super.invalidate();
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
		this.invalidate();
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		try{
			this.progress = progress;
			if (this.progress < 0) {
				this.progress = 0;
			}
			if (this.progress > getMax()) {
				// Values above max wrap around: with max 200, 250 becomes 50, while exactly 200 is
				// kept.
				this.progress %= getMax();
			}
			
			invalidate();	
		}catch(Exception e){
			
		}
		
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		// Zero or negative values are ignored, which keeps the divisor in onDraw positive.
		if (max > 0) {
			this.max = max;
			invalidate();
		}
	}

	public int getFinishedStrokeColor() {
		return finishedStrokeColor;
	}

	public void setFinishedStrokeColor(int finishedStrokeColor) {
		this.finishedStrokeColor = finishedStrokeColor;
		invalidate();
	}

	public int getUnfinishedStrokeColor() {
		return unfinishedStrokeColor;
	}

	public void setUnfinishedStrokeColor(int unfinishedStrokeColor) {
		this.unfinishedStrokeColor = unfinishedStrokeColor;
		invalidate();
	}

	public float getArcAngle() {
		return arcAngle;
	}

	public void setArcAngle(float arcAngle) {
		this.arcAngle = arcAngle;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		
		rectF.set(strokeWidth / 2f, strokeWidth / 2f, width - strokeWidth / 2f,
				MeasureSpec.getSize(heightMeasureSpec) - strokeWidth / 2f);
		
		// Depth of the arc's end points above the oval's bottom: half the width times (1 - cos of
		// half the gap); with 288 degrees half the gap is 36, giving about 0.19 of half the width.
		arcBottomHeight = (width / 2f * (float) (1 - Math.cos((360 - arcAngle) / 2f / 180f * Math.PI)));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Canvas angles run clockwise from 3 o'clock, so 270 is the top; with 288 the arc runs
		// from 126 to 414 (54) degrees.
		float startAngle = 270f - arcAngle / 2f;
		// For example, progress 50 of max 200 with 288 degrees gives a 72-degree sweep.
		float progressAngle = progress / (float) getMax() * arcAngle;
		float progressStartAngle = startAngle;
		if(progress==0){
			progressStartAngle= 0.01f;
		}
		paint.setColor(unfinishedStrokeColor);
		canvas.drawArc(rectF, startAngle, arcAngle, false, paint);
		
		paint.setColor(finishedStrokeColor);
		canvas.drawArc(rectF, progressStartAngle, progressAngle, false, paint);

		// Recomputed from the laid-out width only while it is still zero.
		if (arcBottomHeight == 0) {
			arcBottomHeight = (getWidth() / 2f * (float) (1 - Math.cos((360 - arcAngle) / 2f / 180f * Math.PI)));
		}
	}
}
