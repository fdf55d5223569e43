/*
 * Confirmation dialog that asks an on-mic user whether to leave the mic. It reuses the on/off
 * layout shared with the invite and speak dialogs, but switches the icon to the mic-off image and
 * sets the release prompt as the title. The yes button sends a MicApplyRelease with the stored
 * user id and seat index, closes the dialog and logs the delist event. Cancel only closes.
 */
package com.sysadex.sevennujoom.chat.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.events.ChatRoomPageEvents;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.message.MicApplyRelease;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class MicReleaseDialog extends Dialog {

    private Activity activity;

    private EventSender messageSender;

    private String userId;

    private int seatIndex;

    public MicReleaseDialog(@NonNull Activity activity, EventSender sender, String userId, int index) {
        super(activity, R.style.fullScreendialog);
        this.activity = activity;

        messageSender = sender;

        this.userId = userId;

        // The index passed in is the seat the release request names, carried through to
        // MicApplyRelease.micIndex.
        seatIndex = index;

        buildView();
    }

    private void buildView() {
        // No parent is given to the inflater, so the size comes from the layout params passed to
        // setContentView.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_mic_on_off, null);

        ImageView iconView = (ImageView) contentView.findViewById(R.id.iv_mic_on_off);
        // Replaces whatever icon the shared layout shows by default, so this prompt shows the off
        // state.
        iconView.setImageResource(R.drawable.icon_dialog_mic_off);

        TextView titleView = (TextView) contentView.findViewById(R.id.tv_dialog_mic_title);
        titleView.setText(R.string.mic_apply_release_prompt);

        TextView yesView = (TextView) contentView.findViewById(R.id.tv_dialog_mic_yes);
        yesView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                messageSender.sendEvent(new MicApplyRelease(userId, seatIndex));
                dismiss();
                ChatRoomPageEvents.clickDelist();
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

        // 0.778 times the screen width, truncated: a 1440-pixel screen gives 1120.32, so 1120.
        int windowWidth = (int) (ScreenUtils.getScreenWidth() * 0.778);
        setContentView(contentView, new ViewGroup.LayoutParams(windowWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
