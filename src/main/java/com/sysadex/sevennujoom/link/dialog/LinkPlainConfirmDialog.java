/*
 * Confirmation dialog that shows the dialog_need_buy_vip_tip layout with its default icon and
 * texts untouched. It reports confirm taps to a LinkPlainConfirmListener.
 */
package com.sysadex.sevennujoom.link.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.events.LiveRoomEvents;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class LinkPlainConfirmDialog extends Dialog implements View.OnClickListener {
    private LinkPlainConfirmListener listener;

    public LinkPlainConfirmDialog(@NonNull Context context, LinkPlainConfirmListener listener) {
        super(context, R.style.fullScreendialog);
        this.listener = listener;
        initView();
    }

    private void initView() {
        // No view contents are replaced, unlike the sibling dialogs that reuse this layout, so
        // whatever the layout defines is shown as is.
        setContentView(R.layout.dialog_need_buy_vip_tip);
        // Only the two row containers are wired for clicks; other views in the layout do nothing
        // on tap.
        findViewById(R.id.rl_link_cancel).setOnClickListener(this);
        findViewById(R.id.rl_link_confirm).setOnClickListener(this);
    }

    /**
     * Confirm logs the VIP buy click before calling the listener and then dismisses. Cancel
     * neither logs nor calls back.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.rl_link_cancel:
                dismiss();
                break;
            case R.id.rl_link_confirm:
                LiveRoomEvents.clickVipBuy();
                listener.onConfirm();
                dismiss();
                break;
        }
    }

    public interface LinkPlainConfirmListener {
        void onConfirm();
    }
}
