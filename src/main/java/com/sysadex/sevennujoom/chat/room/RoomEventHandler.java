/*
 * Turns room events into server requests and answers each with a result event on the same
 * EventSender. onEvent dispatches by event code to create, update, list, switch and settings
 * handlers. Each handler sends its request through ChatRequests with a parser and a ModelCallback.
 * Success and error callbacks both send a reply, except that the settings handlers' success path
 * sends only when the response reports enabled. The settings handlers also record the follow state
 * in RoomStore.
 */
package com.sysadex.sevennujoom.chat.room;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.sysadex.sevennujoom.android.bean.CountryInfo;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.ChatRequests;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.chat.ChatManager;
import com.sysadex.sevennujoom.chat.chat.data.RoomStore;
import com.sysadex.sevennujoom.chat.jsonbean.AudioRoom;
import com.sysadex.sevennujoom.chat.room.events.AudioRoomOpenMessage;
import com.sysadex.sevennujoom.chat.room.events.AudioRoomResponse;
import com.sysadex.sevennujoom.chat.room.events.AudioRoomSuccessResponse;
import com.sysadex.sevennujoom.chat.room.events.FreedomSwitchEvent;
import com.sysadex.sevennujoom.chat.room.events.RoomSettingsMessage;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.response.LogResponseParser;

import java.util.List;

public class RoomEventHandler implements EventListener {

    private EventSender listener;

    public RoomEventHandler(EventSender listener) {
        this.listener = listener;
    }

    @Override
    public void onEvent(ChatEvents.Event event) {

        // Each code assumes its matching message class, so an event of another class carrying the
        // same code throws ClassCastException; unlisted codes are ignored.
        switch (event.getCode()) {

            case ChatEvents.ROOM_INFO:
                handleCreateRoom((com.sysadex.sevennujoom.chat.room.events.RoomInfoMessage) event);
                break;

            case ChatEvents.ROOM_INT:
                handleRoomList((com.sysadex.sevennujoom.chat.room.events.RoomIntMessage) event);
                break;

            case 1009:
                handleUpdateRoom((com.sysadex.sevennujoom.chat.room.events.RoomNameMessage) event);
                break;

            case 1011:
                handleJoinRoom((FreedomSwitchEvent) event);
                break;

            case 2700:
                handleRoomControl((RoomSettingsMessage) event);
                break;
        }
    }

    /**
     * On a successful parse, sends the created room and also a local broadcast with action
     * action_create_audio_room_success; a failed parse or request sends a false state with a null
     * room.
     */
    private void handleCreateRoom(com.sysadex.sevennujoom.chat.room.events.RoomInfoMessage message) {

        ChatRequests.createRoom(message)
            .parser(new com.sysadex.sevennujoom.chat.room.parser.AudioRoomInfoParser())
            .callback(new ModelCallback<com.sysadex.sevennujoom.chat.room.parser.AudioRoomInfoParser>() {

                @Override
                protected void onSuccess(com.sysadex.sevennujoom.chat.room.parser.AudioRoomInfoParser parser) {
                    if (parser.isSuccess()) {
                        listener.sendEvent(ChatEvents.audioRoomState(true, parser.room));
                        Intent intent = new Intent("action_create_audio_room_success");
                        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
                    } else {
                        listener.sendEvent(ChatEvents.audioRoomState(false, (AudioRoom) null));

                    }
                }

                @Override
                protected void onError() {
                    listener.sendEvent(ChatEvents.audioRoomState(false, (AudioRoom) null));
                }
            });

    }

    /**
     * Requests room info at the listener's level and always replies with an AudioRoomResponse
     * carrying the room and code. The retry time is copied only when the parser reports a
     * restriction, and a failed request sends a response marked failed.
     */
    private void handleUpdateRoom(com.sysadex.sevennujoom.chat.room.events.RoomNameMessage message) {

        ChatRequests.getRoomInfo(message, listener.getLevel())
            .parser(new com.sysadex.sevennujoom.chat.room.parser.AudioRoomInfoParser())
            .callback(new ModelCallback<com.sysadex.sevennujoom.chat.room.parser.AudioRoomInfoParser>() {

                @Override
                protected void onSuccess(com.sysadex.sevennujoom.chat.room.parser.AudioRoomInfoParser parser) {
                    AudioRoomResponse response = new AudioRoomResponse();
                    response.setItem(parser.room);
                    response.setCode(parser.code);
                    if (parser.isRestricted) {
                        response.time = parser.retryTime;
                    }
                    listener.sendEvent(response);
                }

                @Override
                protected void onError() {
                    AudioRoomResponse response = new AudioRoomResponse();
                    response.markFailed();
                    listener.sendEvent(response);
                }
            });
    }

    /**
     * Waits for the selected country before requesting, using its cid, or 0 when none is loaded.
     * The second argument is message.value plus one, so a value of 0 sends 1.
     */
    private void handleRoomList(
        final com.sysadex.sevennujoom.chat.room.events.RoomIntMessage message) {
        ChatManager.getInstance()
            .getSelectedCountry(new ChatManager.CountryInfoCallback() {
                @Override
                public void onCountryInfoLoaded(CountryInfo info) {

                    ChatRequests.getRoomList("" + (info != null ? info.getCid() : 0),
                        ((message.value) + 1))
                        .parser(new com.sysadex.sevennujoom.chat.room.parser.AudioRoomListParser())
                        .callback(new ModelCallback<com.sysadex.sevennujoom.chat.room.parser.AudioRoomListParser>() {

                            @Override
                            protected void onSuccess(com.sysadex.sevennujoom.chat.room.parser.AudioRoomListParser parser) {
                                List<AudioRoom> rooms = parser.rooms;
                                listener.sendEvent(ChatEvents.audioRoomList(true, rooms));
                            }

                            @Override
                            protected void onError() {
                                listener.sendEvent(ChatEvents.audioRoomList(false, (List<AudioRoom>) null));
                            }
                        });
                }
            });

    }

    /**
     * Sends ChatRequests.updateRoom with the event and answers with an AudioRoomOpenMessage that
     * holds the parsed room only on success, or false with null otherwise.
     */
    private void handleJoinRoom(FreedomSwitchEvent message) {

        ChatRequests.updateRoom(message)
            .parser(new com.sysadex.sevennujoom.chat.room.parser.AudioRoomInfoParser())
            .callback(new ModelCallback<com.sysadex.sevennujoom.chat.room.parser.AudioRoomInfoParser>() {
                @Override
                protected void onSuccess(com.sysadex.sevennujoom.chat.room.parser.AudioRoomInfoParser parser) {
                    if (parser.isSuccess()) {
                        listener.sendEvent(new AudioRoomOpenMessage(true, parser.room));
                    } else {
                        listener.sendEvent(new AudioRoomOpenMessage(false, null));

                    }
                }

                @Override
                protected void onError() {
                    listener.sendEvent(new AudioRoomOpenMessage(false, null));
                }
            });
    }

    /**
     * The enabled flag picks the request: enabled sends the password and muted state, while
     * disabled sends the password with false for both flags.
     */
    private void handleRoomControl(RoomSettingsMessage message) {
        if (message.enabled) {
            enableRoomOption(message);
        } else {
            disableRoomOption(message);
        }
    }

    private void enableRoomOption(final RoomSettingsMessage message) {

        ChatRequests.getMicroList(message.password, message.muted, true)
            .parser(new LogResponseParser())
            .callback(new ModelCallback<LogResponseParser>() {
                @Override
                protected void onSuccess(LogResponseParser parser) {
                    // The RoomStore follow state mirrors whether the server accepted the request.
                    if (parser.isSuccess()) {
                        RoomStore.setFollow(true);
                    } else {
                        RoomStore.setFollow(false);
                    }

                    AudioRoomSuccessResponse response = new AudioRoomSuccessResponse();
                    response.setCode(parser.code);
                    // Event 2706 is sent only when the response code marks it enabled; otherwise
                    // no reply reaches the listener on this path.
                    if (response.isEnabled()) {
                        listener.sendEvent(ChatEvents.event(2706));
                    }
                }

                @Override
                protected void onError() {
                    // A failed request clears the follow state and sends a response marked failed.
                    RoomStore.setFollow(false);
                    AudioRoomSuccessResponse response = new AudioRoomSuccessResponse();
                    response.markFailed();
                    listener.sendEvent(response);
                }
            });

    }

    private void disableRoomOption(final RoomSettingsMessage message) {

        ChatRequests.getMicroList(message.password, false, false)
            .parser(new LogResponseParser())
            .callback(new ModelCallback<LogResponseParser>() {
                @Override
                protected void onSuccess(LogResponseParser parser) {
                    // Any server reply clears the follow state, whatever its success flag, and
                    // event 2707 follows only when the code marks the response enabled.
                    RoomStore.setFollow(false);
                    AudioRoomSuccessResponse response = new AudioRoomSuccessResponse();
                    response.setCode(parser.code);
                    if (response.isEnabled()) {
                        listener.sendEvent(
                            ChatEvents.event(2707));
                    }
                }

                @Override
                protected void onError() {
                    // A failed request sets follow back to true, the opposite of the enable path,
                    // and sends a failed response.
                    RoomStore.setFollow(true);
                    AudioRoomSuccessResponse response = new AudioRoomSuccessResponse();
                    response.markFailed();
                    listener.sendEvent(response);
                }
            });

    }
}
