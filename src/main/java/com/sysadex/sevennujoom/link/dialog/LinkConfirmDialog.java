/*
 * Two-button confirmation dialog built on the shared dialog_need_buy_vip_tip layout, with the icon
 * hidden and the texts replaced by the link-confirm message and a confirm label. Confirm calls
 * LinkConfirmListener.onConfirm and then dismisses; cancel only dismisses.
 */
package com.sysadex.sevennujoom.link.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class LinkConfirmDialog extends Dialog implements View.OnClickListener {
    private LinkConfirmListener listener;

    public LinkConfirmDialog(@NonNull Context context, LinkConfirmListener listener) {
        super(context, R.style.fullScreendialog);
        this.listener = listener;
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.dialog_need_buy_vip_tip);
        // GONE removes the icon from layout entirely, so the message moves up instead of leaving
        // an empty gap the size of the icon.
        findViewById(R.id.iv_link_icon).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_link_content)).setText(context.getResources().getString(R.string.link_confirm_content));
        ((TextView) findViewById(R.id.tv_link_confirm)).setText(context.getResources().getString(R.string.confirm));
        // Clicks are taken by the whole row containers rather than the text views inside them, so
        // the full row area is tappable.
        findViewById(R.id.rl_link_cancel).setOnClickListener(this);
        findViewById(R.id.rl_link_confirm).setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.rl_link_cancel:
                dismiss();
                break;
            case R.id.rl_link_confirm:
                // The listener runs before dismiss, so it is called while this dialog is still on
                // screen.
                listener.onConfirm();
                dismiss();
                break;
        }
    }

    public interface LinkConfirmListener {
        void onConfirm();
    }

}
