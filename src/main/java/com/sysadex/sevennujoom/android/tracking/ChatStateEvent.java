/*
 * Tracks a chat link as three separate states (connection, bind and room) and reports the combined
 * state through the service monitor whenever any one of them changes. Each public method replaces
 * one part, keeps the other two and passes a detail string.
 */
package com.sysadex.sevennujoom.android.tracking;

public class ChatStateEvent extends ServiceEvent {

    private static final String CHAT_TAG = "chat";
    private static final String CONNECTED = "connected";
    private static final String BIND = "bind";
    private static final String UNBIND = "unbind";
    private static final String IN_ROOM = "in_room";
    private static final String OUT_ROOM = "out_room";
    private static final String DISCONNECTED = "disconnected";
    /**
     * The object starts disconnected, unbound and out of a room, so even the first report carries
     * all three parts.
     */
    private String state = DISCONNECTED;
    private String bindState = UNBIND;
    private String roomState = OUT_ROOM;

    public ChatStateEvent() {
        super(CHAT_TAG);
    }

    public void onConnected() {
        changeState(CONNECTED, bindState, roomState, "");
    }

    public void onDisconnected() {
        changeState(DISCONNECTED, bindState, roomState, "");
    }

    public void bindUid(String uid) {
        changeState(state, BIND, roomState, "uid:" + uid);
    }

    public void unbind() {
        changeState(state, UNBIND, roomState, "");
    }

    public void enterRoom(String roomId) {
        changeState(state, bindState, IN_ROOM, "rid:" + roomId);
    }

    public void leaveRoom() {
        changeState(state, bindState, OUT_ROOM, "");
    }

    private void changeState(String state, String bindState, String roomState, String extra) {
        this.state = state;
        this.bindState = bindState;
        this.roomState = roomState;
        // The three states are joined with "|". For example, onConnected followed by
        // enterRoom("7") reports "connected|unbind|in_room" with the extra "rid:7".
        String operation = state + "|" + bindState + "|" + roomState;
        report(operation, extra);
    }

}
