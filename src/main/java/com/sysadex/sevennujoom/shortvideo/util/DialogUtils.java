/*
 * Static helpers that build dialogs and return them so callers can dismiss them later: a loading
 * dialog with a message, a list to pick from, and a cancel/confirm prompt.
 */
package com.sysadex.sevennujoom.shortvideo.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sysadex.haahi.R;

import java.util.List;

public class DialogUtils {
    //创建进度条
    public static Dialog createLoadingDialog(Context context, String msg) {
        Dialog loadingDialog = new Dialog(context, R.style.sv_loaddialog);
        loadingDialog.setContentView(R.layout.sv_layout_progress);
        TextView tv_load = (TextView) loadingDialog.findViewById(R.id.tv_load);
        tv_load.setText(msg);
        loadingDialog.setCanceledOnTouchOutside(false);
        // The dialog is shown only for an Activity that is not finishing; for any other Context it
        // is returned unshown, and the caller must call show().
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                loadingDialog.show();
            }
        }
        return loadingDialog;
    }


    public static Dialog showListDialog(Context context, List<String> dataSources, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Each string becomes one row. The listener's which argument is the index of the tapped
        // item in dataSources.
        ListAdapter listAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, dataSources);
        builder.setAdapter(listAdapter, listener);
        return builder.show();
    }

    public static Dialog showConfirmDialog(Context context, String message, DialogInterface.OnClickListener cancel, DialogInterface.OnClickListener confirm) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setNegativeButton(context.getString(R.string.cancel), cancel);
        builder.setPositiveButton(context.getString(R.string.confirm_text), confirm);
        return builder.show();
    }
}
