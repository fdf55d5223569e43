/*
 * Hosts the window views and turns touches into drags, clicks and long presses through a
 * ViewDragHelper created on attach. A down event on a captured child schedules a long-press
 * callback on the main thread. Moves beyond touchSlop reach the drag helper when moveDragEnabled
 * is set, and each position change updates the view's margins and tells the LayoutWindowManager.
 * On up, a short press without dragging counts as a click; up and cancel both clear the pending
 * callback and the touch state. Clicks and long presses fire only for children whose tag is a
 * UserWindow.
 */
package com.sysadex.fission_iroom.window;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class DraggableWindowLayout extends FrameLayout {
    private final int touchSlop;
    private final long longPressDelay;
    private final boolean moveDragEnabled;
    private final LayoutWindowManager windowManager;
    private final Handler handler;

    /**
     * Null until onAttachedToWindow; both touch handlers dereference it, so the layout must be
     * attached before touches arrive.
     */
    private ViewDragHelper dragHelper;

    /**
     * Set by tryCaptureView for pointer 0 even when the view may not move, so fullscreen views
     * still get clicks; cleared on up and cancel.
     */
    private View draggedView;
    private float downX, downY, touchX, touchY;
    private long pressTime;
    private long releaseTime;
    /**
     * Set by any position change; while true it suppresses both the click and the long press.
     */
    private boolean dragging;

    public DraggableWindowLayout(@NonNull Context context, LayoutWindowManager windowManager, int touchSlop, long longPressDelay, boolean moveDragEnabled) {
        super(context);
        this.windowManager = windowManager;
        handler = new Handler(Looper.getMainLooper());
        this.touchSlop = touchSlop;
        this.longPressDelay = longPressDelay;
        this.moveDragEnabled = moveDragEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            // Cancel dragging on touch end or cancel.
            dragHelper.cancel();
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Passing DOWN to the helper first lets tryCaptureView set draggedView, which the
                // check below reads.
                dragHelper.processTouchEvent(ev);
                if (draggedView != null) {
                    pressTime = System.currentTimeMillis();
                    downX = ev.getX();
                    downY = ev.getY();
                    // Fires after longPressDelay unless up or cancel removes it first, or a drag
                    // has started by then.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!dragging && draggedView.getTag() instanceof UserWindow) {
                                UserWindow window = (UserWindow) draggedView.getTag();
                                windowManager.notifyLongPress(draggedView, window.getUid());
                            }
                        }
                    }, longPressDelay);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = ev.getX();
                touchY = ev.getY();
                // Moves under touchSlop on both axes never reach the helper, so jitter neither
                // drags nor sets dragging; e.g. with a slop of 8 a 5 px move is ignored and a 9 px
                // move is passed on.
                if (Math.abs(touchX - downX) >= touchSlop || Math.abs(touchY - downY) >= touchSlop) {
                    if (moveDragEnabled) {
                        dragHelper.processTouchEvent(ev);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                releaseTime = System.currentTimeMillis();
                dragHelper.processTouchEvent(ev);
                // Worked example with a longPressDelay of 500 ms: a 300 ms tap without dragging is
                // a click, while a 600 ms press gets only the long-press callback.
                if (!dragging && draggedView != null && (releaseTime - pressTime) < longPressDelay && draggedView.getTag() instanceof UserWindow) {
                    UserWindow window = (UserWindow) draggedView.getTag();
                    windowManager.notifyClick(draggedView, window.getUid());
                }
                // Drops any pending long-press callback, which is the only thing this handler
                // posts.
                handler.removeCallbacksAndMessages(null);
                draggedView = null;
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragHelper.processTouchEvent(ev);
                handler.removeCallbacksAndMessages(null);
                draggedView = null;
                dragging = false;
                break;
            default:
                dragHelper.processTouchEvent(ev);
                break;
        }
        return true;
    }

    class DragCallback extends ViewDragHelper.Callback {
        private void applyPosition(View view, int top, int left) {
            if (view.getTag() instanceof UserWindow) {
                UserWindow window = (UserWindow) view.getTag();
                // moveWindow throws if this window is not in the manager's list.
                windowManager.moveWindow(window, top, left);
            }
            LayoutParams params = (LayoutParams) view.getLayoutParams();
            // Turns the helper's absolute top and left into margins inside the padding, so the
            // next layout keeps the view where it was dropped; e.g. top 120 with a top padding of
            // 20 gives a top margin of 100.
            params.topMargin = top - getPaddingTop();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.setMarginStart(left - getPaddingLeft());
            } else {
                params.leftMargin = left - getPaddingLeft();
            }
            view.setLayoutParams(params);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            applyPosition(changedView, top, left);
            dragging = true;
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // Only pointer 0 is tracked; other pointers neither set draggedView nor capture.
            boolean isLocalPointer = pointerId == 0;
            // A view can move only when it does not fill the parent in both dimensions; a
            // MATCH_PARENT fullscreen view is recorded but not captured.
            boolean shouldBeMoved = params.width != ViewGroup.LayoutParams.MATCH_PARENT || params.height != ViewGroup.LayoutParams.MATCH_PARENT;
            if (isLocalPointer) {
                draggedView = child;
            }
            return shouldBeMoved && isLocalPointer;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            final int leftBound = getPaddingLeft();
            final int rightBound = getWidth() - getPaddingRight() - child.getWidth();
            // Keeps the child inside the padded area; e.g. a 1080 px layout with no padding and a
            // 300 px child allows left from 0 to 780.
            return Math.min(Math.max(left, leftBound), rightBound);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            final int topBound = getPaddingTop();
            final int bottomBound = getHeight() - getPaddingBottom() - child.getHeight();
            return Math.min(Math.max(top, topBound), bottomBound);
        }
    }
}
