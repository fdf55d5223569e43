/*
 * Shows a modal confirm dialog with an optional icon, a message and two buttons, 77.8% of the
 * screen wide. Views are inflated in the constructor. showConfirm fills them, turns off
 * cancelation and shows the dialog. A button tap reports to the ConfirmCallback, if set, and then
 * dismisses.
 */
package com.sysadex.sevennujoom.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class IconTwoButtonDialog extends Dialog implements View.OnClickListener {

    Context context;
    private TextView positiveButton, cancelButton, contentText;
    private ImageView iconView;
    ConfirmCallback callback;

    public IconTwoButtonDialog(Context context) {
        super(context, R.style.fullScreendialog);
        this.context = context;
        initViews();
    }

    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    private void initViews() {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_icon_two_button, null);
        iconView = (ImageView) root.findViewById(R.id.img_dialog_iconwithtwobutton_icon);
        contentText = (TextView) root.findViewById(R.id.tv_dialog_iconwithtwobutton_con);
        positiveButton = (TextView) root.findViewById(R.id.btn_dialog_iconwithtwobutton_positive);
        cancelButton = (TextView) root.findViewById(R.id.btn_dialog_iconwithtwobutton_cancel);
        positiveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // For example, a 720 px wide screen gives (int)(720 * 0.778) = 560 px.
        int width = (int) (ScreenUtils.getScreenWidth() * 0.778);
        setContentView(root, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setCancelButtonVisibility(int visibility){
        cancelButton.setVisibility(visibility);
    }

    public void showConfirm(int iconId, String confirmText, String positive, String cancel) {
        // A positive id sets the icon; 0 or less hides it, and later calls do not make it visible
        // again.
        if (iconId > 0) {
            iconView.setImageDrawable(context.getResources().getDrawable(iconId));
        } else {
            iconView.setVisibility(View.GONE);
        }
        contentText.setText(confirmText);
        positiveButton.setText(positive);
        cancelButton.setText(cancel);
        // Set here rather than in initViews, so back presses and outside touches stop closing the
        // dialog only once showConfirm is used.
        setCancelable(false);
        show();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Without a callback the buttons just close the dialog.
        if (callback != null) {
            switch (v.getId()) {
                case R.id.btn_dialog_iconwithtwobutton_cancel:
                    callback.onCancel();
                    break;
                case R.id.btn_dialog_iconwithtwobutton_positive:
                    callback.onConfirm();
                    break;
            }
        }
        dismiss();
    }
}
