/*
 * Tracks who is in a live room with a directory of present users by id, a map of users who have
 * left, a list of everyone who joined, and a separate online list that callers fill. Lookups check
 * the directory first and then the departed users. fetchUser falls back to a server request and
 * stores what it gets in the directory. attach must run before userJoined or the lookups because
 * it creates the directory and the joined list, and release clears the directory. getDisplayCount
 * turns the joined count into a scaled number for display.
 */
package com.sysadex.sevennujoom.android.servicies;

import android.app.Activity;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.sysadex.sevennujoom.android.bean.RoomUser;
import com.sysadex.sevennujoom.android.util.LogUtil;
import com.sysadex.sevennujoom.android.util.RoomUserList;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.RoomUserParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RoomUserManager extends PresenterBase {
    private static final String TAG = RoomUserManager.class.getSimpleName();
    /**
     * Null until attach; most lookups treat that as no user.
     */
    public RoomUserList userDirectory; // pool of users by Id
    /**
     * Users are added once and never removed, so this counts everyone who joined during the
     * session.
     */
    List<RoomUser> joinedUsers; // users joined this room
    List<RoomUser> onlineUsers = new ArrayList<>();
    /**
     * Users keyed by id after they left, kept so lookups still find them. A user who leaves again
     * is not replaced.
     */
    ArrayMap<String, RoomUser> offlineUsers = new ArrayMap<>();
    /**
     * Added to the joined count in getDisplayCount; it starts at 0.
     */
    int extraUserCount;
    Random random;
    Activity activity;
    public void attach(Activity activity) {
        this.activity = activity;
        // Calling attach again discards the previous directory and joined list.
        userDirectory = new RoomUserList();
        joinedUsers = new ArrayList<>();
    }

    public List<RoomUser> getOnlineUsers() {
        return onlineUsers;
    }

    /**
     * Copies into the existing list, so a list returned earlier by getOnlineUsers reflects the new
     * contents.
     */
    public void setOnlineUsers(List<RoomUser> onlineUsers) {
        this.onlineUsers.clear();
        this.onlineUsers.addAll(onlineUsers);
    }

    public void addOnlineUser(RoomUser user) {
        this.onlineUsers.add(user);
    }

    /**
     * Only the first entry with that id is removed; an empty or null id does nothing.
     */
    public void removeOnlineUser(String userId) {
        if (!TextUtils.isEmpty(userId)) {

            RoomUser removeUser = null;
            for (RoomUser user : onlineUsers) {
                if (userId.equals(user.getUserId())) {
                    removeUser = user;
                    break;
                }
            }

            if (removeUser != null) {
                this.onlineUsers.remove(removeUser);
            }

        }
    }

    public boolean containsOnlineUser(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            for (RoomUser user : onlineUsers) {
                if (user != null && user.getUserId().equals(userId)) {
                    return true;
                }
            }
            return false;
        }

        return false;
    }

    public RoomUser getOnlineUserAt(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return this.onlineUsers.get(position);
    }

    public interface UserFetchCallback {
        void onNotFound();

        void onFetched(RoomUser user);
    }

    public interface ResolveCallback {
        void onUnresolved();

        void onResolved(RoomUser firstUser, RoomUser secondUser);
    }

    /**
     * Returns null before attach, or when the id is in neither the directory nor the departed map.
     */
    public RoomUser findUser(String userId) {
        if (userDirectory == null) {
            return null;
        }

        RoomUser user = userDirectory.getUserById(userId);
        if (user == null) {
            user = offlineUsers.get(userId);
        }
        return user;

    }

    public void userJoined(RoomUser user) {
        if (user != null) {
            LogUtil.info(TAG, "------joinNewUser------userId" + user.getUserId() + ",roomUserList" + userDirectory);
            // The user is marked online even without a directory, but joinedUsers must exist, so
            // attach has to run first.
            user.online = true;
            if (userDirectory != null) {
                userDirectory.addUser(user);
            }
            // contains uses RoomUser.equals, so a repeat join is counted once only when equals
            // matches the earlier object.
            if (!joinedUsers.contains(user)) {
                joinedUsers.add(user);
            }
        }
    }

    public void userLeft(String userId) {
        LogUtil.info(TAG, "------removeUser------userId" + userId);
        if (userDirectory != null) {
            // The removed user is marked offline and parked in offlineUsers so findUser and
            // getFansLevel can still resolve it.
            RoomUser user = userDirectory.removeUser(userId);
            if (user != null) {
                user.online = false;
            }
            if (user != null && !offlineUsers.containsKey(userId)) {
                offlineUsers.put(userId, user);
            }

        }

    }

    private int adjustCount(int realCount) {

        if (random == null) {
            random = new Random();
        }
        double adjR = 0.0006;

        int countCard = 7;

        // realCount / countCard is integer division. For 100: 100 / 7 = 14, 14 * 0.0006 = 0.0084,
        // (7 - 0.0084) * 100 = 699.16, truncated to 699.
        int count = (int) ((countCard - (realCount / countCard * adjR)) * realCount);

        // Only a zero or negative result, such as the one for realCount 0, is replaced by a random
        // value from 0 to 99.
        if (count <= 0) {
            count = 0 + random.nextInt(100);
        }

        // The result is never below the input count.
        if (count <= realCount) {
            count = realCount;
        }

        return count;

    }

    public boolean hasUser(String userId) {
        // Needs attach first, and checks only present users, not departed ones.
        return userDirectory.getUserById(userId) != null;
    }

    public int getFansLevel(String userId) {
        if (userDirectory == null) {
            return 0;
        }

        RoomUser user = userDirectory.getUserById(userId);
        if (user == null) {
            user = offlineUsers.get(userId);
        }
        if (user != null) {
            return user.getFansLevel();
        }
        return 0;
    }

    /**
     * Calls back at once when both ids resolve locally; otherwise it fetches each missing user,
     * and each fetch's success re-checks the other id. fetchUser stores a fetched user in the
     * directory before calling back, so when both are missing the later fetch to complete can find
     * the earlier one. A failed fetch leaves the callback uncalled, and onUnresolved is not used
     * here.
     */
    public void resolveUsers(final String first, final int firstRoom, final String second, final int secondRoom, final int roomType, final ResolveCallback callback) {
        final RoomUser firstUser = userDirectory.getUserById(first);
        RoomUser resolvedFirst = firstUser != null ? firstUser : offlineUsers.get(first);
        final RoomUser secondUser = userDirectory.getUserById(second);
        RoomUser resolvedSecond = secondUser != null ? secondUser : offlineUsers.get(second);
        if (resolvedFirst != null && resolvedSecond != null) {
            callback.onResolved(resolvedFirst, resolvedSecond);
        }
        if (resolvedFirst == null) {
            fetchUser(first, firstRoom, roomType, new UserFetchCallback() {
                @Override
                public void onNotFound() {
                }

                @Override
                public void onFetched(RoomUser user) {
                    RoomUser resolvedSecond = userDirectory.getUserById(second);
                    if (resolvedSecond == null) resolvedSecond = offlineUsers.get(second);
                    if (user != null && resolvedSecond != null) {
                        callback.onResolved(user, resolvedSecond);
                    }
                }
            });
        }
        if (resolvedSecond == null) {
            fetchUser(second, secondRoom, roomType, new UserFetchCallback() {
                @Override
                public void onNotFound() {

                }

                @Override
                public void onFetched(RoomUser user) {
                    RoomUser resolvedFirst = userDirectory.getUserById(first);
                    if (resolvedFirst == null) resolvedFirst = offlineUsers.get(first);
                    if (user != null && resolvedFirst != null) {
                        callback.onResolved(resolvedFirst, user);
                    }
                }
            });
        }

    }

    public List<RoomUser> findUsers(List<String> userIds) {
        List<RoomUser> users = new ArrayList<>();
        for (String userId : userIds) {
            RoomUser user = findUser(userId);
            if (user != null) {
                users.add(user);
            }
        }
        return users;
    }

    public int getDisplayCount() {
        // 10 joined users and no extra give (int)(10 * 1.8) = 18, then 18 / 7 = 2 and (7 - 0.0012)
        // * 18 = 125.98, shown as 125.
        return adjustCount((int) ((joinedUsers.size() + extraUserCount) * 1.8f));
    }

    @Override
    public void release() {
        super.release();
        if (userDirectory != null) {
            userDirectory.clear();
        }

    }

    /**
     * Returns a known user at once and also passes it to onFetched. Otherwise it returns null
     * while the request runs, so callers must wait for the callback. Before attach it returns null
     * and never calls back.
     */
    public RoomUser fetchUser(String userId, int room, int type, final UserFetchCallback callback) {
        if (userDirectory == null) {
            return null;
        }
        RoomUser user = userDirectory.getUserById(userId);
        if (user == null) user = offlineUsers.get(userId);
        if (user == null) {
            try {
                ApiRequests.roomUserV4(userId, room + "", type).withParser(new RoomUserParser()).enqueue(new ModelCallback<RoomUserParser>() {
                    @Override
                    protected void onSuccess(RoomUserParser parseResult) {
                        if (parseResult.user != null) {
                            // Storing the fetched user makes the next lookup for this id local.
                            userDirectory.addUser(parseResult.user);
                            if (callback != null) callback.onFetched(parseResult.user);
                        } else if (callback != null) {
                            callback.onNotFound();
                        }
                    }

                    @Override
                    protected void onError() {
                        if (callback != null) callback.onNotFound();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (callback != null) {
                callback.onFetched(user);
            }
        }

        return user;
    }
}
