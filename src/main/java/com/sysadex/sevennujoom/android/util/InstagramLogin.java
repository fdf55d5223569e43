package com.sysadex.sevennujoom.android.util;

import android.app.Activity;

import com.sysadex.sevennujoom.android.activities2.BasePresenter;

/**
 * Stand-in for signing in with Instagram, whose SDK is not in this build: starting it answers at
 * once that no one signed in.
 */
public class InstagramLogin extends BasePresenter {

    public InstagramLogin(ActivityListener listener, Activity activity) {
        super(listener);
    }

    @Override
    public void onAttach(Activity activity) {
        if (listener != null) {
            listener.onComplete();
        }
    }
}
