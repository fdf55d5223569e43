/*
 * Holds the current audio room's state as static values in one raw HashMap, read back through
 * typed getters that fall back to an empty string, false or 0 when a key is missing. The map is
 * the public cache, which store adopts on the first initStore call. The setters call store
 * directly and need that call first, while the getters go through getValue and tolerate a null
 * store. setRoom copies an AudioRoom's fields into separate keys, and setUserRole derives the
 * current user's role from a RoomUser. The mic list and count sit beside the map and are reset
 * only by clearStore.
 */
package com.sysadex.sevennujoom.chat.chat.data;

import android.text.TextUtils;

import com.sysadex.sevennujoom.android.bean.CountryInfo;
import com.sysadex.sevennujoom.android.bean.RoomUser;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.chat.chat.uibean.MickerState;
import com.sysadex.sevennujoom.chat.jsonbean.AudioRoom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoomStore {

    /**
     * Role codes kept under KEY_ADMIN_TYPE; getAdminType reports 0, ROLE_NONE, when no role is
     * stored.
     */
    public static final int ROLE_NONE = 0;

    public static final int ROLE_OWNER = 1;

    public static final int ROLE_ROOM_ADMIN = 2;

    public static final int ROLE_SUPER_ADMIN = 3;

    public static final int ROLE_GUEST = 4;

    private static final String EMPTY_STRING = "";

    /**
     * The room's values by key. store points at it from initStore on; callers may clear it to drop them.
     */
    public static final HashMap cache = new HashMap();

    private static HashMap store;

    /**
     * Public and mutable: hasMicActive reads micStates, and clearStore empties it and sets
     * micCount back to 0.
     */
    public static List<MickerState> micStates = new ArrayList<MickerState>();
    public static int micCount = 0;

    private static final String KEY_NAME = "name";
    private static final String KEY_WELCOME = "welcome";
    private static final String KEY_OWNER_PIC = "ownerpic";
    private static final String KEY_OWNER_HEADGEAR = "owner_headgear";
    private static final String KEY_OWNER_NAME = "ownername";

    private static final String KEY_FREEDOM = "freedom";
    private static final String KEY_FOLLOW = "follow";

    private static final String KEY_MIC_HAS_APPLY = "mic_has_apply";
    private static final String KEY_ENTER_STATE = "enter_state";

    private static final String KEY_ROOM_ID = "roomid";
    private static final String KEY_MYSELF_USER_ID = "room_myself_user_id";
    private static final String KEY_SELF_START_MIC = "self_start_mic";
    private static final String KEY_LOCAL_AUDIO_ON = "local_audio_on";
    private static final String KEY_ROOM = "room";
    private static final String KEY_ADMIN_TYPE = "room_admin_type";
    private static final String KEY_MAX_USER = "room_max_user";

    private static final String KEY_CITY = "room_city";

    public static void initStore() {
        // store is bound to cache only once; later calls reuse the same map and overwrite the
        // defaults below.
        if (store == null) {
            store = cache;
        }
        // The room object and the city are not reset here, so values from an earlier setRoom or
        // getRoomCity stay readable until clearStore runs or a new value replaces them.
        store.put(KEY_NAME, EMPTY_STRING);
        store.put(KEY_WELCOME, EMPTY_STRING);
        store.put(KEY_OWNER_PIC, EMPTY_STRING);
        store.put(KEY_OWNER_HEADGEAR, 0);
        store.put(KEY_OWNER_NAME, EMPTY_STRING);
        store.put(KEY_ROOM_ID, EMPTY_STRING);
        store.put(KEY_MYSELF_USER_ID, EMPTY_STRING);
        store.put(KEY_FREEDOM, false);
        store.put(KEY_SELF_START_MIC, false);
        store.put(KEY_LOCAL_AUDIO_ON, false);
        store.put(KEY_FOLLOW, false);
        store.put(KEY_MIC_HAS_APPLY, false);
        store.put(KEY_ENTER_STATE, false);
        store.put(KEY_ADMIN_TYPE, ROLE_NONE);
        store.put(KEY_MAX_USER, 0);
    }

    public static void clearStore() {
        // Clears the shared cache itself; store stays bound to it, so getters then return their
        // defaults and setters keep working without another initStore.
        store.clear();
        micStates.clear();
        micCount = 0;
    }

    public static void setRoom(AudioRoom audioRoom) {
        // A null room changes nothing and leaves all earlier values.
        if (audioRoom != null) {
            store.put(KEY_ROOM, audioRoom);

            // setRoomName ignores an empty name, so a room without one keeps the previous name,
            // while welcome, owner name and owner picture are stored even when null and read back
            // as an empty string.
            setRoomName(audioRoom.roomName);
            setWelcome(audioRoom.roomDesc);
            setFreedom(audioRoom.isRoomFree());
            setFollow(audioRoom.isFavorite);
            setOwnerName(audioRoom.owerName);
            setMaxUser(audioRoom.capacity);

            // When the value from MyApplication.getLoginInfo(1) equals the room's userId, mic
            // permission is set to true; otherwise it follows hasMicPermission.
            if (MyApplication.getLoginInfo(1).equals(audioRoom.userId)) {
                setMicHasApply(true);
            } else {
                setMicHasApply(audioRoom.hasMicPermission);
            }

            setOwnerPic(audioRoom.headPic);
            setOwnerHeadgear(audioRoom.headgearId);
        }
    }

    public static AudioRoom getRoom() {
        return (AudioRoom) getValue(KEY_ROOM);
    }

    /**
     * 获取电台所在城市 城市为第一次获取电台 存下
     */
    public static CountryInfo getRoomCity() {
        CountryInfo city = null;
        // Any exception, such as store still being null, is swallowed, and the city read so far,
        // possibly null, is returned.
        try {
            city = (CountryInfo) store.get(KEY_CITY);
            // The first call that finds a room derives the city and keeps it under KEY_CITY, so
            // later calls return that city even if the room is replaced; a null city is not kept
            // and is derived again on the next call.
            if (city == null) {
                AudioRoom audioRoom = (AudioRoom) getValue(KEY_ROOM);
                if (audioRoom != null) {
                    city = audioRoom.getCountryInfo();
                    if (city != null) {
                        store.put(KEY_CITY, city);
                    }
                }
            }
        } catch (Exception e) {
            // return whatever was read before the failure
        }
        return city;
    }

    public static void setRoomCity(CountryInfo city) {
        if (city != null) {
            store.put(KEY_CITY, city);
        }
    }

    public static void setMaxUser(int maxUser) {
        store.put(KEY_MAX_USER, maxUser);
    }

    public static int getMaxUser() {
        Object object = getValue(KEY_MAX_USER);
        // The value was autoboxed to Integer when stored and is unboxed by this cast.
        return object == null ? 0 : (int) object;
    }

    public static void setRoomName(String name) {
        // An empty or null name leaves the stored name unchanged.
        if (!TextUtils.isEmpty(name)) {
            store.put(KEY_NAME, name);
        }
    }

    /**
     * 设置房主姓名
     */
    static void setOwnerName(String name) {
        store.put(KEY_OWNER_NAME, name);
    }

    public static String getOwnerName() {
        Object object = getValue(KEY_OWNER_NAME);
        return object == null ? EMPTY_STRING : (String) object;
    }

    public static String getRoomName() {
        Object object = getValue(KEY_NAME);
        return object == null ? EMPTY_STRING : (String) object;
    }

    /**
     * 设置用户是否自己开通麦 true 代表自己开通麦
     */
    public static void setSelfStartMic(boolean b) {
        store.put(KEY_SELF_START_MIC, b);
    }

    /**
     * 用户是否自己开通麦 true 代表自己开通麦
     */
    public static boolean isSelfStartMic() {
        Object object = getValue(KEY_SELF_START_MIC);
        return object == null ? false : (boolean) object;
    }

    /**
     * 设置本地是否打开音频开启
     */
    public static void setLocalAudioOn(boolean b) {
        store.put(KEY_LOCAL_AUDIO_ON, b);
    }

    /**
     * 获取本地是否打开音频开启
     */
    public static boolean isLocalAudioOn() {
        Object object = getValue(KEY_LOCAL_AUDIO_ON);
        return object == null ? false : (boolean) object;
    }

    public static void setWelcome(String welcome) {
        store.put(KEY_WELCOME, welcome);
    }

    public static String getWelcome() {
        Object object = getValue(KEY_WELCOME);
        return object == null ? EMPTY_STRING : (String) object;
    }

    public static void setOwnerPic(String ownerPic) {
        store.put(KEY_OWNER_PIC, ownerPic);
    }

    public static void setOwnerHeadgear(int owernHeadgear) {
        store.put(KEY_OWNER_HEADGEAR, owernHeadgear);
    }

    public static String getOwnerPic() {
        Object object = getValue(KEY_OWNER_PIC);
        return object == null ? EMPTY_STRING : (String) object;
    }

    public static int getOwnerHeadgear() {
        Object object = getValue(KEY_OWNER_HEADGEAR);
        return object == null ? 0 : (int) object;
    }

    /**
     * 设置房间对所有用户是否收费，免费为 true
     */
    public static void setFreedom(boolean freedom) {
        store.put(KEY_FREEDOM, freedom);
    }

    /**
     * 房间对所有用户是否收费，免费为 true
     */
    public static boolean isFreedom() {
        Object freedom = getValue(KEY_FREEDOM);
        return freedom == null ? false : (boolean) freedom;
    }

    /**
     * 设置是否收藏
     */
    public static void setFollow(boolean follow) {
        store.put(KEY_FOLLOW, follow);
    }

    /**
     * 是否收藏
     */
    public static boolean isFollow() {
        Object object = getValue(KEY_FOLLOW);
        return object == null ? false : (boolean) object;
    }

    /**
     * 设置自己是否有麦上权限
     */
    public static void setMicHasApply(boolean hasMickPermission) {
        store.put(KEY_MIC_HAS_APPLY, hasMickPermission);
    }

    /**
     * 自己是否有麦上权限
     */
    public static boolean isMicHasApply() {
        Object object = getValue(KEY_MIC_HAS_APPLY);
        return object == null ? false : (boolean) object;
    }

    /**
     * 设置聊天室状态 true 进入 false 退出
     */
    public static void setEnterState(boolean enterState) {
        store.put(KEY_ENTER_STATE, enterState);
    }

    /**
     * 获取聊天室状态 true 进入 false 退出
     */
    public static boolean isEnterState() {
        Object object = getValue(KEY_ENTER_STATE);
        return object == null ? false : (boolean) object;
    }

    /**
     * 当前房间id，进入房间之前为空字符串
     */
    public static String getRoomId() {
        Object object = getValue(KEY_ROOM_ID);
        return object == null ? EMPTY_STRING : (String) object;
    }

    public static void setRoomId(String roomId) {
        store.put(KEY_ROOM_ID, roomId);
    }

    /**
     * 当前用户userId,进入房间之前为空字符串
     */
    public static String getMyselfUserId() {
        Object object = getValue(KEY_MYSELF_USER_ID);
        return object == null ? EMPTY_STRING : (String) object;
    }

    public static void setMyselfUserId(String roomId) {
        store.put(KEY_MYSELF_USER_ID, roomId);
    }

    public static int getAdminType() {
        Object object = getValue(KEY_ADMIN_TYPE);
        return object == null ? 0 : (int) object;
    }

    public static void setUserRole(RoomUser user) {
        setMyselfUserId(user.getUserId());
        // The checks run in order and the first match wins: a user whose id equals the room id is
        // owner, and a user who is both room admin and super admin gets ROLE_ROOM_ADMIN. The owner
        // check compares against getRoomId, so setRoomId needs to run first for it to match.
        if (getRoomId().equals(user.getUserId())) {
            store.put(KEY_ADMIN_TYPE, ROLE_OWNER);
        } else if (user.isRoomAdmin()) {
            store.put(KEY_ADMIN_TYPE, ROLE_ROOM_ADMIN);
        } else if (user.isSuperAdmin()) {
            store.put(KEY_ADMIN_TYPE, ROLE_SUPER_ADMIN);
        } else if (user.isGuest()) {
            store.put(KEY_ADMIN_TYPE, ROLE_GUEST);
        } else {
            store.put(KEY_ADMIN_TYPE, ROLE_NONE);
        }
    }

    /**
     * 设置用户是否房间管理员
     */
    public static void setRoomAdmin(boolean roomAdmin) {
        // false sets ROLE_NONE outright, so it also drops an owner, super admin or guest role set
        // earlier by setUserRole.
        if (roomAdmin) {
            store.put(KEY_ADMIN_TYPE, ROLE_ROOM_ADMIN);
        } else {
            store.put(KEY_ADMIN_TYPE, ROLE_NONE);
        }
    }

    public static boolean hasMicActive() {
        // Returns true as soon as one mic entry has curState 2; an empty list gives false.
        if (micStates != null) {
            for (MickerState state : micStates) {
                if (state.curState == 2) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Object getValue(String key) {
        // Returns null when initStore has not run yet or the key is absent, and the getters turn
        // that into their defaults.
        return store != null ? store.get(key) : null;
    }

}
