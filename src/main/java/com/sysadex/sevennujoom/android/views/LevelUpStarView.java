package com.sysadex.sevennujoom.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sysadex.haahi.R;

public class LevelUpStarView extends ImageView {

    private static final int CENTER_MARGIN = 20;
    private static final int BOTTOM_MARGIN = 10;
    private static final int LEFT_MARGIN = 5;
    /**
     * Resource ids indexed by digit: entry n is the image for digit n. getResourceId yields -1 for
     * an entry that is not a resource.
     */
    int[] drawableIds;

    Bitmap imgG, imgS, imgB;
    Paint imgPaint;

    public LevelUpStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LevelUpStarView(Context context) {
        super(context);
        init();
    }

    public LevelUpStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        TypedArray ta = getResources().obtainTypedArray(R.array.icon_num_arr);

        drawableIds = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            drawableIds[i] = ta.getResourceId(i, -1);
        }
        ta.recycle();
        imgPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    }

    /**
     * Nothing happens when the digit array is empty. Below 100 the level is split into digits: 57
     * gives units 7 in imgG and tens 5 in imgS.
     */
    public void setLevel(int level) {
        if (drawableIds == null || drawableIds.length < 1) {
            return;
        }
        if (level < 10) {
            imgG = getBitmapByNum(level);
            imgS = null;
        } else if (level < 100) {
            imgG = getBitmapByNum(level % 10);
            imgS = getBitmapByNum(level / 10);
        } else {
            imgG = getBitmapByNum(level % 10);
            imgS = getBitmapByNum((level / 10) % 10);
            imgB = getBitmapByNum(level / 100);
        }
        invalidate();
    }

    private Bitmap getBitmapByNum(int ones) {
        // Every entry of icon_num_arr must be a bitmap drawable, or this cast throws.
        BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(drawableIds[ones]);
        return bd != null ? bd.getBitmap() : null;
    }

    /**
     * The digits are painted over the ImageView's own image, so super.draw must run first.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        drawImgS(canvas);
        drawImgG(canvas);
    }

    private void drawImgS(Canvas canvas) {
        if (imgS != null) {
            // The tens digit starts LEFT_MARGIN px left of center. All offsets are raw pixels, not
            // dp, and digits are centered BOTTOM_MARGIN px above the middle.
            canvas.drawBitmap(imgS, getWidth() / 2 - LEFT_MARGIN,
                    getHeight() / 2 - BOTTOM_MARGIN - imgS.getHeight() / 2, imgPaint);
        }
    }

    private void drawImgG(Canvas canvas) {

        if (imgG != null) {
            if (imgS != null) {
                // The units digit starts imgS.getWidth() right of center, which leaves a
                // LEFT_MARGIN gap. Example: width 100 with 20px digits puts tens at x 45–65 and
                // units at x 70.
                canvas.drawBitmap(imgG, getWidth() / 2 + imgS.getWidth(),
                        getHeight() / 2 - BOTTOM_MARGIN - imgG.getHeight() / 2, imgPaint);
            } else {

                canvas.drawBitmap(imgG, getWidth() / 2 + CENTER_MARGIN,
                        getHeight() / 2 - BOTTOM_MARGIN - imgG.getHeight() / 2, imgPaint);
            }
        }
    }
}
