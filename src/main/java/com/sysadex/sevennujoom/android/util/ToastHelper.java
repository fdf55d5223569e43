/*
 * Shows short user messages. One helper shows a dialog and closes it after three seconds. The
 * others show long toasts through one shared CancelableToast, which is cancelled before a new one
 * is made, so only the latest message stays on screen. Toasts are built on the application context
 * from MyApplication.getInstance() and shown through VdsAgent.showToast. showCustomToast shows a
 * separately inflated toast near the bottom that the shared field does not track.
 */
package com.sysadex.sevennujoom.android.util;

import android.content.Context;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.growingio.android.sdk.agent.VdsAgent;

public class ToastHelper {

    /**
     * Replaced on every show call, so cancel only ever reaches the most recent toast.
     */
    public static CancelableToast currentToast;

    /**
     * new Handler() binds to the calling thread's looper, so this must run on a thread that has
     * one, such as the main thread; the dialog closes after 3000 ms.
     */
    public static void showTimedDialog(Context context, String alert_text) {
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle("").setMessage(alert_text).create();
        dialog.show();

        new Handler().postDelayed(new Runnable() {
            public void run() {
                dialog.dismiss();
            }
        }, 3000);
    }
    

    /**
     * Show a long toast message.
     * 
     * @param text
     *            message
     */
    public static void showToast(String text) {
        // Cancelling first stops toasts from queueing up when the method is called again quickly.
        if (currentToast != null) {
            currentToast.cancel();

        }
        currentToast = new CancelableToast();
        currentToast.show(text, Toast.LENGTH_LONG);
    }


    /**
     * Show a long toast message.
     * 
     * @param resId
     *            R.string.xxx
     */
    public static void showToastResource(int resId) {
        // The string is taken from the application's resources, so no Context parameter is needed.
        if (currentToast != null) {
            currentToast.cancel();

        }
        currentToast = new CancelableToast();
        currentToast.show(MyApplication.getInstance().getResources().getString(resId), Toast.LENGTH_LONG);
    }

    /**
     * Show a long toast message.
     * 
     * @param resId
     *            R.string.xxx
     */
    public static void showSingleToastResource(int resId) {
        if (currentToast != null) {
            currentToast.cancel();

        }
        currentToast = new CancelableToast();
        currentToast.show(MyApplication.getInstance().getResources().getString(resId), Toast.LENGTH_LONG);
    }

    /**
     * Show a long toast message.
     * 
     * @param text
     *            message
     */
    public static void showSingleToast(String text) {
        if (currentToast != null) {
            currentToast.cancel();

        }
        currentToast = new CancelableToast();
        currentToast.show(text, Toast.LENGTH_LONG);
    }



    /**
     * A cancelable toast message
     */
    public static class CancelableToast {
        public Toast toast;

        /**
         * Made with empty text on the application context; show later fills in the text and
         * duration.
         */
        public CancelableToast() {
            toast =
                    Toast.makeText(MyApplication.getInstance(), "", Toast.LENGTH_LONG);

        }

        /**
         * show message
         * 
         * @param text
         *            message
         * @param duration
         *            time
         */
        public void show(CharSequence text, int duration) {
            if (toast != null) {
                toast.setDuration(duration);
                toast.setText(text);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            }
        }

        /**
         * cancel message
         */
        public void cancel() {
            if (toast != null)
                toast.cancel();
        }
    }



    /**
     * y is the offset in pixels from the bottom edge, and FILL_HORIZONTAL stretches the toast
     * across the width. The cast needs the layout's root view to be a TextView.
     */
    public static void showCustomToast(String text, int y) {
        MyApplication application = MyApplication.getInstance();
        Toast toast = new Toast(application);
        View v =
                LayoutInflater.from(application).inflate(R.layout.layout_toast_top, null);
        TextView textv = (TextView) v;
        textv.setText(text);
        toast.setView(v);
        toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, y);

        if (!(toast instanceof Toast)) {
            toast.show();
        } else {
            VdsAgent.showToast(toast);
        }
    }

}
