/*
 * Confirmation dialog that asks whether to invite a user onto a given mic seat. The constructor
 * stores the sender, user id and seat index, then builds the view at once, so the dialog is ready
 * for show() as soon as it exists. The yes button sends a MicInvite with those stored values and
 * needConfirm set to true, then closes. Cancel only closes.
 */
package com.sysadex.sevennujoom.chat.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.message.MicInvite;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class MicInviteDialog extends Dialog {

    private Activity activity;

    private EventSender messageSender;

    private String userId;

    private int seatIndex;

    public MicInviteDialog(@NonNull Activity activity, EventSender sender, String userId, int seatIndex) {
        super(activity, R.style.fullScreendialog);
        this.activity = activity;
        messageSender = sender;
        this.userId = userId;
        this.seatIndex = seatIndex;
        buildView();
    }

    private void buildView() {
        // Inflated without a parent, so the root's XML layout params are dropped and
        // setContentView below supplies the size instead.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_mic_on_off, null);

        TextView titleView = (TextView) contentView.findViewById(R.id.tv_dialog_mic_title);
        titleView.setText(R.string.mic_invite_start);

        TextView yesView = (TextView) contentView.findViewById(R.id.tv_dialog_mic_yes);
        yesView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO agent before the dialog's own handling runs.
                VdsAgent.onClick(this, v);
                messageSender.sendEvent(new MicInvite(userId, seatIndex, true));
                dismiss();
            }
        });

        TextView cancelView = (TextView) contentView.findViewById(R.id.tv_dialog_mic_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });

        // Width is 77.8% of the screen, truncated: a 1080-pixel screen gives 840.24, so 840
        // pixels, and the height wraps the content.
        int windowWidth = (int) (ScreenUtils.getScreenWidth() * 0.778);
        setContentView(contentView, new ViewGroup.LayoutParams(windowWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
