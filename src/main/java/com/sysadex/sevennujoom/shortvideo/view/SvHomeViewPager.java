/*
 * Adds nothing to ViewPager; the two constructors let it be built in code or inflated from a
 * layout with attributes.
 */
package com.sysadex.sevennujoom.shortvideo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the short-video home tabs.
 */
public class SvHomeViewPager extends ViewPager {

    public SvHomeViewPager(Context context) {
        super(context);
    }

    public SvHomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
