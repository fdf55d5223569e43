package com.miraro.chatbot.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image being uploaded: the part not yet sent is dimmed and the percent shown over it. 101
 * means done, and the image shows plain.
 */
public class ProcessImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private volatile int progress = 0;

    public ProcessImageView(Context context) {
        super(context);
    }

    public ProcessImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * May be called from any thread.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress > 100) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        paint.setColor(Color.argb(150, 0, 0, 0));
        canvas.drawRect(0, height * progress / 100f, width, height, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(height / 6f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(progress + "%", width / 2f, height / 2f, paint);
    }
}
