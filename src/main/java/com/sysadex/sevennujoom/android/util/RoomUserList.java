/*
 * Keeps room users in a map keyed by user id; every access locks the instance, so threads can add,
 * look up and remove users concurrently.
 */
package com.sysadex.sevennujoom.android.util;

import com.sysadex.sevennujoom.android.bean.RoomUser;

import java.util.HashMap;
import java.util.Map;

/**
 * The users of a room by user id.
 */
public class RoomUserList {
    private final Map<String, RoomUser> users = new HashMap<>();

    public synchronized RoomUser getUserById(String userId) {
        return users.get(userId);
    }

    public synchronized void addUser(RoomUser user) {
        if (user != null) {
            // A second user with the same id replaces the first.
            users.put(user.getUserId(), user);
        }
    }

    public synchronized RoomUser removeUser(String userId) {
        return users.remove(userId);
    }

    public synchronized void clear() {
        users.clear();
    }
}
