/*
 * Notice dialog with an icon, a message and a single confirm button that closes it. The view is
 * built in the constructor. showContent fills in the message, picks the mic-on or mic-off icon
 * from its start flag and shows the dialog, so one instance can be reused for several notices.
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
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class MicRefusedDialog extends Dialog {

    private Activity activity;

    /**
     * Held as fields because showContent changes the icon and text on each call after
     * construction.
     */
    private ImageView iconView;

    private TextView contentView;

    public MicRefusedDialog(@NonNull Activity activity) {
        super(activity, R.style.fullScreendialog);
        this.activity = activity;

        buildView();
    }

    private void buildView() {

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_mic_refused, null);

        iconView = (ImageView) view.findViewById(R.id.iv_mic_on_off);

        TextView confirmView = (TextView) view.findViewById(R.id.tv_dialog_mic_confirm);

        contentView = (TextView) view.findViewById(R.id.tv_dialog_mic_content);

        confirmView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Confirm closes the dialog and logs through the same page event that the owner's
                // approve button uses.
                dismiss();
                ChatRoomPageEvents.clickApplyMicApprove();
            }
        });

        int windowWidth = (int) (ScreenUtils.getScreenWidth() * 0.778);
        setContentView(view, new ViewGroup.LayoutParams(windowWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * start true selects icon_dialog_mic_on and false selects icon_dialog_mic_off; icon and text
     * are set before show() so the dialog appears with the new content.
     */
    public void showContent(String content, boolean start) {
        if (start) {
            iconView.setImageResource(R.drawable.icon_dialog_mic_on);
        } else {
            iconView.setImageResource(R.drawable.icon_dialog_mic_off);
        }
        contentView.setText(content);
        show();
    }

}
