/*
 * Screen for creating a chat room. onCreate inflates the layout, then builds one EventSender on
 * the inherited handler and shares it among three listeners: a CreateRoomView bound to the
 * window's decor view, a RoomEventHandler, and the activity itself. The activity handles two
 * codes. For 1003 it marks the current user as owning a chat room and opens ChatRoomActivity. For
 * 1004 it just closes.
 */
package com.sysadex.sevennujoom.chat.room.activities;

import android.content.Intent;
import android.os.Bundle;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.chat.BaseEventActivity;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.chat.ChatRoomActivity;
import com.sysadex.sevennujoom.chat.room.RoomEventHandler;
import com.sysadex.sevennujoom.chat.room.events.RoomCreatedMessage;
import com.sysadex.sevennujoom.chat.room.ui.CreateRoomView;

public class CreateRoomActivity extends BaseEventActivity implements EventListener {

	EventSender sender;
	CreateRoomView roomListView;
	RoomEventHandler createRoomController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_room);
		// Runs after setContentView, so the decor view handed to CreateRoomView already holds the
		// inflated layout.
		initPresenters();
	}

	void initPresenters() {
		// handler is inherited from BaseEventActivity; every event sent through this sender
		// reaches the listeners registered below.
		sender = new EventSender(handler);
		roomListView = new CreateRoomView(getWindow().getDecorView(), this, sender);
		createRoomController = new RoomEventHandler(sender);
		addEventListeners(createRoomController);
		addEventListeners(roomListView);
		addEventListeners(this);
	}

	@Override
	protected boolean needFullScreen() {
		return false;
	}

	@Override
	protected boolean needTranslucenStatus() {
		return false;
	}

	@Override
	public void onEvent(ChatEvents.Event event) {
		switch (event.getCode()) {
			case 1003:
				if (MyApplication.getCurrentUser() != null) {
					MyApplication.getCurrentUser().haveChatRoom = true;
				}
				// 1003 is the code RoomCreatedMessage passes to its super constructor, so the cast
				// matches events built by that class.
				startChatRoom((RoomCreatedMessage) event);
				break;
			case 1004:
				finish();
				break;
			default:
				break;
		}
	}

	void startChatRoom(RoomCreatedMessage message){
		Intent intent = new Intent(this, ChatRoomActivity.class);
		// A message without a room still starts the chat screen, with an empty roomId instead of
		// null.
		intent.putExtra("roomId", message.room != null ? message.room.roomId: "");
		startActivity(intent);
		// Finishing removes the create screen from the back stack, so leaving the chat room does
		// not return here.
		finish();
	}
}
