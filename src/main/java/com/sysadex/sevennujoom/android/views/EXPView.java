/*
 * Draws a circular progress ring with a green sweep gradient starting at twelve o'clock, plus a
 * percent label just outside the ring at the arc's end. progress holds the target value. startAnim
 * makes onDraw raise progressAnim by one per frame and invalidate again until it passes progress,
 * and draw shows progressAnim meanwhile. updateProgress jumps straight to a value and stops any
 * running count. The view measures itself as a square wide enough for the ring plus a label on
 * each side.
 */
package com.sysadex.sevennujoom.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.ScreenUtils;

/**
 * @Description Progress
 */
public class EXPView extends View {

  /**
   * Both are in dp: the gap between ring and label, and the width of the slot the label is centred
   * in.
   */
  private static final int TAG_SPAN = 3;
  private static final int TAG_WIDTH = 21;

  private static final int[] GRADIENT_COLORS =
      new int[] {0xff9deb59, 0xff38d3a7, 0xff9deb59};

  /**
   * Defaults in dp, converted to pixels in the constructor; progress is a percentage, and 100
   * closes the ring exactly.
   */
  int radius = 40;
  int progress = 0;
  int fontSize = 7;
  int strokeWidth = 4;

  int progressAnim = 0;
  boolean isAniming = false;

  Paint paint;

  public EXPView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Converted first so radius is in pixels; an expView_radius attribute, when set, then replaces
    // it.
    radius = dip2px(context, radius);
    TypedArray array = context.obtainStyledAttributes(attrs,
        R.styleable.expView);
    // Walks only the attributes actually present in the XML.
    final int N = array.getIndexCount();
    for (int i = 0; i < N; i++) {
      int attr = array.getIndex(i);
      switch (attr) {
        case R.styleable.expView_radius:
          radius = (int) array.getDimension(attr, (int) TypedValue.applyDimension(
              TypedValue.COMPLEX_UNIT_DIP, radius, getResources()
                  .getDisplayMetrics()));
          break;
      }
    }
    array.recycle();

    fontSize = dip2px(context, fontSize);
    strokeWidth = dip2px(context, strokeWidth);

    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStrokeWidth(strokeWidth);
    paint.setTextSize(fontSize);
    paint.setColor(Color.BLACK);
  }

  public int getProgress() {
    return progress;
  }

  public void setProgress(int progress) {
    this.progress = progress;
  }

  @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);
    if (isInEditMode()) {
      return;
    }

    // super.draw has already run onDraw, which advanced progressAnim for this frame, so con is the
    // animated count while animating and progress otherwise.
    int con = this.progress;
    if (isAniming)
      con = progressAnim;

    Point position = new Point(getWidth() / 2, getHeight() / 2);

    // The stroke is centred on this radius, so adding half the stroke keeps the ring's inner edge
    // at radius.
    final int CIRCLE_RADIUS = radius + (strokeWidth / 2);

    // 进度条背景圆环
    paint.setStyle(Style.STROKE);
    paint.setColor(0xff303030);
    canvas.drawCircle(position.x, position.y, CIRCLE_RADIUS, paint);

    SweepGradient gradient = new SweepGradient(position.x, position.y, GRADIENT_COLORS,
        null);
    Matrix matrix = new Matrix();
    matrix.setRotate(-90, position.x, position.y);//旋转后和百分比对上
    gradient.setLocalMatrix(matrix);

    paint.setShader(gradient);
    paint.setStyle(Style.STROKE);
    RectF oval =
        new RectF(position.x - CIRCLE_RADIUS, position.y - CIRCLE_RADIUS, position.x
            + CIRCLE_RADIUS, position.y + CIRCLE_RADIUS);

    // Sweep in degrees, by integer arithmetic: 25% gives 90, and 33% gives 11880 / 100 = 118.
    int progress = con * 360 / 100;
    canvas.drawArc(oval, -90, progress, false, paint);
    paint.setShader(null);
    paint.setStyle(Style.FILL);

    // Angle of the arc end from three o'clock. Up to 90 the canvas turns by it and the label goes
    // right of the ring; past 90 the angle is turned by 180 and the label goes left, so text is
    // never upside down. At 75% the sweep is 270, rotate becomes 180 then 0, and the label sits
    // unrotated at nine o'clock.
    int rotate = -90 + progress;
    boolean isLeft = false;
    if (rotate > 90) {
      rotate = rotate - 180;
    } else {
      isLeft = true;
    }
    String percentText = con + "%";

    if (rotate != 0)
      canvas.rotate(rotate, position.x, position.y);

    int textMetrics = (int) paint.measureText(percentText);
    Point pos = new Point();
    // The baseline is dropped by half the font size so the text sits near the horizontal line
    // through the centre.
    pos.y += position.y + fontSize / 2;

    Point tagPos = new Point();
    tagPos.y += position.y;

    if (isLeft) {
      // Right side: start past the ring and the TAG_SPAN gap, then centre the text within the
      // TAG_WIDTH slot.
      pos.x =
          position.x + radius + strokeWidth + dip2px(getContext(), TAG_SPAN) + (dip2px(
              getContext(), TAG_WIDTH) - textMetrics) / 2;
      Matrix m = new Matrix();
      m.postScale(-1, 1);
      tagPos.x = position.x + radius + strokeWidth + dip2px(getContext(), TAG_SPAN);
    } else {
      // Left side mirrors the right: the slot ends TAG_SPAN before the ring and the text is
      // centred in it.
      pos.x =
          position.x - (radius + strokeWidth) - dip2px(getContext(), TAG_SPAN) - (textMetrics + dip2px(
              getContext(), TAG_WIDTH)) / 2;
      tagPos.x = position.x - (radius + strokeWidth) - dip2px(getContext(), TAG_SPAN);
    }
    canvas.drawText(percentText, pos.x, pos.y, paint);

    // Turns the canvas back so drawing after this method is not rotated.
    if (rotate != 0)
      canvas.rotate(-rotate, position.x, position.y);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    Logger.info("EXPView", "isAniming=" + isAniming + ";progress=" + progress +
        ";progressAnim=" + progressAnim);

    // Each frame adds one percent. For a target of 50 the frames show 1 to 50; the next frame
    // passes 50, clears isAniming and draws progress, and the frame after that stops invalidating.
    if (isAniming) {
      progressAnim++;
      if (progressAnim > progress)
        isAniming = false;
      invalidate();
    }

  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Ring diameter plus a label slot on each side, used for both dimensions so the view is
    // square; in dp the defaults give (40 + 4) × 2 + (3 + 21) × 2 = 136.
    int width = (radius + strokeWidth) * 2;
    width += dip2px(getContext(), TAG_SPAN + TAG_WIDTH) * 2;
    int viewWidth = getMeasureSize(width, widthMeasureSpec);
    int viewHeight = getMeasureSize(width, heightMeasureSpec);
    setMeasuredDimension(viewWidth, viewHeight);
  }

  /**
   * EXACTLY takes the parent's size, AT_MOST caps the wanted size at it, and UNSPECIFIED keeps the
   * wanted size.
   */
  private int getMeasureSize(int defaultSize, int measureSpec) {
    int mySize = defaultSize;
    int specSize = View.MeasureSpec.getSize(measureSpec);
    int specMode = View.MeasureSpec.getMode(measureSpec);
    switch (specMode) {
      case View.MeasureSpec.UNSPECIFIED:
        mySize = defaultSize;
        break;
      case View.MeasureSpec.AT_MOST:
        mySize = Math.min(defaultSize, specSize);

        break;
      case View.MeasureSpec.EXACTLY:
        mySize = specSize;
        break;
    }
    return mySize;
  }

  public int dip2px(Context context, float dpValue) {
    return ScreenUtils.dpToPxWithContext(context, dpValue);
  }

  /**
   * Counts up from 0 toward the stored progress, so that value should be set with setProgress
   * first; updateProgress would end the count.
   */
  public void startAnim() {
    Logger.info("EXPView", "start anim");
    isAniming = true;
    progressAnim = 0;
    invalidate();
  }

  /**
   * Stores the value, cancels any running count and redraws at once, where setProgress only stores
   * it.
   */
  public void updateProgress(int progress) {
    this.progress = progress;
    isAniming = false;
    progressAnim = this.progress;
    invalidate();
  }
}
