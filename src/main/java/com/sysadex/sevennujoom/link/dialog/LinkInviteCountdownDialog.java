/*
 * Incoming link-invite prompt that shows the inviter's avatar and a 30-second countdown, and lets
 * the user accept by video, accept by voice or reject. showInvite fills the avatar, resets the
 * counter, blocks cancelling and shows the dialog. updateCountDown then reposts itself on the
 * countdown view once a second until the counter reaches zero and dismisses. Each button records
 * an analytics event, calls the matching LinkInviteCountdownListener method and dismisses.
 */
package com.sysadex.sevennujoom.link.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.LiveRoomEvents;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.ViewUtil;
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView;
import com.sysadex.sevennujoom.link.jsonbean.message.MsgLinkInvite;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class LinkInviteCountdownDialog extends Dialog implements View.OnClickListener {

    private final static String LOG_TAG = LinkInviteCountdownDialog.class.getSimpleName();

    /**
     * Starting value for countDown each time an invite is shown.
     */
    private static final int COUNT_DOWN_SECONDS = 30;

    private HeadgearAvatarView avatarView;
    private TextView countDownText;

    /**
     * Seconds still to display. Each tick shows this value and then decrements it; when a tick
     * finds 0, it dismisses.
     */
    private int countDown = 0;

    /**
     * Invite currently on display. It is set only when the dialog was not already showing.
     */
    private MsgLinkInvite invite;

    private LinkInviteCountdownListener listener;

    public LinkInviteCountdownDialog(@NonNull Context context, LinkInviteCountdownListener listener) {
        super(context, R.style.fullScreendialog);

        this.listener = listener;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_link_invite);
        avatarView = findViewById(R.id.iv_common_avatar);
        // The avatar and v_click_cancel views also route to onClick, but onClick has no case for
        // them, so tapping them does nothing.
        avatarView.setOnClickListener(this);

        countDownText = findViewById(R.id.tv_invite_count_down);

        findViewById(R.id.ll_video_connection).setOnClickListener(this);
        findViewById(R.id.ll_voice_connection).setOnClickListener(this);
        findViewById(R.id.ll_invite_reject).setOnClickListener(this);
        findViewById(R.id.v_click_cancel).setOnClickListener(this);

        ViewUtil.applyRtl(findViewById(R.id.ll_video_connection), MyApplication.isRtlLayout);
        ViewUtil.applyRtl(findViewById(R.id.ll_voice_connection), MyApplication.isRtlLayout);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Each accept or reject branch logs its analytics event before calling the listener, and
        // dismisses last.
        switch (v.getId()) {
            case R.id.ll_video_connection:
                LiveRoomEvents.inviteVideoLink();
                listener.onVideoConnect();
                dismiss();
                break;
            case R.id.ll_voice_connection:
                LiveRoomEvents.inviteVoiceLink();
                listener.onVoiceConnect();
                dismiss();
                break;
            case R.id.ll_invite_reject:
                LiveRoomEvents.inviteRefuse();
                listener.onReject();
                dismiss();
                break;
        }
    }

    public void showInvite(MsgLinkInvite invite) {
        // An invite that arrives while the dialog is open is dropped, and the earlier invite and
        // its running countdown are kept.
        if (!isShowing()) {
            this.invite = invite;
            avatarView.dynamicUI(invite.getHeadPic(), invite.getHeadgear(), invite.getUserId());
            avatarView.setVip(invite.getVip(), 20);

            // Trace: countDown 30 → the first call shows "30s" and sets 29; one second later it
            // shows "29s" … the call that shows "1s" leaves 0; the next tick, about 30 seconds
            // after show, dismisses.
            countDown = COUNT_DOWN_SECONDS;
            updateCountDown();
            // With cancelable false, neither the back key nor a touch outside closes the dialog.
            // It ends only through a button or the countdown.
            setCancelable(false);
            show();
        }
    }

    // Ticks once per second and closes the dialog when the time runs out
    private void updateCountDown() {
        Logger.debug(LOG_TAG, "-------------countDown------------currentCountDownTime:" + countDown);
        // At zero no further tick is posted, so the chain stops itself here.
        if (countDown == 0) {
            dismiss();
        } else {
            // postDelayed on a View runs the Runnable on the main thread, so the text updates
            // below happen on the UI thread. The next tick is queued before this tick's text is
            // set.
            countDownText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateCountDown();
                }
            }, 1000);

            countDownText.setText(countDown + "s");
            // The decrement comes after the text update, so the number shown is the value before
            // this tick's decrement.
            countDown--;
        }
    }

    public interface LinkInviteCountdownListener {
        void onVideoConnect();

        void onVoiceConnect();
        void onReject();
    }
}
