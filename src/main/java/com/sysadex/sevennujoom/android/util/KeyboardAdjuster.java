/*
 * Resizes an activity's root content view to the visible part of the window, so content sits above
 * the soft keyboard. attach must be called after the activity's content is set. It registers a
 * global layout listener that recomputes the height whenever the visible frame height changes.
 */
package com.sysadex.sevennujoom.android.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardAdjuster {
    
    private Activity activity;
    private View contentView;
    private int lastVisibleHeight;
    private FrameLayout.LayoutParams contentParams;
    
    public KeyboardAdjuster(Activity activity) {
        this.activity = activity;
    }
    
    public void attach() {
        
        // Takes the first child of the android.R.id.content frame; if no content is set yet there
        // is no child, and nothing is attached.
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        if (contentView != null) {
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        
                        @Override
                        public void onGlobalLayout() {
                            adjustContentHeight();
                            
                        }
                    });
            
            // The params object is kept and edited in place on each adjustment, and the cast
            // assumes the child sits in a FrameLayout.
            contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        }
        
    }
    
    /**
     * Adjust height of the main content by visible screen height
     */
    private void adjustContentHeight() {
        
        int visibleHeight = getVisibleFrameHeight();
        // Work is skipped when the visible height is unchanged, which also keeps the layout
        // request below from repeating through this listener.
        if (visibleHeight != lastVisibleHeight) {
            int fullHeight = contentView.getRootView().getHeight();
            // A hidden area larger than a quarter of the root height is treated as the keyboard.
            // With a root of 2000 px and 1200 px visible, 800 > 500, so the height becomes 1200.
            // With 1900 px visible, the 100 px gap is ignored and the height resets to 2000.
            if (fullHeight - visibleHeight > fullHeight / 4) {
                contentParams.height = fullHeight - (fullHeight - visibleHeight);
            } else {
                contentParams.height = fullHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }
    
    /**
     * Get main content visible height
     */
    private int getVisibleFrameHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }
}
