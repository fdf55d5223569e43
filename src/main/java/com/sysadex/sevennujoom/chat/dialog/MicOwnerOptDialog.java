/*
 * Dialog through which the mic owner answers an audience member's request to go on mic. The
 * constructor builds the view but does not show it; callers fill in the request text through
 * setApplyInfo, which also shows the dialog. Agree and refuse each send a MicApplyReply for the
 * stored userId and targetId, with agree set to true or false. Each then closes the dialog and
 * logs a page event. Ignore closes and logs without sending anything, so no reply goes out.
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
import com.sysadex.sevennujoom.chat.message.MicApplyReply;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 拒绝、同意观众的上麦请求
 * 
 */
public class MicOwnerOptDialog extends Dialog {

    private Activity activity;

    /**
     * Kept as a field because setApplyInfo writes to it after construction.
     */
    private TextView applyInfoView;

    private EventSender messageSender;

    private String userId;

    private String targetId;

    public MicOwnerOptDialog(@NonNull Activity activity, EventSender sender, String userId, String targetId) {
        super(activity, R.style.fullScreendialog);
        this.activity = activity;

        messageSender = sender;

        this.userId = userId;

        this.targetId = targetId;

        buildView();
    }

    private void buildView() {

        // Inflated with no parent; the explicit layout params passed to setContentView decide the
        // dialog size.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_mic_owner_opt, null);

        applyInfoView = (TextView) contentView.findViewById(R.id.tv_dialog_mic_apply_info);

        TextView approveView = (TextView) contentView.findViewById(R.id.tv_dialog_mic_agree);
        approveView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                messageSender.sendEvent(new MicApplyReply(userId, targetId, true));
                dismiss();
                ChatRoomPageEvents.clickApplyMicApprove();
            }
        });

        TextView declineView = (TextView) contentView.findViewById(R.id.tv_dialog_mic_refuse);
        declineView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                messageSender.sendEvent(new MicApplyReply(userId, targetId, false));
                dismiss();
                ChatRoomPageEvents.clickApplyMicDecline();
            }
        });

        TextView ignoreView = (TextView) contentView.findViewById(R.id.tv_dialog_mic_cancel);
        ignoreView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
                ChatRoomPageEvents.clickApplyMicIgnore();
            }
        });

        // 77.8% of the screen width, cast down to int: a 720-pixel screen gives 560.16, so 560.
        int windowWidth = (int) (ScreenUtils.getScreenWidth() * 0.778);
        setContentView(contentView, new ViewGroup.LayoutParams(windowWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The text is set even when the activity is finishing; only show() is skipped then, so no
     * window is added for an activity that is going away.
     */
    public void setApplyInfo(String content) {
        applyInfoView.setText(content);
        if (!activity.isFinishing()) {
            show();
        }
    }
}
