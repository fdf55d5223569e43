/*
 * Base for presenters that report through an ActivityListener. The constructor stores the listener
 * and marks the presenter attached, and detach drops the listener and clears the flag. onAttach
 * and onActivityResult are empty hooks for subclasses.
 */
package com.sysadex.sevennujoom.android.activities2;

import android.app.Activity;
import android.content.Intent;

import com.sysadex.sevennujoom.android.bean.User;

public class BasePresenter {

    public interface ActivityListener {

        void onComplete();

        void onUserResult(User user, String url);

        void onError(String msg);

    }

    protected ActivityListener listener;

    protected boolean attached = false;

    protected BasePresenter(ActivityListener l) {
        if (!attached) {
            attached = true;
            listener = l;
        }
    }

    public void detach() {
        listener = null;
        attached = false;
    }

    public void onAttach(Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
