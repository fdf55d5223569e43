/*
 * Link-invite tip dialog built on the shared dialog_need_buy_vip_tip layout, with the live icon,
 * an invite message, a back label on cancel and an OK label on confirm. Cancel only dismisses;
 * confirm calls LinkInviteTipListener.onConfirm and then dismisses.
 */
package com.sysadex.sevennujoom.link.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class LinkInviteTipDialog extends Dialog implements View.OnClickListener {

    private LinkInviteTipListener listener;

    /**
     * Single callback, invoked only from the confirm row and never on cancel.
     */
    public interface LinkInviteTipListener {
        void onConfirm();
    }

    public LinkInviteTipDialog(@NonNull Context context, LinkInviteTipListener listener) {
        super(context, R.style.fullScreendialog);
        this.listener = listener;
        initView();
    }

    private void initView() {
        // The layout's icon and all three texts are overwritten, so its default contents do not
        // show in this dialog.
        setContentView(R.layout.dialog_need_buy_vip_tip);
        ((ImageView) findViewById(R.id.iv_link_icon)).setImageResource(R.drawable.icon_popup_live);
        ((TextView) findViewById(R.id.tv_link_content)).setText(getContext().getString(R.string.dialog_link_invite));
        ((TextView) findViewById(R.id.tv_link_cancel)).setText(getContext().getString(R.string.back));
        ((TextView) findViewById(R.id.tv_link_confirm)).setText(getContext().getString(R.string.dialog_sign_ok));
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
                // onConfirm runs while the dialog is still showing; dismiss follows it.
                listener.onConfirm();
                dismiss();
                break;
        }
    }
}
