/*
 * Draws a TextView's text with a vertical linear gradient. setGradient stores the colors and stops
 * and then invalidates. On every draw, onDraw builds a new LinearGradient on the view's own paint
 * before TextView draws. Passing null colors removes the shader.
 */
package com.sysadex.sevennujoom.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sysadex.haahi.R;


public class GradientTextView extends TextView {
    private boolean paintGradient;
    private Paint m_TextPaint = null;
    private int[] colors;
    private float[] positions;

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_TextPaint = getPaint();
        TypedArray array =
            context.obtainStyledAttributes(attrs, R.styleable.strokeTextView);
        if (array != null) array.recycle();
    }

    public void setGradient(int[] colors, float[] positions) {
        this.colors = colors;
        this.positions = positions;
        // Only colors decides whether the gradient is used; positions may be null, which makes
        // LinearGradient space the colors evenly.
        paintGradient = this.colors != null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paintGradient) {
            // The gradient runs from y 0 to the text size with CLAMP. With a 40px text size,
            // anything drawn below y 40 takes the last color.
            LinearGradient linearGradient =
                new LinearGradient(0f, 0f, 0f, m_TextPaint.getTextSize(), colors, positions, Shader.TileMode.CLAMP);
            m_TextPaint.setShader(linearGradient);
        } else {
            m_TextPaint.setShader(null);
        }
        super.onDraw(canvas);
    }

}
