/*
 * Routes chat events to three panels built from one root view: a normal slide panel, an online
 * slide panel for mic speakers and applicants, and a room edit panel. onEvent switches on the
 * event code and calls the matching panel method, and codes it does not list are ignored. The two
 * slide panels also receive page-selection calls, which pass the room's admin type as the index. A
 * back press is consumed only while the edit panel's country picker is open.
 */
package com.sysadex.sevennujoom.chat.chat.input;

import android.app.Activity;
import android.view.View;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.b.Checkable;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.chat.data.RoomStore;
import com.sysadex.sevennujoom.chat.message.MicStatusQuery;
import com.sysadex.sevennujoom.chat.chat.roomlist.ApplyUserList;
import com.sysadex.sevennujoom.chat.chat.roomlist.OnlineUserList;
import com.sysadex.sevennujoom.chat.chat.roomlist.SpeakUserList;

import java.util.ArrayList;

/**
 * Chat信息面板
 */
public class ChatPanelController implements Checkable, EventListener {
    /**
     * Holds both slide panels in the order the constructor adds them, so notifyPageSelected calls
     * the online panel first and the normal panel second.
     */
    private ArrayList<SlideListener> listeners = new ArrayList<>();
    public CreateRoomPanel createPanel;
    private NormalSlidePanel normalPanel;
    private OnlineSlidePanel onlinePanel;

    /**
     * Every panel looks up its views under root, so root must hold all three slide frames. The
     * room id goes only to the normal and edit panels.
     */
    public ChatPanelController(View root, EventSender dispatcher, Activity activity, String roomId) {
        normalPanel = new NormalSlidePanel(root, dispatcher, roomId);
        onlinePanel = new OnlineSlidePanel(root, dispatcher);
        createPanel = new CreateRoomPanel(root, activity, dispatcher, roomId);
        listeners.add(onlinePanel);
        listeners.add(normalPanel);
    }

    private void notifyPageSelected(int index) {
        for (SlideListener l : listeners) {
            l.onPageSelected(index);
        }
    }

    @Override
    public void onEvent(ChatEvents.Event e) {
        switch (e.getCode()) {
            case ChatEvents.ATTR_MIC_SPEAK_RESULT:
            case 2208:
            case 2701:
            case 2706:
            case 2707:
            case 3704:
                // Each of these codes clears the normal panel's chat list through refreshList. No
                // data is read from the event itself.
                normalPanel.refreshList();
                break;
            case 2501:
                // The cast expects every code-2501 event to be an OnlineUserList. Any other event
                // type with this code throws ClassCastException.
                normalPanel.onOnlineListUpdated((OnlineUserList) e);
                break;
            case 2201:
                onlinePanel.setPanelShown(true);
                break;
            case 2202:
                onlinePanel.setPanelShown(false);
                break;
            case 2203:
                createPanel.setCreateShown(false);
                break;
            case 2204:
                createPanel.setCreateShown(true);
                break;
            case 2507:
                normalPanel.requestSlideList();
                break;
            case 2503:
                onlinePanel.onSpeakListUpdated((SpeakUserList) e);
                break;
            case 2505:
                onlinePanel.onApplyListUpdated((ApplyUserList) e);
                break;
            case 2506:
                // Passes the admin type as the page position. OnlineSlidePanel ignores the value
                // and reads RoomStore again, while NormalSlidePanel hands it to its adapter's
                // updateMicState.
                notifyPageSelected(RoomStore.getAdminType());
                break;
            case 2804:
                MicStatusQuery query = (MicStatusQuery) e;
                handleMicStatus(query);
                // The list is cleared whatever the mic query result was, including after a network
                // error.
                normalPanel.refreshList();
                break;
            default:
                break;
        }
    }

    /**
     * Hides the edit and online frames at once, without their slide animations, and moves the
     * normal pager back to page 0.
     */
    public void resetPanels() {
        createPanel.setRootShown(false);
        onlinePanel.setListVisible(false);
        normalPanel.showFirstPage();
    }

    public void showSecondPage() {
        if (normalPanel != null) {
            normalPanel.showSecondPage();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true, meaning the back press was handled, only when the edit panel exists and
        // its country picker was showing.
        return createPanel != null && createPanel.dismissCountryPicker();
    }

    /**
     * Network error is checked before success, and only the remaining failures branch on the error
     * code. For example, a failure with code 5215 only marks RoomStore as having applied and shows
     * no toast, 5201 shows the already-applied message, and any other code shows the generic
     * failure message.
     */
    private void handleMicStatus(MicStatusQuery query) {
        if (query.isNetworkError()) {
            ToastHelper.showToastResource(R.string.network_issue);
        } else if (query.isSuccess()) {
            ToastHelper.showToastResource(R.string.mic_apply_success);
        } else {
            int action = query.getErrorCode();
            if (action == 5201) {
                ToastHelper.showToastResource(R.string.mic_already_applied);
            } else if (action == 5215) {
                RoomStore.setMicHasApply(true);
            } else {
                ToastHelper.showToastResource(R.string.request_failed);
            }
        }
    }

    public interface SlideListener {
        void onPageSelected(int position);
    }

}
