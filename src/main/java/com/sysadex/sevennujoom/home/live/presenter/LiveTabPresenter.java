/*
 * Routes home live-tab chat events to a LiveTabManager, which builds and owns the tab fragments
 * over the given view. The event code chooses the action: 3114 sets the message dot from a
 * ChatTextMessage count, and 3115 or 3116 refresh the chat-room tab's list. 3101 installs the tags
 * from a TagListEvent, or shows a toast when loading failed. refreshTagFragments walks the
 * manager's fragments and reloads each by its type, and the remaining public methods forward calls
 * to the manager.
 */
package com.sysadex.sevennujoom.home.live.presenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.Level1Tag;
import com.sysadex.sevennujoom.android.fragments.HomeFragment;
import com.sysadex.sevennujoom.android.fragments.LiveTagFragment;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.ChatTextMessage;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.home.LiveRelatedFrg;
import com.sysadex.sevennujoom.home.live.event.TagListEvent;
import com.sysadex.sevennujoom.home.live.tabs.AudioRoomListFragment;
import com.sysadex.sevennujoom.home.live.tabs.LiveTabManager;
import com.sysadex.sevennujoom.shortvideo.fragment.VideoTagFragment;

import java.util.List;
import java.util.Map;

/**
 * 首页直播 Presenter
 */
public class LiveTabPresenter implements EventListener {

    private FragmentActivity activity;
    private LiveTabManager roomPresenter;

    public LiveTabPresenter(FragmentActivity activity, EventSender chatListener, View view) {
        this.activity = activity;
        roomPresenter = new LiveTabManager(this.activity, view, chatListener);
    }

    public void onResume() {
        roomPresenter.requestHomeRefresh();
    }

    @Override
    public void onEvent(ChatEvents.Event event) {
        // Any other code is ignored; the casts rely on each code being sent with the matching
        // event class.
        int code = event.getCode();
        switch (code) {
        case 3114:
            onChatText((ChatTextMessage) event);
            break;
        case 3115:
        case 3116:
            refreshChatRooms();
            break;
        case 3101:
            onTagListEvent(event);
            break;
        }
    }

    private void onTagListEvent(ChatEvents.Event event) {
        TagListEvent tagEvent = (TagListEvent) event;
        // On failure setTags is not called, so the current tabs stay as they are and only a toast
        // appears.
        if (tagEvent.success) {
            roomPresenter.setTags(tagEvent.tags);
        } else {
            ToastHelper.showToastResource(R.string.bussin);
        }
    }

    /**
     * The fragment map is keyed by the string form of Level1Tag.TYPE_CHAT_ROOM. The instanceof
     * check also rejects a missing or null entry, so nothing happens until that tab's fragment is
     * in the map.
     */
    private void refreshChatRooms() {
        Map map = roomPresenter.getFragmentMap();
        if (map != null && map.containsKey("" + Level1Tag.TYPE_CHAT_ROOM) && map.get("" + Level1Tag.TYPE_CHAT_ROOM) instanceof AudioRoomListFragment) {
            AudioRoomListFragment rooms = (AudioRoomListFragment) map.get("" + Level1Tag.TYPE_CHAT_ROOM);
            // The inner list fragment may not exist yet, in which case the refresh is skipped.
            if (rooms.getListFragment() != null) {
                rooms.getListFragment().refresh();
            }
        }
    }

    /**
     * Checks run in order, so each fragment is handled by the first type it matches; fragments of
     * any other type are skipped.
     */
    public void refreshTagFragments() {
        List<HomeFragment> fragments = roomPresenter.getFragments();
        if (fragments != null) {
            for (Fragment frg : fragments) {
                if (frg instanceof LiveTagFragment) {
                    LiveTagFragment tagFrg = (LiveTagFragment) frg;
                    tagFrg.loadHosts();
                } else if (frg instanceof VideoTagFragment) {
                    VideoTagFragment tagFrg = (VideoTagFragment) frg;
                    tagFrg.loadHosts();
                } else if (frg instanceof LiveRelatedFrg) {
                    LiveRelatedFrg related = (LiveRelatedFrg) frg;
                    related.refreshOnlineStatus();
                }
            }
        }
    }

    private void onChatText(ChatTextMessage message) {
        // 首页消息红点显示，1：显示红点 0：隐藏红点
        if (roomPresenter != null) {
            // Any count other than 1, such as 2, hides the dot.
            roomPresenter.setMsgDotVisible(message.count == 1);
        }
    }

    /**
     * The position is passed to selectTabByType unchanged.
     */
    public void onTabSelected(int position) {
        if (roomPresenter != null) {
            roomPresenter.selectTabByType(position);
        }
    }

    /**
     * Only clears the manager's fragments; no new load is started here.
     */
    public void reload() {
        if (roomPresenter != null) {
            roomPresenter.clearFragments();
        }
    }

    public void setVisibleState(boolean visible) {
        if (roomPresenter != null) {
            roomPresenter.setVideoDotVisible(visible);
        }
    }

    public void onShow() {
        if (roomPresenter != null) {
            roomPresenter.scheduleGuideCheck();
        }
    }

    public void onHide() {
        if (roomPresenter != null) {
            roomPresenter.refreshCurrentFragment();
        }
    }
}
