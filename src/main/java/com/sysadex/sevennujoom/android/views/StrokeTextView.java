/*
 * Draws TextView text with an outline. When stroking is on, each draw first renders the text in
 * the stroke colour with a widened, stroked, fake-bold paint, then restores the normal colour and
 * paint and draws the text again on top. The constructor reads the flag, colour and width from XML
 * attributes, and setStrokeColor turns stroking on at runtime. Both passes work on the TextView's
 * own paint and current colour, reached through reflection on its private fields.
 */
package com.sysadex.sevennujoom.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sysadex.haahi.R;


import java.lang.reflect.Field;

public class StrokeTextView extends TextView
{
	/**
	 * The TextView's own paint, fetched in loadTextPaint; changing it changes what super.onDraw
	 * draws.
	 */
	private Paint m_TextPaint;
	private boolean DEFAULT_PAINT_STROKE = false;
	private float DEFAULT_STROKE_WIDTH = 1f;
	private int DEFAULT_STROKE_COLOR = 0;
	private boolean paintStroke;
	private float strokeWidth;
	private int strokeColor;

	public StrokeTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		loadTextPaint();

		TypedArray localTypedArray = null;
		// Indices 0, 1 and 2 read stroke flag, colour and width. They must match the attribute
		// order in R.styleable.strokeTextView.
		localTypedArray = context.obtainStyledAttributes(attrs, R.styleable.strokeTextView);

		if (localTypedArray != null)
		{
			paintStroke = localTypedArray.getBoolean(0, DEFAULT_PAINT_STROKE);
			strokeWidth = localTypedArray.getDimension(2, DEFAULT_STROKE_WIDTH);
			strokeColor = localTypedArray.getColor(1, DEFAULT_STROKE_COLOR);
			localTypedArray.recycle();
		}

	}

	/**
	 * Also turns stroking on, but triggers no redraw, so the colour shows on the next draw.
	 */
	public void setStrokeColor(int strokeColor)
	{
		this.strokeColor = strokeColor;
		paintStroke = true;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{

		// Outline pass first; the paint is then restored so that the plain pass below draws the
		// fill inside the outline.
		if (this.paintStroke == true)
		{
			int currentTextColor = getCurrentTextColor();
			setTextColorUseReflection(strokeColor);
			m_TextPaint.setStrokeWidth(strokeWidth);// 描边宽度
			m_TextPaint.setStyle(Paint.Style.FILL_AND_STROKE);// 描边种类
			m_TextPaint.setFakeBoldText(true);// 外层text采用粗体
			super.onDraw(canvas);
			setTextColorUseReflection(currentTextColor);
			m_TextPaint.setStrokeWidth(0);// 内层text采用默认画笔
			m_TextPaint.setStyle(Paint.Style.FILL);
			m_TextPaint.setFakeBoldText(false);
		}

		super.onDraw(canvas);
	}

	/**
	 * Writes the colour field directly, so it changes only for this draw without going through
	 * setTextColor.
	 */
	private void setTextColorUseReflection(int color)
	{

		try
		{
			Field textColorField;
			textColorField = TextView.class.getDeclaredField("mCurTextColor");
			textColorField.setAccessible(true);
			textColorField.set(this, color);
			textColorField.setAccessible(false);
		} catch (NoSuchFieldException e)
		{
			e.printStackTrace();
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}

	}

	private void loadTextPaint()
	{
		try
		{
			Field pf;
			pf = TextView.class.getDeclaredField("mTextPaint");
			pf.setAccessible(true);
			m_TextPaint = (Paint) pf.get(this);
			pf.setAccessible(false);
		} catch (NoSuchFieldException e)
		{
			e.printStackTrace();
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
	}
}
