/*
 * Builds a modal confirm dialog with an optional icon, title, message and cancel button, sized to
 * 77.8% of the screen width. Views are inflated in the constructor, so setCallback and
 * setCancelButtonVisibility may be called before showConfirm, which fills the views and shows the
 * dialog. Either button reports to the ConfirmCallback, if one is set, and then dismisses. The
 * back key also dismisses but reports nothing.
 */
package com.sysadex.sevennujoom.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class IconTitleDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept for inflating the layout and for loading the icon drawable in showConfirm.
     */
    Context context;
    private TextView positiveButton, cancelButton, contentText, titleText;
    private ImageView iconView;
    ConfirmCallback callback;

    public IconTitleDialog(Context context) {
        super(context, R.style.fullScreendialog);
        this.context = context;
        initViews();
    }

    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    private void initViews() {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_icon_title, null);
        iconView = (ImageView) root.findViewById(R.id.img_dialog_iconwithtitle_icon);
        contentText = (TextView) root.findViewById(R.id.tv_dialog_iconwithtitle_con);
        titleText = (TextView) root.findViewById(R.id.tv_dialog_iconwithtitle_title);
        cancelButton = (TextView) root.findViewById(R.id.btn_dialog_iconwithtitle_cancel);
        positiveButton = (TextView) root.findViewById(R.id.btn_dialog_iconwithtitle_positive);
        positiveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // For example, a 1080 px wide screen gives (int)(1080 * 0.778) = 840 px.
        int width = (int) (ScreenUtils.getScreenWidth() * 0.778);
        setContentView(root, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Not cancelable, so outside touches do nothing; the key listener below restores dismissal
        // on back.
        setCancelable(false);
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses without calling onCancel. Returning false passes the key on to
                // default handling, which does not cancel because the dialog is not cancelable.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return false;
            }
        });
    }

    public void setCancelButtonVisibility(int visibility){
        cancelButton.setVisibility(visibility);
    }

    /**
     * An iconId of 0 or less hides the icon, and a null or empty title, message or cancel text
     * hides that view. Only the message is made visible again on a later call; a hidden icon,
     * title or cancel button stays hidden.
     */
    public void showConfirm(int iconId, String title, String confirmText, String positive, String cancel) {
        if (iconId > 0) {
            iconView.setImageDrawable(context.getResources().getDrawable(iconId));
        } else {
            iconView.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(confirmText)) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setText(confirmText);
            contentText.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
        }
        // The positive button is always shown and takes the text as given.
        positiveButton.setText(positive);
        if (!TextUtils.isEmpty(cancel)) {
            cancelButton.setText(cancel);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
        show();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // With no callback set, either button only dismisses.
        if (callback != null) {
            switch (v.getId()) {
                case R.id.btn_dialog_iconwithtitle_cancel:
                    callback.onCancel();
                    break;
                case R.id.btn_dialog_iconwithtitle_positive:
                    callback.onConfirm();
                    break;
            }
        }
        // Dismissal follows the callback on every click, including ids not matched above.
        dismiss();
    }
}
