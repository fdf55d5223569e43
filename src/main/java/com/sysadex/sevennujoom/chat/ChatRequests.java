/*
 * Static factories that build AppRequest instances for chat room, micro-queue, red packet, message
 * and gift endpoints, without executing them; callers run the returned builder. Room endpoints go
 * through UrlBuilder.serviceUrl, while the micro endpoints join ApiConstants.baseHost and the path
 * directly. Several methods choose their path from a chatType or roomType of 2 or 4, and the
 * no-argument micro apply helpers read the current room id from RoomStore instead of taking it as
 * a parameter.
 */
package com.sysadex.sevennujoom.chat;

import android.text.TextUtils;

import com.core.app.http.request.HttpRequestBuilder;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.url.UrlBuilder;
import com.sysadex.sevennujoom.chat.chat.command.ConfirmMessage;
import com.sysadex.sevennujoom.chat.chat.command.GiftMessage;
import com.sysadex.sevennujoom.chat.chat.command.GiftSendMessage;
import com.sysadex.sevennujoom.chat.chat.command.Message2;
import com.sysadex.sevennujoom.chat.chat.command.TargetMessage;
import com.sysadex.sevennujoom.chat.chat.command.TextMessage;
import com.sysadex.sevennujoom.chat.chat.data.RoomStore;
import com.sysadex.sevennujoom.chat.room.events.FreedomSwitchEvent;
import com.sysadex.sevennujoom.chat.room.events.RoomInfoMessage;
import com.sysadex.sevennujoom.chat.room.events.RoomNameMessage;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.request.AppRequest;

/**
 * Various chat requests
 */
public class ChatRequests {

    final static String PROBE_URL = "http://www.baidu.com";

    /**
     * Creat the chat room
     */
    public static HttpRequestBuilder createRoom(RoomInfoMessage event) {
        final String name = event.roomName;
        final String desc = event.roomPassword;
        final int country = event.roomType;

        final String url = UrlBuilder.serviceUrl("/chat/room/v3/add");
        HttpRequestBuilder request = new AppRequest();
        request.param("name", name);
        request.param("desc", desc);
        // Concatenating with an empty string turns the int into decimal text, so 3 is sent as "3".
        request.param("country", country + "");
        request.post(url);
        return request;
    }

    public static HttpRequestBuilder getRoomInfo(RoomNameMessage event, short chatType) {
        String url = "";
        // Only 2 and 4 produce a path; any other chatType leaves url empty, and serviceUrl is
        // called with "".
        switch (chatType) {
            case 2:
                url = String.format("/chat/room/v3/info/%1$s", event.content);
                break;
            case 4:
                url = String.format("/family/chat/room/info/%1$s", event.content);
                break;
            default:
                break;
        }
        url = UrlBuilder.serviceUrl(url);
        HttpRequestBuilder request = new AppRequest();
        request.get(url);
        return request;
    }

    /**
     * Update the room
     */
    public static HttpRequestBuilder updateRoom(FreedomSwitchEvent event) {
        final String name = event.name;
        final String desc = event.desc;
        final String country = event.country + "";
        // The boolean is sent as a numeric type: freedom true gives "2" and false gives "1".
        final int type = event.freedom ? 2 : 1;

        final String url = UrlBuilder.serviceUrl("/chat/room/v3/update");
        HttpRequestBuilder request = new AppRequest();
        request.param("rid", event.roomId);
        request.param("name", name);
        request.param("desc", desc);
        request.param("country", country);
        request.param("type", String.valueOf(type));
        request.post(url);
        return request;
    }

    /**
     * Get the contribution data
     */
    public static HttpRequestBuilder getContributionList(int roomId) {
        // The placeholder is filled after serviceUrl returns, so this relies on the built URL
        // still containing %1$s; roomId 12 ends the path with /contribution/list/12.
        final String url = String.format(UrlBuilder.serviceUrl("/chat/room/v3/contribution/list/%1$s"),
                roomId);
        AppRequest request = new AppRequest();
        request.get(url);
        return request;
    }

    /**
     * Get the rooms list
     */
    public static HttpRequestBuilder getRoomList(String countryCode, int page) {
        final String url = UrlBuilder.serviceUrl("/chat/room/v3/list/room/v2");
        HttpRequestBuilder request = new AppRequest();
        // Page numbers travel as text query params together with the country code.
        request.param("page", page + "");
        request.param("code", countryCode);
        request.get(url);
        return request;
    }

    /**
     * Get the chat room list the user focus on
     */
    public static HttpRequestBuilder getFavoriteRooms() {
        final String url = UrlBuilder.serviceUrl("/chat/room/v3/fav");
        HttpRequestBuilder request = new AppRequest();
        request.get(url);
        return request;
    }


    /**
     * Amount and count are added as params before get; the builder returned by get is what callers
     * receive.
     */
    public static HttpRequestBuilder sendRedPacket(short rType, String roomId, int gold, int num) {
        final String url = UrlBuilder.serviceUrl(String.format("/redpacktes/%1$s/send", roomId));
        HttpRequestBuilder request = new AppRequest();
        request.param("rType", Short.toString(rType));
        request.param("gold", Integer.toString(gold));
        request.param("num", Integer.toString(num));
        return request.get(url);
    }

    /**
     * Sends the type under "type", while sendRedPacket and robRedPacket send it under "rType".
     */
    public static HttpRequestBuilder queryRedPacket(short rType, String roomId, String redId) {
        final String url = UrlBuilder.serviceUrl(String.format("/redpacktes/%1$s/query", roomId));
        HttpRequestBuilder request = new AppRequest();
        request.param("type", Short.toString(rType));
        request.param("redId", redId);
        return request.get(url);
    }

    public static HttpRequestBuilder robRedPacket(short rType, String roomId, String redId) {
        final String url = UrlBuilder.serviceUrl(String.format("/redpacktes/%1$s/rob", roomId));
        HttpRequestBuilder request = new AppRequest();
        request.param("rType", Short.toString(rType));
        request.param("redId", redId);
        return request.get(url);
    }

    /*    --------------------------------up micro ----------------------------------------*/

    public static HttpRequestBuilder upMicro(String roomId, int microStatus, boolean autoDown,short chatType) {
        String path = "";
        switch (chatType) {
            case 2:
                path = String.format("/micro/up/%1$s", roomId);
                break;
            case 4:
                path = String.format("/micro/up/v2/%1$s/%2$s", roomId, chatType);
                break;
            default:
                break;
        }

        // With any chatType other than 2 or 4, path stays empty and the request targets baseHost
        // itself.
        String url = ApiConstants.baseHost +path;

        HttpRequestBuilder request = new AppRequest();
        request.param("number", Integer.toString(microStatus));
        request.param("invite", String.valueOf(autoDown));
        return request.post(url);
    }

    /**
     * Follows the same 2 and 4 path rule as upMicro but sends no params.
     */
    public static HttpRequestBuilder downMicro(String roomId, short chatType) {
        String path = "";
        switch (chatType) {
            case 2:
                path = String.format("/micro/down/%1$s", roomId);
                break;
            case 4:
                path = String.format("/micro/down/v2/%1$s/%2$s", roomId,chatType);
                break;
            default:
                break;
        }

        String url = ApiConstants.baseHost +path;

        AppRequest request = new AppRequest();
        return request.post(url);
    }

    /**
     * ask for up micro, will up micro by admin  handle applyMicro request
     */
    public static HttpRequestBuilder applyMicro(String roomId) {
        String path = String.format("/micro/apply/%1$s", roomId);
        String url = ApiConstants.baseHost + path;
        AppRequest request = new AppRequest();
        return request.post(url);
    }

    public static HttpRequestBuilder inviteMicro(String roomId, String userId,short chatType) {
        // %2$d formats the short chatType as an integer, so chatType 4 gives
        // /micro/invite/v2/<roomId>/4.
        String path =  String.format("/micro/invite/v2/%1$s/%2$d", roomId,chatType);
        String url =ApiConstants.baseHost + path;
        HttpRequestBuilder request = new AppRequest();
        request.param("userId", userId);
        return request.post(url);
    }

    /**
     * Fixes chatType to 2, so this always uses the non-v2 kick path.
     */
    public static HttpRequestBuilder kickMicro(String roomId, String beKickedUserId) {
        return kickMicroV2(roomId,beKickedUserId,(short) 2);
    }

    public static HttpRequestBuilder kickMicroV2(String roomId, String beKickedUserId,short chatType) {
        String path = "";
        switch (chatType){
            case 2:
                path = String.format("/micro/kick/%1$s", roomId);
                break;
            case 4:
                path = String.format("/micro/kick/v2/%1$s/%2$s", roomId,chatType);
                break;
            default:
                break;
        }

        String url = ApiConstants.baseHost + path;
        HttpRequestBuilder request = new AppRequest();
        request.param("userId", beKickedUserId);
        return request.post(url);
    }

    /**
     * micro apply  handle
     *
     * @param action 1: agree, 2: reject, 3: cancel
     */
    public static HttpRequestBuilder handleMicroApply(String roomId, String userId, int action) {
        String path = "";
        // There is no default branch, so an action outside 1 to 3 leaves path empty and the POST
        // goes to baseHost with only userId.
        switch (action) {
            case 1:
                path = String.format("/micro/apply/agree/%1$s", roomId);
                break;
            case 2:
                path = String.format("/micro/apply/reject/%1$s", roomId);
                break;
            case 3:
                path = String.format("/micro/apply/cannel/%1$s", roomId);
                break;
        }

        String url = ApiConstants.baseHost + path;
        HttpRequestBuilder request = new AppRequest();
        request.param("userId", userId);
        return request.post(url);
    }

    /**
     * get current microSeque users list
     */
    public static HttpRequestBuilder listMicros(String roomId, int page) {

        String path = String.format("/micro/list/micros/%1$s", roomId);
        String url = ApiConstants.baseHost + path;
        HttpRequestBuilder request = new AppRequest();
        request.param("no", page + "");
        request.param("size", "20");
        request.get(url);
        return request;
    }

    /**
     * get  current microSeque apply users list
     */
    public static HttpRequestBuilder listMicroApplies(String roomId, int page) {

        // Uses the same paging params as listMicros, with a fixed size of 20.
        String path = String.format("/micro/list/applys/%1$s", roomId);
        String url = ApiConstants.baseHost + path;
        HttpRequestBuilder request = new AppRequest();
        request.param("no", page + "");
        request.param("size", "20");
        request.get(url);
        return request;
    }
    /*    --------------------------------up micro END ----------------------------------------*/

    /**
     * get microSeque list
     */
    public static HttpRequestBuilder getMicroSequence(String roomId,short chatType) {
        String path = "";
        // chatType 2 uses the v2 path and 4 uses the v3 path with the chat type appended; other
        // values fall through to an empty path.
        switch (chatType){
            case 2:
                path = String.format("/micro/microseque/v2/%1$s", roomId);
                break;
            case 4:
                path = String.format("/micro/microseque/v3/%1$s/%2$s", roomId,chatType);
                break;
            default:
        }
        String url = ApiConstants.baseHost +path;
        return new AppRequest().get(url);
    }

    /**
     * The whole message is serialized by toJsonString into a single "data" param of a POST to the
     * room's send path.
     */
    public static HttpRequestBuilder sendMessage(Message2 msg) {
        String url = String.format("/room/v3/%1$s/send", msg.roomId);
        url = UrlBuilder.serviceUrl(url);
        HttpRequestBuilder request = new AppRequest().post(url);
        request.param("data", msg.toJsonString());
        return request;
    }

    public static HttpRequestBuilder sendMessage(TextMessage msg) {
        // The cast makes overload resolution pick the Message2 version; without it this call would
        // select itself again and recurse until the stack overflows. The same holds for the
        // overloads below.
        return sendMessage((Message2) msg);
    }

    public static HttpRequestBuilder sendMessage(GiftMessage msg) {
        return sendMessage((Message2) msg);
    }

    public static HttpRequestBuilder sendMessage(GiftSendMessage msg) {
        return sendMessage((Message2) msg);
    }

    public static HttpRequestBuilder sendMessage(TargetMessage msg) {
        return sendMessage((Message2) msg);
    }

    public static HttpRequestBuilder sendMessage(ConfirmMessage msg) {
        return sendMessage((Message2) msg);
    }

    /**
     * get the room user list
     */
    public static HttpRequestBuilder getRoomUsers(String roomId, short roomType) {
        String path = "";
        // roomType 4 selects the family path and 2 the chat room path; any other value passes an
        // empty path to serviceUrl.
        switch (roomType){
            case 4:
                path = String.format("/family/chat/room/users/%1$s", roomId);
                break;
            case 2:
                path = String.format("/chat/room/v3/users/%1$s", roomId);
                break;
        }
        String url =UrlBuilder.serviceUrl(path);
        return new AppRequest().get(url);
    }

    public static HttpRequestBuilder getUserInfo(String roomId, String userId, int action) {
        String url = UrlBuilder.serviceUrl(String.format("/chat/room/v3/user/info/%1$S/%2$s/%3$s", roomId, userId,
                action));
        return new AppRequest().get(url);
    }

    /**
     * Adds roomType as a path segment between roomId and userId, so the order is roomId, roomType,
     * userId, action.
     */
    public static HttpRequestBuilder getUserInfoV2(String roomId, int roomType, String userId, int action) {
        String url = UrlBuilder.serviceUrl(String.format("/chat/room/v3/user/info/v2/%1$S/%2$s/%3$s/%4$s", roomId, roomType, userId,
                action));
        return new AppRequest().get(url);
    }

    public static HttpRequestBuilder getMicroList(String userId,boolean rtePush,boolean push) {
        // Built by ApiRequests.favoritePushState with 2 as the last argument.
        return ApiRequests.favoritePushState(userId,rtePush,push,2);

    }

    /**
     * Targets the same path as handleMicroApply with action 3, but the room comes from RoomStore,
     * so the result depends on the room stored there when this is called.
     */
    public static HttpRequestBuilder cancelMicroApply(String userId) {
        AppRequest request = new AppRequest();
        String url = String.format("/micro/apply/cannel/%1$s", RoomStore.getRoomId());
        url = ApiConstants.baseHost + url;
        return request.post(url).param("userId", userId);
    }


    /**
     * Same as handleMicroApply with action 1, using the room held in RoomStore.
     */
    public static HttpRequestBuilder agreeMicroApply(String userId) {
        AppRequest request = new AppRequest();
        String url = String.format("/micro/apply/agree/%1$s", RoomStore.getRoomId());
        url = ApiConstants.baseHost + url;
        return request.post(url).param("userId", userId);
    }

    /**
     * Same as handleMicroApply with action 2, using the room held in RoomStore.
     */
    public static HttpRequestBuilder rejectMicroApply(String userId) {
        AppRequest request = new AppRequest();
        String url = String.format("/micro/apply/reject/%1$s", RoomStore.getRoomId());
        url = ApiConstants.baseHost + url;
        return request.post(url).param("userId", userId);
    }

    public static HttpRequestBuilder getPcGiftList(int version) {
        AppRequest request = new AppRequest();
        request.param("rv", "0");
        request.param("uv", "0");
        request.param("fv", String.valueOf(version));
        // TextUtils.isEmpty treats both null and "" as empty, so outside a room the path uses "0"
        // as the room segment.
        String roomId = TextUtils.isEmpty(RoomStore.getRoomId()) ? "0" : RoomStore.getRoomId();
        // The second path segment is always "0", and rv and uv are also fixed at "0"; only fv
        // changes, with the version argument.
        request.get(ApiConstants.baseHost + String.format("/data/dynamic/v4/pcgift/%1$s/%2$s", roomId, "0"));
        return request;
    }

}
