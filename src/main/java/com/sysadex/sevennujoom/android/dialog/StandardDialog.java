/*
 * Provides a reusable message dialog with a title, a secondary line, and either a cancel/confirm
 * pair or one standalone confirm button. The title and the secondary line are each hidden when
 * null. The pair buttons appear only when both a label and a listener are given. Their clicks are
 * forwarded to DialogInterface listeners with 0 for cancel and 1 for confirm, and the dialog does
 * not dismiss itself on a click. create assembles a ready instance; showSingleButton sets up the
 * single-button variant without showing it.
 */
package com.sysadex.sevennujoom.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class StandardDialog extends Dialog implements View.OnClickListener {

    private TextView mainContentText;
    private TextView viceContentText;
    private TextView cancelButton;
    private TextView confirmButton;

    /**
     * Null until a matching button is set with both text and listener; onClick skips a null
     * listener.
     */
    private DialogInterface.OnClickListener cancelListener;
    private DialogInterface.OnClickListener confirmListener;
    private TextView singleConfirmButton;
    private LinearLayout bottomLayout;

    /**
     * The content view must be set before bindViews, since findViewById searches it. The dialog
     * starts cancelable by the back key but not by an outside touch.
     */
    public StandardDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        setContentView(R.layout.standard_dialog);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        bindViews();
        bindClickListeners();
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        bindTouchColors();
    }

    /**
     * Switches the text colors of the cancel and confirm buttons while they are pressed.
     */
    private void bindTouchColors() {
        // Returning false lets the click still reach onClick. Cancel turns white on press and
        // black on release; confirm does the opposite.
        cancelButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        cancelButton.setTextColor(getContext().getResources().getColor(R.color.white_real));
                        break;
                    case MotionEvent.ACTION_UP:
                        cancelButton.setTextColor(getContext().getResources().getColor(R.color.black));
                        break;
                }
                return false;
            }
        });
        confirmButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        confirmButton.setTextColor(getContext().getResources().getColor(R.color.black));
                        break;
                    case MotionEvent.ACTION_UP:
                        confirmButton.setTextColor(getContext().getResources().getColor(R.color.white_real));
                        break;
                }
                return false;
            }
        });
    }

    private void bindViews() {
        mainContentText = (TextView) findViewById(R.id.txt_dialog_main_content_text);
        viceContentText = (TextView) findViewById(R.id.txt_dialog_vice_content_text);
        cancelButton = (TextView) findViewById(R.id.txt_standard_dialog_cancel);
        confirmButton = (TextView) findViewById(R.id.txt_standard_dialog_confirm);
        bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
        singleConfirmButton = (TextView) findViewById(R.id.txt_standard_dialog_single_confirm);

    }

    private void bindClickListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        singleConfirmButton.setOnClickListener(this);
    }

    /**
     * Buttons are configured only if at least one complete text-and-listener pair exists. For
     * example, cancel "No" with a null listener plus confirm "OK" with a listener shows the bottom
     * row with only confirm visible. Unlike the constructor, this enables cancel on outside touch.
     */
    public static StandardDialog create(Context context, CharSequence title, CharSequence viceContent,
                                        CharSequence cancelText, DialogInterface.OnClickListener cancelL,
                                        CharSequence confirmText, DialogInterface.OnClickListener confirmL) {
        StandardDialog dialog = new StandardDialog(context);
        dialog.setTitle(title);
        dialog.setViceContent(viceContent);

        if (dialog.updateBottomVisibility(cancelText, cancelL, confirmText, confirmL)) {
            dialog.setCancelButton(cancelText, cancelL);
            dialog.setConfirmButton(confirmText, confirmL);
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Overrides Dialog.setTitle to write into the main content line rather than the window title.
     * A null hides the line, and a later non-null call does not make it visible again.
     */
    @Override
    public void setTitle(CharSequence text) {
        if (text != null) {
            mainContentText.setText(text);
        } else {
            mainContentText.setVisibility(View.GONE);
        }
    }

    public void setViceContent(CharSequence viceContent) {
        if (viceContent != null) {
            viceContentText.setText(viceContent);
        } else {
            viceContentText.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when at least one button has both text and listener; create uses the result to
     * decide whether to call the two button setters.
     */
    public boolean updateBottomVisibility(CharSequence cancelText, DialogInterface.OnClickListener cancelL,
                                          CharSequence confirmText, DialogInterface.OnClickListener confirmL) {
        boolean visible = ((cancelText != null && cancelL != null) || (confirmText != null && confirmL != null));
        if (visible) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        return visible;
    }

    /**
     * An incomplete pair hides the button but keeps any listener stored earlier.
     */
    public void setCancelButton(CharSequence text, DialogInterface.OnClickListener listener) {
        if (text != null && listener != null) {
            bottomLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(text);
            this.cancelListener = listener;

        } else {
            cancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as setCancelButton; the stored listener is called with which = 1.
     */
    public void setConfirmButton(CharSequence text, DialogInterface.OnClickListener listener) {
        if (text != null && listener != null) {
            bottomLayout.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(text);
            this.confirmListener = listener;

        } else {
            confirmButton.setVisibility(View.GONE);
        }
    }

    /**
     * set single SingleConfirmButton with customize onclick listener
     */
    public void setSingleConfirmButton(CharSequence text, View.OnClickListener listener) {
        bottomLayout.setVisibility(View.GONE);
        singleConfirmButton.setVisibility(View.VISIBLE);
        singleConfirmButton.setText(text);
        singleConfirmButton.setOnClickListener(listener);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Listeners get the dialog and a which value of 0 or 1; they must dismiss it themselves.
        int id = view.getId();
        if (id == R.id.txt_standard_dialog_cancel) {
            if (cancelListener != null) {
                this.cancelListener.onClick(this, 0);
            }
        } else if (id == R.id.txt_standard_dialog_confirm || id == R.id.txt_standard_dialog_single_confirm) {
            if (confirmListener != null) {
                this.confirmListener.onClick(this, 1);
            }
        }
    }

    /**
     * set up this dialog with a single confirm button, without showing it
     *
     * @param content     content to be shown
     * @param buttonText  confirm button text
     * @param confirmL    confirm button listener
     * @return  this dialog
     */
    public Dialog showSingleButton(String content,String buttonText,View.OnClickListener confirmL){
        mainContentText.setText(content);
        setSingleConfirmButton(buttonText,confirmL);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        return this;
    }

}
