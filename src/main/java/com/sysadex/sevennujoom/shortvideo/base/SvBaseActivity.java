package com.sysadex.sevennujoom.shortvideo.base;

import com.sysadex.sevennujoom.android.activities.BaseActivity;

/**
 * Base of the short-video screens: the app's BaseActivity, whose back key goes to the attached
 * plug views first.
 */
public class SvBaseActivity extends BaseActivity {
}
