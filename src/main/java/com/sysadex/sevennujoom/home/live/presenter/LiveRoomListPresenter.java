/*
 * Drives a room list and its campaign banner from messages the caller passes in, using the same
 * paging rules as AudioRoomController.onRoomList but without listening for events itself.
 * AudioRoomListView holds the page counter and hasMore flag. onRoomList reads the page, updates
 * the list, and advances the page only when the reply says more exist. hasMyRoom is the only state
 * of its own.
 */
package com.sysadex.sevennujoom.home.live.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.Compaign;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.jsonbean.AudioRoom;
import com.sysadex.sevennujoom.chat.room.events.AudioRoomListMessage;
import com.sysadex.sevennujoom.chat.room.events.CampaignListMessage;
import com.sysadex.sevennujoom.chat.room.ui.AudioRoomListView;
import com.sysadex.sevennujoom.chat.room.ui.CampaignBanner;

import java.util.List;

public class LiveRoomListPresenter {

    private Activity activity;
    /** 语音房间，横幅广告面板 */
    private CampaignBanner roomPanel;
    /** 公聊房间列表 */
    private AudioRoomListView roomList;
    /**
     * Set when a first-page reply includes a room whose userId matches the login value; kept
     * across later replies until one arrives while logged out.
     */
    private boolean hasMyRoom = false;

    public LiveRoomListPresenter(Activity context, EventSender chatListener, View view) {
        this.activity = context;
        this.roomPanel = new CampaignBanner(view, context, chatListener);
        this.roomList = new AudioRoomListView(context, view, roomPanel, chatListener);
    }
    
    public void refresh(){
        this.roomList.refresh();
    }

    /**
     * Example: page 2 with hasMore true and 10 rooms appends them and moves to page 3 without
     * touching the spinner. Page 0 with hasMore true and an empty list sets the empty list, turns
     * off hasMore and still advances to page 1.
     */
    public void onRoomList(AudioRoomListMessage message) {

        int page = this.roomList.page;

        boolean more = message.hasMore;
        if (more) {
            List<AudioRoom> rooms = message.rooms;
            if (rooms != null) {
                
                if (page == 0 && MyApplication.isLoggedIn() && !TextUtils.isEmpty(MyApplication.getLoginInfo(1))) {
                    for (AudioRoom room : rooms) {
                        if (MyApplication.getLoginInfo(1).equals(room.userId)) {
                            hasMyRoom = true;
                            break;
                        }
                    }
                }

                if (!MyApplication.isLoggedIn()) {
                    hasMyRoom = false;
                }
                
                roomList.showContent(hasMyRoom);
                if (page == 0) {
                    roomList.setRooms(rooms);
                    if (rooms.size() == 0) {
                        roomList.hasMore = false;
                        roomList.showEmpty(more);
                    }
                } else {
                    roomList.appendRooms(rooms);
                }
            } else {
                roomList.hasMore = false;
                roomList.showEmpty(more);
            }

            roomList.page++;
        } else {
            // A final page's rooms are dropped: only showEmpty(false) runs and page is not
            // advanced.
            roomList.showEmpty(more);
        }
        if (page == 0) {
            roomList.hideRefreshing();
        }
        roomList.onLoadComplete();
    }

    /**
     * Unlike AudioRoomController, this does not refresh the list's banner after setting campaigns;
     * null or empty lists change nothing.
     */
    public void onCampaignList(CampaignListMessage campaignListMessage) {
        List<Compaign> campaigns = campaignListMessage.campaigns;
        if (campaigns != null && campaigns.size() > 0) {
            this.roomPanel.setCampaigns(campaigns);
        }
    }
}
