/*
 * Keeps the list of users in a room and finds or removes them by user id. Only addUser and
 * addUsers synchronize on lock. addUsers calls addUser while holding the lock, which works because
 * Java locks are reentrant.
 */
package com.sysadex.sevennujoom.android.util;

import android.text.TextUtils;

import com.sysadex.sevennujoom.android.bean.RoomUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RoomUserManager {
	private ArrayList<RoomUser> roomUsers;
	private Object lock = new Object();

	public RoomUserManager() {
		this.roomUsers = new ArrayList();
	}

	public RoomUser getUserById(String uid) {
		if (!TextUtils.isEmpty(uid))
			for (Iterator localIterator = this.roomUsers.iterator(); localIterator
					.hasNext();) {
				RoomUser roomUser = (RoomUser) localIterator.next();
				if (uid.equals(roomUser.getUserId()))
					return roomUser;
			}
		return null;
	}

	public void addUser(RoomUser newUser) {
		synchronized (lock) {
			// Null is ignored, and duplicates are rejected through RoomUser.equals.
			if ((newUser != null) && (!this.roomUsers.contains(newUser))) {
				this.roomUsers.add(newUser);
				if (isAdminUser(newUser))
					;
			}
		}
	}

	public void addUsers(List<RoomUser> newUsers) {
		synchronized (lock) {
			for (RoomUser user : newUsers) {
				addUser(user);
			}
		}
	}

	/**
	 * Returns the internal list itself, so changes the caller makes affect this manager.
	 */
	public ArrayList<RoomUser> getUsers() {
		return this.roomUsers;
	}

	public void clear() {
		if (this.roomUsers != null) {
			this.roomUsers.clear();
		}
	}

	/**
	 * Removes the first user whose id matches and returns that user. Returns null when the id is
	 * empty or not found.
	 */
	public RoomUser removeUser(String uid) {
		if (!TextUtils.isEmpty(uid)) {
			RoomUser user = getUserById(uid);
			if (user != null)
				this.roomUsers.remove(user);
			return user;
		}
		return null;
	}

	public boolean isAdminUser(RoomUser user) {
		return user == null ? false : user.isRoomAdmin();

	}

}
