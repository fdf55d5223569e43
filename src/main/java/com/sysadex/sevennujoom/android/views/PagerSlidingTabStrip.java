/*
 * Builds one equal-width TextView tab per adapter page inside a horizontal LinearLayout and keeps
 * them in step with the ViewPager. setViewPager registers a page listener, and scrolling stores
 * the current position and fraction, which onDraw turns into an underline sliding between two
 * tabs. Page selection recolours the tab titles. notifyDataSetChanged rebuilds the tabs from the
 * adapter and must run again when the adapter's pages change. The two dot flags only affect
 * drawing and take effect on the next redraw.
 */
package com.sysadex.sevennujoom.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tab row of a ViewPager: one tab per page titled by the adapter, a line under the current
 * tab, and red dots for news on the bag tab (the second) and on the store tab (the last).
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface OnTabOnClickListener {
        void onTabClick(int index);
    }

    /**
     * Holds exactly one child TextView per page, in page order. Drawing and styling read tabs back
     * from it by index.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    /**
     * currentPosition and currentOffset mirror the pager's last onPageScrolled call: the left page
     * and how far (0 to 1) the pager has moved toward the next one.
     */
    private int currentPosition;
    private float currentOffset;
    private boolean hasCustomDot;
    private boolean hasCustomStoreDot;
    private OnTabOnClickListener onTabOnClickListener;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the container to the strip's width, so the weighted tabs share
        // the whole width instead of collapsing.
        setFillViewport(true);
        // Without this the scroll view skips onDraw, and neither the underline nor the dots would
        // appear.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(Color.WHITE);
        dotPaint.setColor(Color.RED);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Each call adds another listener to the pager, so the strip should be bound to a pager
        // once.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTabStyles(position);
            }
        });
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // With no pager or adapter, the strip is left empty and onDraw returns early on the zero
        // child count.
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap moves the pager first and then tells the optional listener which index
                    // was tapped.
                    pager.setCurrentItem(index);
                    if (onTabOnClickListener != null) {
                        onTabOnClickListener.onTabClick(index);
                    }
                }
            });
            // Width 0 with weight 1 gives every tab the same share of the container's width.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Syncs the underline and the title colours with the pager's current page, so a rebuild
        // does not leave a stale selection.
        currentPosition = pager.getCurrentItem();
        updateTabStyles(currentPosition);
        invalidate();
    }

    private void updateTabStyles(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == selected ? Color.WHITE : Color.LTGRAY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        if (count == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // The min guard keeps the index inside the tab list if the stored position is past the
        // last tab after the tabs were rebuilt with fewer pages.
        View current = tabsContainer.getChildAt(Math.min(currentPosition, count - 1));
        float left = current.getLeft();
        float right = current.getRight();
        if (currentOffset > 0f && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            // The underline edges are blended linearly between the current and the next tab. With
            // tab 0 at 0–100 px, tab 1 at 100–200 px and an offset of 0.25, the line spans 25–125
            // px.
            left = currentOffset * next.getLeft() + (1f - currentOffset) * left;
            right = currentOffset * next.getRight() + (1f - currentOffset) * right;
        }
        int height = getHeight();
        canvas.drawRect(left, height - 2 * density, right, height, indicatorPaint);
        // The bag dot goes on the second tab only when one exists. The store dot uses the last
        // tab, which is also the first tab when there is only one.
        if (hasCustomDot && count > 1) {
            drawDot(canvas, tabsContainer.getChildAt(1), density);
        }
        if (hasCustomStoreDot) {
            drawDot(canvas, tabsContainer.getChildAt(count - 1), density);
        }
    }

    private void drawDot(Canvas canvas, View tab, float density) {
        // The dot has a 3 dp radius and is placed 8 dp in from the tab's right edge and 8 dp down
        // from the top.
        canvas.drawCircle(tab.getRight() - 8 * density, 8 * density, 3 * density, dotPaint);
    }

    public void setOnTabOnClickListener(OnTabOnClickListener listener) {
        this.onTabOnClickListener = listener;
    }

    public boolean isHasCustomDot() {
        return hasCustomDot;
    }

    public void setHasCustomDot(boolean hasCustomDot) {
        this.hasCustomDot = hasCustomDot;
        invalidate();
    }

    public boolean isHasCustomStoreDot() {
        return hasCustomStoreDot;
    }

    public void setHasCustomStoreDot(boolean hasCustomStoreDot) {
        this.hasCustomStoreDot = hasCustomStoreDot;
        invalidate();
    }
}
