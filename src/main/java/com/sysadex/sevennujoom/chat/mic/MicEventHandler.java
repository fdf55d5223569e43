/*
 * Reacts to mic-queue events for one room inside an Activity. onEvent picks a handler by code,
 * casts the event to that code's payload class, and shows toasts or dialogs. The dialogs are built
 * with the shared EventSender and roomId so they can send replies. Results and invites appear only
 * when an id in the event matches the logged-in user's login info, and dialogs are skipped while
 * the activity is finishing. requestMic sends a request through the same sender.
 */
package com.sysadex.sevennujoom.chat.mic;

import android.app.Activity;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.chat.input.MicHeaderPanel;
import com.sysadex.sevennujoom.chat.dialog.MicInviteDialog;
import com.sysadex.sevennujoom.chat.dialog.MicOwnerOptDialog;
import com.sysadex.sevennujoom.chat.dialog.MicRefusedDialog;
import com.sysadex.sevennujoom.chat.dialog.MicSpeakDialog;
import com.sysadex.sevennujoom.chat.message.MicApplyState;
import com.sysadex.sevennujoom.chat.message.MicLinkMessage;
import com.sysadex.sevennujoom.chat.message.MicSettings;
import com.sysadex.sevennujoom.chat.message.MicTimeMessage;
import com.sysadex.sevennujoom.chat.message.MicUserName;

/**
 * 排麦消息回调
 */
public class MicEventHandler implements EventListener{

    private EventSender eventSender;
    private String roomId;
    private Activity activity;
    private MicHeaderPanel messageDispatcher;

    /**
     * Keeps the last invite dialog so that a repeated invite does not open a second one while the
     * first is still showing.
     */
    private MicInviteDialog pendingDialog;

    public MicEventHandler(Activity activity, EventSender eventSender, String roomId, MicHeaderPanel messageDispatcher) {
        this.activity = activity;
        this.eventSender = eventSender;
        this.roomId = roomId;
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void onEvent(ChatEvents.Event event) {
        // Each case casts without checking, so an event sent under one of these codes with a
        // different class throws ClassCastException. Codes not listed here are ignored.
        switch (event.getCode()) {
            case ChatEvents.ATTR_MIC_APPLY:
                handleMicApply((MicLinkMessage) event);
                break;
            case ChatEvents.ATTR_MIC_SPEAK_RESULT:
                handleMicSpeakResult((MicApplyState) event);
                break;
            case ChatEvents.ATTR_MIC_SPEAK_INVITE:
                handleMicSpeakInvite((MicTimeMessage) event);
                break;
            case ChatEvents.ATTR_MIC_APPROVE:
                handleMicApprove((MicSettings) event);
                break;
            default:
                break;
        }
    }

    private void handleMicApprove(MicSettings settings) {

        if (settings.enabled) {
            // freeSlots is read as a result code here. 0 shows nothing; 5201, 5208 and 5217 each
            // have their own response; any other value shows a generic failure toast.
            switch (settings.freeSlots) {
                case 0:
                    break;
                case 5201:
                    ToastHelper.showToastResource(R.string.mic_already_applied);
                    break;
                case 5208:
                    MicSpeakDialog dialog = new MicSpeakDialog(activity, eventSender, roomId);
                    if (!activity.isFinishing()) {
                        dialog.show();
                    }
                    break;
                case 5217:
                    // the server reports the required minimum along with the refusal
                    ToastHelper.showToast(String.format(activity.getResources().getString(R.string.can_not_up_mic_min), settings.lockedCount));
                    break;
                default:
                    ToastHelper.showToastResource(R.string.request_failed);
                    break;
            }
        } else {
            ToastHelper.showToastResource(R.string.request_failed);
        }
        // This runs whether or not the request succeeded, so the header panel is told about every
        // approve event, including those with enabled false.
        messageDispatcher.onMicOrderResult(settings);

    }

    private void handleMicApply(MicLinkMessage link) {
        MicOwnerOptDialog dialog = new MicOwnerOptDialog(activity, eventSender, roomId, link.sourceId);
        // The owner's prompt is formatted with link.targetId, while the dialog itself is bound to
        // link.sourceId.
        dialog.setApplyInfo(String.format(activity.getResources().getString(R.string.mic_apply_speak_prompt_owner), link.targetId));
    }

    private void handleMicSpeakResult(MicApplyState status) {
        // Only the user named in the event reacts. reason is turned into text and compared with
        // login info 1; for example, reason 12345 matches only if getLoginInfo(1) returns "12345".
        if (MyApplication.getLoginInfo(1).equals(String.valueOf(status.reason))) {
            String prompt = status.agree ? activity.getResources().getString(R.string.mic_apply_speak_success) : activity.getResources().getString(R.string.mic_apply_speak_fail);
            MicRefusedDialog dialog = new MicRefusedDialog(activity);
            if (!activity.isFinishing()) {
                dialog.showContent(prompt, status.agree);
            }
        }
    }

    private void handleMicSpeakInvite(MicTimeMessage time) {
        if (MyApplication.getLoginInfo(1).equals(String.valueOf(time.detail))) {
            if (pendingDialog == null || !pendingDialog.isShowing()) {
                // If the activity is finishing, the dialog is stored but never shown, so isShowing
                // stays false and the next invite replaces it.
                pendingDialog = new MicInviteDialog(activity, eventSender, roomId, time.status);
                if (!activity.isFinishing()) {
                    pendingDialog.show();
                }
            }
        }
    }

    public void requestMic() {
        // The request goes through EventSender, which logs and drops it if the handler is null or
        // the event's code is not positive.
        eventSender.sendEvent(new MicUserName(roomId));
    }
}
