/*
 * Decorates a BaseAdapter: count, items and ids come straight from the wrapped adapter. getView
 * takes the wrapped adapter's row view and, when the position is beyond the highest one animated
 * so far, starts a slide-up and fade-in through the nested ViewAnimator. The stagger of each row
 * depends on its place below the list's first visible position, which needs setAbsListView to have
 * been called; without a list the position itself is used as the order.
 */
package com.sysadex.sevennujoom.android.views.listviewanimations.appearance;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * Wraps a list adapter so each row, the first time it is shown, swings in from below, one after
 * the other.
 */
public class SwingBottomInAnimationAdapter extends BaseAdapter {
    private final BaseAdapter decorated;
    private final ViewAnimator viewAnimator = new ViewAnimator();
    private AbsListView listView;
    /**
     * Highest position animated so far. It starts at -1 so that position 0 animates, and since it
     * only grows, rows reached again by scrolling back up appear without animation.
     */
    private int lastAnimatedPosition = -1;

    public SwingBottomInAnimationAdapter(BaseAdapter decorated) {
        this.decorated = decorated;
    }

    public void setAbsListView(AbsListView listView) {
        this.listView = listView;
    }

    public ViewAnimator getViewAnimator() {
        return viewAnimator;
    }

    @Override
    public int getCount() {
        return decorated.getCount();
    }

    @Override
    public Object getItem(int position) {
        return decorated.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return decorated.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = decorated.getView(position, convertView, parent);
        // A recycled convertView is animated as well, because the check looks only at the
        // position.
        if (position > lastAnimatedPosition) {
            // Place of the row in the visible page: with first visible position 10 and position 12
            // the order is 2. A negative result is clamped to 0 on the next line.
            int order = position - (listView == null ? 0 : listView.getFirstVisiblePosition());
            viewAnimator.animateIn(view, parent == null ? 0 : parent.getHeight(), Math.max(order, 0));
            lastAnimatedPosition = position;
        }
        return view;
    }

    /**
     * Runs the swing-in of the rows: after the initial delay, each row starts a little after the
     * previous one.
     */
    public static class ViewAnimator {
        private static final long ANIMATION_DURATION_MILLIS = 300;
        private static final long ANIMATION_DELAY_MILLIS = 100;
        private int initialDelayMillis = 150;

        public void setInitialDelayMillis(int initialDelayMillis) {
            this.initialDelayMillis = initialDelayMillis;
        }

        void animateIn(View view, int fromY, int order) {
            // The row starts one parent height below its place, or a quarter of the screen height
            // when the parent has not been measured yet (height 0).
            view.setTranslationY(fromY > 0 ? fromY : view.getResources().getDisplayMetrics().heightPixels / 4f);
            view.setAlpha(0f);
            // The start delay grows by 100 ms per row: with the default initial delay of 150 ms,
            // order 2 starts after 350 ms and finishes at 650 ms.
            view.animate().translationY(0f).alpha(1f).setDuration(ANIMATION_DURATION_MILLIS)
                    .setStartDelay(initialDelayMillis + order * ANIMATION_DELAY_MILLIS).start();
        }
    }
}
