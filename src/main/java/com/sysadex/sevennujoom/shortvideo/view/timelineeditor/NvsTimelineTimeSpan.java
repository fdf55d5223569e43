/*
 * Draws a selection bar for a timeline: a left and a right handle bitmap with a translucent band
 * between them, which the user resizes by dragging either handle. A drag moves the view's own left
 * or right edge through layout(), clamps it to the parent range from 0 to maxWidth while keeping a
 * minimum width, stores the new edge in leftPos or rightPos, and reports it to the matching
 * listener. These positions are in the parent's coordinates and stay 0 until the first drag.
 */
package com.sysadex.sevennujoom.shortvideo.view.timelineeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.sysadex.haahi.R;

public class NvsTimelineTimeSpan extends View
{
    private int leftPos = 0;
    private int rightPos = 0;
    /**
     * Raw screen x of the last processed touch. Raw coordinates are used because the view moves
     * under the finger, which would skew view-local x between events.
     */
    int dragStartX;
    /**
     * Sets both the touch width and the drawn width of each handle. The constructor replaces the
     * 60 default with one sixth of the handle bitmap's width.
     */
    private int handleWidth = 60;

    private boolean leftDragging = false;
    private boolean rightDragging = false;
    /**
     * Decoding in a field initializer works because Java runs field initializers after
     * super(context), so getResources() already has a context. Both handles use the same drawable.
     */
    private Bitmap leftHandle = BitmapFactory.decodeResource(getResources(),R.drawable.sv_ic_crop_video);
    private Bitmap rightHandle = BitmapFactory.decodeResource(getResources(),R.drawable.sv_ic_crop_video);
    private OnLeftPosChangeListener leftListener;
    private OnRightPosChangeListener rightListener;

    /**
     * Right-most edge the span may reach, in the parent's coordinates, as passed to the
     * constructor.
     */
    private int maxWidth;

    public NvsTimelineTimeSpan(Context context,int maxWidth)
    {
        super(context);
        handleWidth = leftHandle.getWidth()/6;
        this.maxWidth = maxWidth;
    }

    public int getLeftPos()
    {
        return leftPos;
    }

    public int getRightPos()
    {
        return rightPos;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(0xff0000ff);
        RectF leftRF = new RectF(0,0,handleWidth,getHeight());
        canvas.drawBitmap(leftHandle, null, leftRF, paint );
        paint.setColor(Color.parseColor("#805db5ff"));
        // The band fills only the space between the two handle rectangles and is drawn in a
        // semi-transparent blue.
        canvas.drawRect(handleWidth,0,getWidth()-handleWidth,getHeight(), paint );
        paint.setColor(0xff0000ff);
        RectF rightRF = new RectF(getWidth()-handleWidth,0,getWidth(),getHeight());
        canvas.drawBitmap(rightHandle,null,rightRF, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                // A left drag starts only inside the left handle strip. If the view is narrower
                // than two handles, both tests can pass and both edges drag at once.
                if (event.getX() < handleWidth && event.getY() < getHeight())
                {
                    // Stops a parent, such as a scrolling timeline, from taking over the gesture
                    // while a handle is held.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    dragStartX = (int) event.getRawX();
                    leftDragging = true;
                }

                if (getWidth() - event.getX() < handleWidth && event.getY() < getHeight())
                {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    dragStartX = (int) event.getRawX();
                    rightDragging = true;
                }

                break;
            }

            case MotionEvent.ACTION_MOVE:
            {
                if (leftDragging)
                {
                    // The new left edge is the current edge plus the finger's movement since the
                    // last event. For example, left 100 with the finger moving from 300 to 320
                    // gives 120.
                    int newLeft = (int) event.getRawX() - dragStartX + getLeft();
                    if (newLeft < 0)
                    {
                        newLeft = 0;
                    }

                    // Keeps the band at least 50 pixels wide. This check runs after the zero
                    // clamp, so the gap wins: with right 400 and handleWidth 20, newLeft is capped
                    // at 330.
                    if (getRight() - handleWidth - newLeft < 50)
                    {
                        newLeft = getRight() - handleWidth - 50;
                    }

                    this.layout(newLeft, getTop(), getRight(), getBottom());
                    // Resetting the start point makes each move event apply only its own delta,
                    // because the view's edge has already moved.
                    dragStartX = (int) event.getRawX();
                    leftPos = newLeft;
                    // Both listeners must be set before a drag starts, because they are called
                    // without a null check.
                    leftListener.onLeftPosChanged(leftPos);
                }

                if (rightDragging)
                {
                    int newRight = (int) event.getRawX() - dragStartX + getRight();
                    if (newRight > maxWidth)
                    {
                        newRight = maxWidth;
                    }

                    // The minimum-width check runs after the maxWidth clamp, so it takes priority:
                    // with left 100 and handleWidth 20, newRight is at least 170.
                    if (newRight - getLeft() - handleWidth < 50)
                    {
                        newRight = getLeft() + handleWidth + 50;
                    }

                    this.layout(getLeft(), getTop(), newRight, getBottom());
                    dragStartX = (int) event.getRawX();
                    rightPos = newRight;
                    rightListener.onRightPosChanged(rightPos);
                }

                break;
            }

            case MotionEvent.ACTION_UP:
            {
                getParent().requestDisallowInterceptTouchEvent(false);
                leftDragging = false;
                rightDragging = false;
                break;
            }
        }

        // Consuming every event, including an ACTION_DOWN outside the handles, keeps this view
        // receiving the rest of the gesture.
        return true;
    }

    public void setOnChangeListener(OnLeftPosChangeListener listener)
    {
        this.leftListener = listener;
    }

    public void setOnChangeListener(OnRightPosChangeListener listener)
    {
        this.rightListener = listener;
    }

    public interface OnLeftPosChangeListener
    {
        void onLeftPosChanged(int leftPos);
    }

    public interface OnRightPosChangeListener
    {
        void onRightPosChanged(int rightPos);
    }

}
