/*
 * Shows brief user messages: an untitled dialog that closes itself after three seconds, and a
 * centred long toast that replaces whichever toast this class showed last. The static toast field
 * holds that last CustomToast so the next showToast call can cancel it before building a new one.
 */
package com.sysadex.sevennujoom.shortvideo.util;

import android.content.Context;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.Toast;

import com.sysadex.sevennujoom.shortvideo.base.BaseApp;
import com.growingio.android.sdk.agent.VdsAgent;

public class ToastUtil {
    public static CustomToast toast;

    public static void showDialog(Context context, String msg) {
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle("").setMessage(msg).create();
        dialog.show();
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 3000);
    }


    public static class CustomToast {

        public Toast toast;

        public CustomToast() {
            // Built on BaseApp's application context, so no Activity is needed; text and duration
            // are set later in show.
            toast = Toast.makeText(BaseApp.getInstance(), "", Toast.LENGTH_LONG);
        }

        public void show(CharSequence text, int duration) {
            if (toast != null) {
                toast.setDuration(duration);
                toast.setText(text);
                VdsAgent.showToast(toast);
            }
        }

        public void cancel() {
            if (toast != null) {
                toast.cancel();
            }
        }
    }

    public static void showToast(String message) {
        if (toast != null) {
            toast.cancel();
        }
        // A fresh toast each time, after cancelling the old one, so rapid calls leave only the
        // latest message on screen.
        toast = new CustomToast();
        toast.toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show(message, Toast.LENGTH_LONG);
    }

    public static void showToast(int resId) {
        if (toast != null) {
            toast.cancel();
        }
        toast = new CustomToast();
        toast.toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show(BaseApp.getInstance().getResources().getString(resId), Toast.LENGTH_LONG);
    }

}
