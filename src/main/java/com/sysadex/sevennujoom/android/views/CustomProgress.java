/*
 * Shows a centred loading popup over an activity's content view through one shared instance
 * returned by getInstance. createProgress inflates the layout. For an activity it then polls on
 * mHandler until the content view has a size, and sends a message whose handler shows the popup.
 * closeProgress cancels that pending work and dismisses the popup. context and popupWindow are
 * shared by all these calls, so each call acts on whatever the last createProgress stored.
 */
package com.sysadex.sevennujoom.android.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sysadex.haahi.R;
import com.growingio.android.sdk.agent.VdsAgent;

public class CustomProgress {
    /**
     * Created on first use by getInstance; every caller going through getInstance shares this
     * popup and context.
     */
    public static CustomProgress customDialog = null;
    private PopupWindow popupWindow = null;
    private Context context;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * this instance; messages arrive only after the activity's content view has a nonzero size.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Shows only while a context is held and, for an activity, while it is neither
            // finishing nor destroyed, so a message that lands after the screen closes does
            // nothing.
            if (context != null && (!(context instanceof Activity)
                || !((Activity) context).isFinishing() && !((Activity) context).isDestroyed())) {
                if (popupWindow != null) {
                    PopupWindow pw = popupWindow;
                    View parent = ((Activity) context).findViewById(android.R.id.content);
                    if (!(pw instanceof PopupWindow)) {
                        pw.showAtLocation(parent, Gravity.CENTER, 0, 0);
                    } else {
                        VdsAgent.showAtLocation(pw, parent, Gravity.CENTER, 0, 0);
                    }
                }
            }
        }
    };

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static CustomProgress getInstance() {
        if (customDialog == null) {
            customDialog = new CustomProgress();
        }
        return customDialog;
    }

    public void createProgress(Context context) {
        createProgress(context, 0);
    }

    /**
     * A progressId of 0 selects R.layout.dialog_progress. The context is stored even when the
     * early return fires, so later showing or clearProgress acts on the newest caller's context.
     */
    public void createProgress(Context context, int progressId) {
        this.context = context;
        // A popup already on screen is kept rather than stacking a second one.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        } else {
            if (progressId == 0) {
                progressId = R.layout.dialog_progress;
            }
            View view = LayoutInflater.from(context).inflate(progressId, null);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // The popup can take focus but does not receive touches, and the transparent drawable
            // replaces the default background.
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(false);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            if (context instanceof Activity) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        View parent = ((Activity) context).findViewById(android.R.id.content);
                        // Before the first layout the content view has zero width or height and
                        // cannot anchor the popup, so the runnable re-posts itself every
                        // millisecond until a size is known.
                        if (parent == null || parent.getWidth() <= 0 || parent.getHeight() <= 0) {
                            mHandler.postDelayed(this, 1);
                        } else {
                            // The show itself happens in handleMessage, which re-checks that the
                            // activity is still alive.
                            mHandler.sendMessage(mHandler.obtainMessage());
                            mHandler.removeCallbacks(this);
                        }
                    }
                };
                mHandler.post(runnable);
            } else {
                PopupWindow pw = popupWindow;
                // Without an activity there is no content view, so the inflated view's own root is
                // used as the anchor.
                View parent = view.getRootView();
                if (parent.getWindowToken() == null) {
                    // A view that is not attached to a window has no token to show the popup with.
                } else if (!(pw instanceof PopupWindow)) {
                    pw.showAtLocation(parent, Gravity.CENTER, 0, 0);
                } else {
                    VdsAgent.showAtLocation(pw, parent, Gravity.CENTER, 0, 0);
                }
            }
        }
    }

    public boolean isShow() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void closeProgress() {
        mHandler.removeCallbacksAndMessages(null); // a show still pending is dropped too
        // popupWindow is nulled only when it was showing; a popup whose show was still pending
        // stays referenced but not showing, and the next createProgress builds a new one.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Also drops the context reference, so the shared instance no longer holds the caller once it
     * is done.
     */
    public void clearProgress() {
        closeProgress();
        if (context != null) {
            context = null;
        }
    }
}
