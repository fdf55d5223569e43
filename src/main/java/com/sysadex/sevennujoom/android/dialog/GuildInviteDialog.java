/*
 * Shows a banner announcing a guild invitation, pinned to the top of the window, with the
 * inviter's nickname and the guild badge. The constructor only stores the invite and the listener;
 * views are looked up and filled in onCreate. Tapping anywhere on the root first dismisses the
 * dialog and then forwards the tap to the caller's listener. show also schedules an automatic
 * dismissal five seconds later.
 */
package com.sysadex.sevennujoom.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.MsgGuildConvoke;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class GuildInviteDialog extends Dialog {

    /**
     * Invite data; when null, nothing is bound and the layout's default name and icon stay.
     */
    MsgGuildConvoke invite;

    View rootView;
    TextView ownerNameText;
    SimpleDraweeView guildIcon;
    View.OnClickListener clickListener;

    public GuildInviteDialog(@NonNull Context context, MsgGuildConvoke invite, View.OnClickListener clickListener) {
        super(context, R.style.sv_fullScreendialog);
        this.invite = invite;
        this.clickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_receive_invite);
        initViews();
    }

    private void initViews() {
        rootView = findViewById(R.id.fl_receive_inviet_root);
        ownerNameText = (TextView) findViewById(R.id.tv_guild_owner_name);
        guildIcon = (SimpleDraweeView) findViewById(R.id.sdv_guild_icon);
        if (invite != null) {
            // An empty nickname leaves the layout's placeholder text in place.
            if (!TextUtils.isEmpty(invite.nickName)) {
                ownerNameText.setText(invite.nickName);
            }
            ImageUtils.loadUrl(guildIcon, ApiConstants.resolveUrl(invite.guildBadgeUrl));
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Dismissal comes before the listener, so the banner is already closing when the
                // caller's handler runs.
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Moves the window to the top edge each time the dialog is shown.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.TOP;
        getWindow().setAttributes(params);
        // Auto-dismiss after 5000 ms. The runnable is posted on guildIcon, which is set only once
        // onCreate has run, and super.show() above triggers onCreate on first display.
        guildIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 5000);
    }


}
