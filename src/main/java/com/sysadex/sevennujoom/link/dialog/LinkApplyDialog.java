/*
 * Full-screen dialog that offers two ways to connect, video or voice, and passes the user's choice
 * to the LinkApplyListener given at construction. Either choice records an analytics event, writes
 * a debug log line, calls the listener and then dismisses. showIfNotShowing lets callers ask for
 * the dialog repeatedly without stacking a second show.
 */
package com.sysadex.sevennujoom.link.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.LiveRoomEvents;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.ViewUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class LinkApplyDialog extends Dialog implements View.OnClickListener {
    private final static String LOG_TAG = LinkApplyDialog.class.getSimpleName();

    /**
     * Receives the chosen connection type. It is called before dismiss, so during the callback the
     * dialog is still showing.
     */
    private LinkApplyListener listener;

    public LinkApplyDialog(@NonNull Context context, LinkApplyListener listener) {
        super(context, R.style.fullScreendialog);
        this.listener = listener;
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.dialog_link_apply);
        findViewById(R.id.ll_video_connection).setOnClickListener(this);
        findViewById(R.id.ll_voice_connection).setOnClickListener(this);

        // The RTL flag is read once, here in the constructor, so if the app-wide flag changes
        // later this dialog keeps its original mirroring.
        ViewUtil.applyRtl(findViewById(R.id.ll_video_connection), MyApplication.isRtlLayout);
        ViewUtil.applyRtl(findViewById(R.id.ll_voice_connection), MyApplication.isRtlLayout);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only the two option rows are registered for clicks; any other id matches no case and
        // does nothing.
        switch (v.getId()) {
            case R.id.ll_video_connection:
                LiveRoomEvents.applyVideoLink();
                Logger.debug(LOG_TAG, "-------------connectWithVideo------------");
                listener.connectWithVideo();
                dismiss();
                break;
            case R.id.ll_voice_connection:
                LiveRoomEvents.applyVoiceLink();
                Logger.debug(LOG_TAG, "-------------connectWithVoice------------");
                listener.connectWithVoice();
                dismiss();
                break;
        }
    }

    /**
     * A call while the dialog is already visible is a no-op, so repeated requests show it only
     * once.
     */
    public void showIfNotShowing() {
        if (!isShowing()) {
            show();
        }
    }

    public interface LinkApplyListener {
        void connectWithVideo();

        void connectWithVoice();
    }
}
