/*
 * Contract for room-level events. An implementation receives a nested PeerListener through
 * setPeerListener, which it uses to report per-peer state, errors and messages.
 */
package com.sysadex.room.behavior;

import java.util.ArrayList;
import java.util.List;

public interface RoomListener {

    void onUserJoined(long userId, String role);

    void onUsersInvited(long userId, ArrayList<Long> userArray);

    void onDisconnected();

    void setPeerListener(PeerListener listener);

    void onRoomReady();

    void onStartPlay();

    void onStopPlay();

    void leaveAllOtherRooms();

    interface PeerListener {
        void onPeersUpdated(long self, List<Long> active, String selfType);
        void onPeerReady();
        void onPeerStopped();
        void onPeerError();
        void onPeerLeft();
        void onMessage(String message);
    }
}
