/*
 * Lets the user drag this view while dragEnabled is set, keeping it inside screenWidth by
 * screenHeight (display height minus the status bar), and on release slides it to the nearer side
 * edge. onTouch is registered on the view itself and moves it with View.layout during the drag. On
 * release it stores the final top in topMargin and hands the horizontal slide to animateToEdge,
 * which animates the start margin. A release less than 6 pixels horizontally from the press makes
 * onTouch return false, so onTouchEvent runs and fires OnDragViewClickListener.
 */
package com.sysadex.sevennujoom.link.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import com.sysadex.sevennujoom.android.constant.MyApplication;

public class LinkDragView extends FrameLayout implements View.OnTouchListener {

    private int viewLeft;
    private int viewTop;
    private int viewRight;
    /**
     * The raw touch position at the previous event, updated on every move, so each move applies
     * only the step since the last one.
     */
    private int downRawX;
    private int downRawY;

    /**
     * Raw x at ACTION_DOWN, kept unchanged for the click test on release.
     */
    private int pressRawX;
    private int releaseRawX;
    private ViewGroup.MarginLayoutParams layoutParams;
    private Context context;
    private OnDragViewClickListener clickListener;
    private int screenWidth;
    private int screenHeight;
    private boolean moved = false;
    /**
     * Defaults to false. While false, positions are still computed but the view is neither moved
     * nor snapped.
     */
    boolean dragEnabled;
    public LinkDragView(Context context) {
        this(context, null);
    }

    public LinkDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }


    public void setOnDragViewClickListener(OnDragViewClickListener listener){
        this.clickListener = listener;
    }

    /**
     * Overrides the bound computed in init; the clamp in onTouch and the snap in animateToEdge
     * both read it.
     */
    public void setScreenWidth(int width){
        this.screenWidth = width;
    }


    public void setScreenHeight(int height){
        this.screenHeight = height;
    }
    public void init(){
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels - getStatusBarHeight();
        setOnTouchListener(this);
    }

    public void setDrag(boolean drag){
        this.dragEnabled = drag;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                downRawX = (int)event.getRawX();
                downRawY = (int)event.getRawY();
                pressRawX = downRawX;
                break;

            case MotionEvent.ACTION_MOVE:
                 moved = true;
                // Example: with screenWidth 1080 and a view 200 wide, a left that moves to 950
                // gives right 1150. That right is clamped to 1080, so left becomes 880. Bounds are
                // compared with the view's coordinates in its parent.
                int offsetX = (int)event.getRawX() - downRawX;
                int offsetY = (int)event.getRawY() - downRawY;

                viewLeft = v.getLeft() + offsetX;
                viewTop = v.getTop() + offsetY;
                viewRight = v.getRight() + offsetX;
                int viewBottom = v.getBottom() + offsetY;

                if(viewLeft < 0){
                    viewLeft = 0;
                    viewRight = viewLeft + v.getWidth();
                }

                if(viewRight > screenWidth){
                    viewRight = screenWidth;
                    viewLeft = viewRight - v.getWidth();
                }

                if(viewTop < 0){
                    viewTop = 0;
                    viewBottom = viewTop + v.getHeight();
                }

                if(viewBottom > screenHeight - 0){
                    viewBottom = screenHeight - 0;
                    viewTop = viewBottom - v.getHeight();
                }

                // Moves are skipped while drag is off, but downRawX and downRawY still update so
                // that turning drag on mid-gesture does not jump.
                if (dragEnabled){
                    v.layout(viewLeft, viewTop, viewRight, viewBottom);
                }
                downRawX = (int)event.getRawX();
                downRawY = (int)event.getRawY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (moved && dragEnabled){
                    // View.layout positions are lost on the next layout pass, so the dragged top
                    // is kept in topMargin. layoutParams is first assigned here and later reused
                    // by animateToEdge.
                    layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
                    layoutParams.topMargin = viewTop;
                    setLayoutParams(layoutParams);
                }
                releaseRawX = (int)event.getRawX();
                // a release close to the press point counts as a click, not a drag
                if (Math.abs(pressRawX - releaseRawX) < 6) return false;
                if (dragEnabled){
                    // Snaps by the view's centre. For example, with left 300, width 200 and
                    // screenWidth 1080, the centre is 400, which is under 540, so the view goes to
                    // the left edge.
                    if (viewLeft + v.getWidth() / 2 < screenWidth / 2){
                        animateToEdge(viewLeft, screenWidth / 2, true);
                    }else{
                        animateToEdge(viewLeft, screenWidth / 2, false);
                    }
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.clickListener != null){
            this.clickListener.onClick();
        }
        return super.onTouchEvent(event);
    }

    public void  animateToEdge(int left,int right, boolean leftEdge){
        // Only the animated fraction is read; the animated values from left to right are never
        // used.
        ValueAnimator animator = ValueAnimator.ofFloat(left, right).setDuration(300);
        animator.addUpdateListener(animation -> {
            if (leftEdge){
                if (MyApplication.isRtlLayout){
                    // With RTL the start margin counts from the right. With screenWidth 1080,
                    // width 200 and left 300, it runs from 580 to 880, which puts the view at the
                    // left edge. In LTR the margin runs from 300 to 0.
                    this.layoutParams.setMarginStart((int) (screenWidth - left - getWidth() + left * animation.getAnimatedFraction()));
                }else{
                    this.layoutParams.setMarginStart((int) (left * (1 - animation.getAnimatedFraction())));
                }
            }else{
                if (MyApplication.isRtlLayout){
                    this.layoutParams.setMarginStart((int) ((screenWidth - left - getWidth()) * (1 - animation.getAnimatedFraction())));
                }else{
                    // With the same numbers in LTR, the margin runs from 300 to 880, leaving the
                    // view flush with the right edge.
                    this.layoutParams.setMarginStart((int) (left + (screenWidth - left - getWidth()) * animation.getAnimatedFraction()));
                }
            }

            setLayoutParams(this.layoutParams);
        });
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
        setLayoutParams(layoutParams);
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the system status bar height dimension and returns 0 when the resource is not
        // found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;

    }

    public interface OnDragViewClickListener{
        void onClick();
    }
}
