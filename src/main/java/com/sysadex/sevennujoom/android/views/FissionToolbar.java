/*
 * A Toolbar that sets a back icon, title colour and background. Once given its host Activity, it
 * also sizes itself around the status bar and makes the back button finish that Activity. The
 * constructors run init without an Activity, so they apply only the styling. setContext stores the
 * Activity and runs init again to add the rest. On KitKat and above, except in the two main
 * activities, the height is the theme's action bar size plus the status bar height, with top
 * padding equal to the status bar. The country picker uses LinearLayout params and other screens
 * use FrameLayout params, while the report screen gets the bare action bar height and no padding.
 */
package com.sysadex.sevennujoom.android.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.MainActivity;
import com.sysadex.sevennujoom.android.activities.ReportActivity;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.views.countryselect.CountryActivity;
import com.sysadex.sevennujoom.home.MainActivity2;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class FissionToolbar extends Toolbar {
    /**
     * Public. It holds the height in pixels set by the last init that had an Activity, and it
     * stays 0 without one or in the two main activities.
     */
    public int marginTop = 0;
    private Activity context;

    public FissionToolbar(Context context) {

        super(context);
        init();
    }


    public FissionToolbar(Context context, @Nullable AttributeSet attrs) {

        super(context, attrs);
        init();
    }


    public FissionToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Both the status-bar sizing and the back button depend on this call. Each call reruns the
     * whole init, including the styling.
     */
    public void setContext(Activity context){
        this.context =context;
        init();
    }

    private  void init(){
        setNavigationIcon(R.drawable.icon_back_in_toolbar);
        setTitleTextColor(getResources().getColor(R.color.select_color));
        setBackgroundResource(R.color.appbar_bg);
        // Without an Activity, sizing and the click listener are both skipped, so the navigation
        // icon does nothing yet.
        if(context==null){
            return;
        }
        // 空出状态栏
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            if (!(context instanceof MainActivity2) &&!(context instanceof MainActivity)) {
                int heightToolbar = 0;
                TypedValue tv = new TypedValue();
                // Resolves the theme attribute to a resource, then reads that resource's
                // dimension. getDimensionPixelSize falls back to -1 if the dimension is missing.
                context.getTheme().resolveAttribute(android.R.attr.actionBarSize,
                        tv, true);
                int[] abSzAttr;

                abSzAttr = new int[]{android.R.attr.actionBarSize};
                TypedArray a = context.obtainStyledAttributes(tv.resourceId, abSzAttr);
                heightToolbar = a.getDimensionPixelSize(0, -1);
                a.recycle();


                if (context instanceof CountryActivity) {
                    // With a 56px action bar and a 24px status bar, this gives an 80px height and
                    // 24px of top padding that pushes the content below the status bar.
                    marginTop = heightToolbar + ScreenUtils.getStatusBarHeightWithContext(context);
                    // The params class must match the parent ViewGroup type, so this branch uses
                    // LinearLayout and the others use FrameLayout.
                    LinearLayout.LayoutParams toolbarLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, marginTop);
                    if (this != null) {
                        setLayoutParams(toolbarLayoutParams);
                        setPadding(0, ScreenUtils.getStatusBarHeightWithContext(context), 0, 0);
                    }
                } else if (context instanceof ReportActivity) {
                    marginTop = heightToolbar;
                    FrameLayout.LayoutParams toolbarLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, marginTop);
                    if (this != null) {
                        setLayoutParams(toolbarLayoutParams);
                        setPadding(0, 0, 0, 0);
                    }
                } else{
                    marginTop = heightToolbar + ScreenUtils.getStatusBarHeightWithContext(context);
                    FrameLayout.LayoutParams toolbarLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, marginTop);
                    if (this != null) {
                        setLayoutParams(toolbarLayoutParams);
                        setPadding(0, ScreenUtils.getStatusBarHeightWithContext(context), 0, 0);
                    }
                }
            }
        }
        Logger.debug("FissionToolbar","curr Activity :"+toString());
        setNavigationOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The context field is read at click time, so this finishes whichever Activity was
                // last passed to setContext.
                context.finish();
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
