/*
 * Draws a level number as digit bitmaps on top of an ImageView's own image. init loads drawable
 * IDs from icon_num_arr, where the index is the digit value. setLevel splits the level into up to
 * three digits, caches their bitmaps and invalidates. draw paints the base image first, then each
 * digit around the horizontal center. Each digit is centered BOTTOM_MARGIN px above the view's
 * middle.
 */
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

    /**
     * X offset right of center for a units digit drawn alone.
     */
    private static final int CENTER_MARGIN = 20;
    /**
     * Raises every digit this many pixels above the vertical center.
     */
    private static final int BOTTOM_MARGIN = 10;
    /**
     * Tens digits start this far left of center, and hundreds digits sit twice this far left of
     * center.
     */
    private static final int LEFT_MARGIN = 5;
    /**
     * Drawable resource per digit value. An entry that is not a resource holds -1.
     */
    int[] drawableIds;

    /**
     * Units, tens and hundreds digit bitmaps. A null bitmap is skipped in draw.
     */
    Bitmap unitsImg, tensImg, imgB;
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
        // Filtering and dithering smooth scaled bitmaps.
        imgPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    }

    /**
     * Nothing happens when the digit array is empty. Below 100 the level is split into digits: 57
     * gives units 7 in unitsImg and tens 5 in tensImg.
     */
    public void setLevel(int level) {
        if (drawableIds == null || drawableIds.length < 1) {
            return;
        }
        // The level must be non-negative, and level / 100 must be a valid index into drawableIds.
        if (level < 10) {
            unitsImg = getBitmapByNum(level);
            tensImg = null;
            imgB = null;
        } else if (level < 100) {
            unitsImg = getBitmapByNum(level % 10);
            tensImg = getBitmapByNum(level / 10);
            imgB = null;
        } else {
            // For example, 123 gives units 3, tens 2 and hundreds 1.
            unitsImg = getBitmapByNum(level % 10);
            tensImg = getBitmapByNum((level / 10) % 10);
            imgB = getBitmapByNum(level / 100);
        }
        invalidate();
    }

    private Bitmap getBitmapByNum(int ones) {
        // The drawable at each digit's entry must be a BitmapDrawable, or this cast throws.
        BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(drawableIds[ones]);
        return bd != null ? bd.getBitmap() : null;
    }

    @Override
    public void draw(Canvas canvas) {
        // The base image is drawn first so the digits land on top of it.
        super.draw(canvas);
        drawHundreds(canvas);
        drawTens(canvas);
        drawUnits(canvas);
    }

    private void drawHundreds(Canvas canvas) {
        // For example, with width 100 and a 20px digit, x = 50 − 10 − 20 = 20, so the digit spans
        // 20–40.
        if (imgB != null) {
            // The hundreds digit ends LEFT_MARGIN px before the tens digit starts.
            canvas.drawBitmap(imgB, getWidth() / 2 - LEFT_MARGIN * 2 - imgB.getWidth(),
                    getHeight() / 2 - BOTTOM_MARGIN - imgB.getHeight() / 2, imgPaint);
        }
    }

    private void drawTens(Canvas canvas) {
        if (tensImg != null) {
            // The vertical position is the same for every digit. For example, height 80 and a 20px
            // digit gives y = 40 − 10 − 10 = 20.
            canvas.drawBitmap(tensImg, getWidth() / 2 - LEFT_MARGIN,
                    getHeight() / 2 - BOTTOM_MARGIN - tensImg.getHeight() / 2, imgPaint);
        }
    }

    private void drawUnits(Canvas canvas) {

        if (unitsImg != null) {
            if (tensImg != null) {
                // The units digit starts tensImg.getWidth() right of center, which leaves a
                // LEFT_MARGIN gap. Example: width 100 with 20px digits puts tens at x 45–65 and
                // units at x 70.
                canvas.drawBitmap(unitsImg, getWidth() / 2 + tensImg.getWidth(),
                        getHeight() / 2 - BOTTOM_MARGIN - unitsImg.getHeight() / 2, imgPaint);
            } else {

                // A lone digit starts 20px right of center. For example, width 100 gives x = 70.
                canvas.drawBitmap(unitsImg, getWidth() / 2 + CENTER_MARGIN,
                        getHeight() / 2 - BOTTOM_MARGIN - unitsImg.getHeight() / 2, imgPaint);
            }
        }
    }
}
