package com.sysadex.sevennujoom.android.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The badge row of the user centre, laid out as IconListView lays it out.
 */
public class UserCenterIconListView extends IconListView {

    public UserCenterIconListView(Context context) {
        super(context);
    }

    public UserCenterIconListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
