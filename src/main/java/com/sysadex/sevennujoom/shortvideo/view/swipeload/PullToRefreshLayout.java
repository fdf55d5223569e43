/*
 * Wraps SwipeRefreshLayout. The base class's refresh callback is forwarded to the listener, and
 * load-more is detected in onInterceptTouchEvent by comparing each move with the down position.
 * loadingMore blocks repeat load-more calls until finishLoadMore clears it, while refresh relies
 * on the base class's refreshing state until finishRefresh turns it off.
 */
package com.sysadex.sevennujoom.shortvideo.view.swipeload;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Pull down to refresh, push up past the end to load more. Each asks the listener once and waits
 * for finishRefresh or finishLoadMore.
 */
public class PullToRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnRefreshListener listener;
    /**
     * The minimum upward travel, in pixels, before a move counts as a push past the end.
     */
    private final int touchSlop;
    private float downY;
    private boolean loadingMore;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Goes through super because this class's own setOnRefreshListener takes the other
        // interface and only stores it.
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onRefresh(PullToRefreshLayout.this);
                }
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Ends the refresh; the result code is not shown.
     */
    public void finishRefresh(int result) {
        setRefreshing(false);
    }

    /**
     * The result is ignored; clearing the flag lets the next push past the end call onLoadMore
     * again.
     */
    public void finishLoadMore(int result) {
        loadingMore = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The last child is taken as the scrolling content; canScrollVertically(1)
                // returning false means it is already at its bottom.
                View child = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
                // downY minus the current y is the upward distance. With a slop of 8, a down at
                // 500 and a move at 490 give 10, which fires once; a move at 495 gives 5 and does
                // nothing.
                if (!loadingMore && listener != null && downY - ev.getY() > touchSlop
                        && child != null && !child.canScrollVertically(1)) {
                    loadingMore = true;
                    listener.onLoadMore(this);
                }
                break;
            default:
                break;
        }
        // Always defers to the base class, so the load-more check never takes the gesture away
        // from the child or from the pull-down.
        return super.onInterceptTouchEvent(ev);
    }
}
