package com.sysadex.sevennujoom.android.fragments;

import android.support.v4.app.Fragment;

/**
 * Common base of the app's support fragments. tag names the subclass in log lines.
 */
public class BaseFragment extends Fragment {

    protected String tag = getClass().getSimpleName();
}
