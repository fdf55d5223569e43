/*
 * Creates a waiting dialog with the loading layout, owned by the activity that opened it. It is
 * cancelable with back but not by touches outside. create is a plain factory for the constructor.
 */
package com.sysadex.sevennujoom.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sysadex.haahi.R;

public class LoadingDialog extends Dialog {


    public LoadingDialog(Context context) {
        super(context, R.style.ShowWaitingDialogTheme);
        // The cast requires an Activity context; any other Context throws ClassCastException.
        setOwnerActivity((Activity) context);
        setContentView(R.layout.dialog_loading_view);

        setupViews();
        configure();
    }

    private void setupViews() {
    }

    private void configure() {
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

    }


    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

}
