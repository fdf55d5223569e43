/*
 * Bridges chat events to the audio-room tab: onEvent dispatches by event code to the room-list and
 * campaign handlers, or to the create and open actions. Room pages flow from AudioRoomListMessage
 * into the AudioRoomListView, which owns the page counter and hasMore flag that this class reads
 * and writes. Campaign lists go to the CampaignBanner, which the list view also holds. The only
 * state the controller keeps is hasOwnRoom, which is passed to the list each time content is
 * shown.
 */
package com.sysadex.sevennujoom.home.audio.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.Compaign;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.events.MainEvents;
import com.sysadex.sevennujoom.android.tracking.page.TabChatPageTracker;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.jsonbean.AudioRoom;
import com.sysadex.sevennujoom.chat.room.activities.CreateRoomActivity;
import com.sysadex.sevennujoom.chat.room.events.AudioRoomListMessage;
import com.sysadex.sevennujoom.chat.room.events.CampaignListMessage;
import com.sysadex.sevennujoom.chat.room.events.RoomTextMessage;
import com.sysadex.sevennujoom.chat.room.ui.AudioRoomListView;
import com.sysadex.sevennujoom.chat.room.ui.CampaignBanner;

import java.util.List;

public class AudioRoomController implements EventListener {

	/** 语音房间，横幅广告面板 */
	private CampaignBanner roomPanel;
	/** 公聊房间列表 */
	private AudioRoomListView roomList;
	/**
	 * Set when a first-page reply lists a room whose userId equals the login value. Nothing but a
	 * reply received while logged out resets it, so it stays true across later pages and
	 * refreshes.
	 */
	private boolean hasOwnRoom = false;

	private Activity activity;

	public AudioRoomController(Activity context, EventSender chatListener, View view) {
		this.activity = context;
		this.roomPanel = new CampaignBanner(view, context, chatListener);
		this.roomList = new AudioRoomListView(context, view, roomPanel, chatListener);
	}

	/**
	 * Reads the page before it is incremented, so page 0 marks the first page. Example: with page
	 * 0, hasMore true and 20 rooms, one owned by the user, hasOwnRoom becomes true, the rooms
	 * replace the list, page becomes 1 and the spinner hides. If the next reply has hasMore false,
	 * only showEmpty(false) runs, page stays 1 and that reply's rooms are ignored.
	 */
	public void onRoomList(AudioRoomListMessage message) {
		int page = this.roomList.page;

		boolean more = message.hasMore;
		// When hasMore is false, the message's rooms are never read and the page counter is not
		// advanced.
		if (more) {
			List<AudioRoom> rooms = message.rooms;
			if (rooms != null) {

				// The own-room scan runs only on the first page and only with a non-empty login
				// value; the loop stops at the first match.
				if (page == 0 && MyApplication.isLoggedIn() && !TextUtils.isEmpty(MyApplication.getLoginInfo(1))) {
					for (AudioRoom room : rooms) {
						if (MyApplication.getLoginInfo(1).equals(room.userId)) {
							hasOwnRoom = true;
							break;
						}
					}
				}

				if (!MyApplication.isLoggedIn()) {
					hasOwnRoom = false;
				}

				roomList.showContent(hasOwnRoom);
				if (page == 0) {
					roomList.setRooms(rooms);
					// An empty first page still counts as loaded: hasMore is forced false and the
					// empty view shown, then page advances to 1.
					if (rooms.size() == 0) {
						roomList.hasMore = false;
						roomList.showEmpty(more);
					}
				} else {
					roomList.appendRooms(rooms);
				}
			} else {
				// A null list is handled like an empty one: paging stops and the empty view is
				// shown, with true passed because hasMore was true.
				roomList.hasMore = false;
				roomList.showEmpty(more);
			}

			roomList.page++;
		} else {
			roomList.showEmpty(more);
		}
		// Only first-page replies stop the pull-to-refresh spinner; onLoadComplete runs for every
		// reply, whichever branch was taken.
		if (page == 0) {
			roomList.hideRefreshing();
		}
		roomList.onLoadComplete();
	}

	public void refresh() {
		this.roomList.refresh();
	}

	/**
	 * A null or empty campaign list changes nothing and keeps any campaigns set earlier. A
	 * non-empty one replaces them and asks the list to redraw its banner.
	 */
	public void onCampaignList(CampaignListMessage campaignListMessage) {
		List<Compaign> campaigns = campaignListMessage.campaigns;
		if (campaigns != null && campaigns.size() > 0) {
			this.roomPanel.setCampaigns(campaigns);
			this.roomList.refreshBanner();
		}
	}

	/**
	 * Codes not listed are ignored. Each cast relies on the sender pairing the code with that
	 * class, as 1008 with AudioRoomListMessage; a mismatch throws ClassCastException.
	 */
	@Override
	public void onEvent(ChatEvents.Event event) {
		int code = event.getCode();
		switch (code) {
		case 2712:
			this.onCampaignList((CampaignListMessage) event);
			break;
		case 1008:
			this.onRoomList((AudioRoomListMessage) event);
			break;
		case 1005:
			createRoom();
			break;
		case 1006:
			openRoom(((RoomTextMessage) event).text);
			break;
		}
	}

	/**
	 * Logged-out users are sent to login instead of the create screen; the createChatRoom event
	 * fires only after that screen is started.
	 */
	private void createRoom() {
		if (MyApplication.isLoggedIn()) {
			Intent intent = new Intent(activity, CreateRoomActivity.class);
			activity.startActivity(intent);
			MainEvents.createChatRoom();
		} else {
			IntentLauncher.openLogin(activity);
		}
	}

	/**
	 * The room id comes from the 1006 event's text field and is passed on unchanged; the join is
	 * tracked after the launch.
	 */
	private void openRoom(String roomId) {
		IntentLauncher.openChatRoom(activity, roomId);
		TabChatPageTracker.joinChatRoom();
	}
}
