/*
 * Confirmation dialog that asks the current user whether to apply to speak on mic. It is built in
 * the constructor on the shared on/off layout, with the speak prompt as the title. The yes button
 * sends a MicSpeakApply carrying the stored user id, logs the click and then closes. Cancel only
 * closes, without sending.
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
import com.sysadex.sevennujoom.android.events.ChatRoomPageEvents;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.message.MicSpeakApply;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class MicSpeakDialog extends Dialog {

    private Activity activity;

    private EventSender messageSender;

    /**
     * The only value the request carries; it becomes the content of the MicSpeakApply.
     */
    private String userId;

    public MicSpeakDialog(@NonNull Activity activity, EventSender sender, String userId) {
        super(activity, R.style.fullScreendialog);
        this.activity = activity;

        messageSender = sender;

        this.userId = userId;

        buildView();
    }

    private void buildView() {
        // Inflated without a parent, so the width and height set in setContentView below decide
        // the size.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_mic_on_off, null);

        TextView titleView = (TextView) contentView.findViewById(R.id.tv_dialog_mic_title);
        titleView.setText(R.string.mic_apply_speak_prompt);

        TextView yesView = (TextView) contentView.findViewById(R.id.tv_dialog_mic_yes);
        yesView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                // Hands the click to the GrowingIO agent first, as every button handler in these
                // dialogs does.
                VdsAgent.onClick(this, v);
                messageSender.sendEvent(new MicSpeakApply(userId));
                ChatRoomPageEvents.clickApplyMicYes();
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

        // For a 1080-pixel screen: 1080 * 0.778 = 840.24, truncated to 840.
        int windowWidth = (int) (ScreenUtils.getScreenWidth() * 0.778);
        setContentView(contentView, new ViewGroup.LayoutParams(windowWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
