/*
 * Builds the app's HTTP requests as static factory methods. Each method makes a fresh builder
 * (AppRequest, HeaderRequest, ShopResultRequest or a plain HttpRequestBuilder), sets the URL,
 * method and parameters, and hands it back unsent so the caller executes it; postActivityLog is
 * the exception and executes its own request. The class keeps no state of its own and reads login
 * data, preferences and device ids from MyApplication, ConfigPrefs and DeviceUtils at build time.
 * Many room actions are JSON bodies in a "data" parameter, POSTed to the room's
 * "/room/v3/{id}/send" endpoint. The cash methods return null for a null order or receipt.
 */
package com.sysadex.sevennujoom.optimize.request;

import android.location.Location;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.jsonbean.BarrageBean;
import com.sysadex.sevennujoom.android.jsonbean.MessageBean;
import com.sysadex.sevennujoom.android.models.Barrage;
import com.sysadex.sevennujoom.android.recharge.order.RechargeOrder;
import com.sysadex.sevennujoom.android.recharge.order.RechargeReceipt;
import com.sysadex.sevennujoom.android.url.UrlBuilder;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.android.util.DeviceUtils;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.optimize.bean.FeedbackBean;
import com.sysadex.sevennujoom.optimize.bean.LoginParam;
import com.sysadex.sevennujoom.optimize.callback.BaseCallback;
import com.sysadex.sevennujoom.shortvideo.api.VideoManager;
import com.sysadex.sevennujoom.shortvideo.bean.RecordRoomShare;
import com.core.app.http.request.HttpRequestBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ApiRequests {
    /**
     * 生成静态数据请求
     *
     * @param withCommon 是否添加公共参数
     * @param names      请求项
     * @return 构造好的请求
     */
    public static HttpRequestBuilder buildParams(boolean withCommon, String... names) {
        // The URL is resolved once, before the builder is chosen, so both branches target the same
        // static-data endpoint.
        String url = UrlBuilder.staticDataUrl();
        HttpRequestBuilder builder;
        // With common params the builder is an AppRequest passed through addCommonParams; without
        // them it is a bare HttpRequestBuilder, which gets none of AppRequest's extra handling.
        if (withCommon) {
            builder = new AppRequest().addCommonParams();
        } else {
            builder = new HttpRequestBuilder();
        }
        // Each requested name becomes a query key whose value is whatever
        // ConfigPrefs.getResponseVersionString returns for that same name. For example,
        // buildParams(false, "gift", "car") sends gift=<stored value for gift>&car=<stored value
        // for car>. With no names, the GET has no item keys at all.
        for (String name : names) {
            builder.param(name, ConfigPrefs.getResponseVersionString(name));
        }
        // The method is set after the parameters and the builder is returned without being
        // executed.
        builder.get(url);
        return builder;
    }

    public static HttpRequestBuilder buildSignedParams(String... names) {
        // Identical to buildParams with withCommon set to true. The only extra step is the
        // AppRequest and addCommonParams path; nothing else is done here.
        return buildParams(true, names);
    }

    public static HttpRequestBuilder fetchVipProperty() {
        // The %1$s in the service path is filled with MyApplication.getLoginInfo(1), the same
        // value this class sends as "uid" in updatePassword and gisModify. The empty-valued "vip"
        // key selects what is asked for; carProperty uses the same path with "car".
        String url = String.format(UrlBuilder.serviceUrl("/user/v3/property/%1$s"), MyApplication.getLoginInfo(1));
        return new AppRequest().get(url).param("vip", "");
    }

    public static HttpRequestBuilder geocodeRequest(final Location location) {
        StringBuilder builder = new StringBuilder();
        // The latitude and longitude doubles are concatenated straight into an external geocoding
        // URL, so location must be non-null. A fix at 41.5, 29.25 gives latlng=41.5,29.25. A plain
        // builder is used, so no app parameters go to the third-party host.
        builder.append("http://maps.googleapis.com/maps/api/geocode/json?latlng=").append(location.getLatitude())
                .append(",").append(location.getLongitude()).append("&sensor=false");
        HttpRequestBuilder b = new HttpRequestBuilder();
        b.get(builder.toString());
        // The response language follows the stored "language" preference, or
        // ApiConstants.AppPrefs.trCode when none is stored.
        b.header("Accept-Language",
                MyApplication.appStatusPrefs.getString("language", ApiConstants.AppPrefs.trCode));
        return b;
    }

    public static HttpRequestBuilder activityConfig() {
        // A static JSON file under resourceBaseUrl, fetched with a plain builder, so no app
        // parameters are attached.
        String url = ApiConstants.resourceBaseUrl + "config/activity_config.json";
        return new HttpRequestBuilder().get(url);
    }

    public static HttpRequestBuilder roomList() {
        String url = UrlBuilder.serviceUrl("/room/v3");
        AppRequest builder = new AppRequest();
        // "allv" is sent as an empty-valued key and "rt" is fixed at 2.
        builder.get(url).param("allv", "").param("rt", "2");
        return builder;
    }

    public static HttpRequestBuilder favoriteRooms() {
        String url = UrlBuilder.serviceUrl("/room/v3/user/fav/get");
        return new AppRequest().get(url);
    }

    public static HttpRequestBuilder signGet() {
        String url = UrlBuilder.serviceUrl("/user/v3/sign");
        return new AppRequest().get(url);
    }

    public static HttpRequestBuilder signSubmit() {
        // Same URL as signGet; only the HTTP method differs, and the POST carries no parameters of
        // its own.
        String url = UrlBuilder.serviceUrl("/user/v3/sign");
        AppRequest request = new AppRequest();
        request.post(url);
        return request;
    }

    public static HttpRequestBuilder propertyRequest(String... names) {
        AppRequest request = new AppRequest();
        // Every name passed becomes an empty-valued key on the property endpoint.
        // propertyRequest("gift") builds the same request as giftProperty.
        request.get(UrlBuilder.serviceUrl("/user/v3/property"));
        for (String name : names) {
            request.param(name, "");
        }
        return request;
    }

    public static HttpRequestBuilder roomTypeCounts(int roomType) {
        AppRequest request = new AppRequest();
        request.get(UrlBuilder.serviceUrl("/room/v3"));
        // roomType 1 and 0 each add a different set of four empty-valued keys. Any other value,
        // for example 2, falls to default and sends the bare GET with none of them.
        switch (roomType) {
            case 1:
                request.param("rtv", "").param("gwv", "")
                        .param("fanwv", "").param("wtfr", "");
                break;
            case 0:
                request.param("rwv", "").param("gtv", "").param("fantv", "")
                        .param("ttfr", "");
                break;
            default:
                break;
        }
        return request;
    }

    public static HttpRequestBuilder favoriteRoomPage(int no, int page) {
        // The first argument fills the path and the second goes into the "no" query key. For
        // example, favoriteRoomPage(3, 2) targets ".../fav/3" with no=2&pageSize=10.
        return new AppRequest().get(String.format(UrlBuilder.serviceUrl("/room/v3/user/fav/%1$s"), no))
                .param("no", "" + page).param("pageSize", "10");
    }

    public static HttpRequestBuilder favoritePushState(String roomId, boolean isFavorite, boolean favoriteBefore) {
        // Defaults requestType to 1, which is sent as "rte".
        return favoritePushState(roomId, isFavorite, favoriteBefore, 1);
    }

    public static HttpRequestBuilder favoritePushState(String roomId, boolean isFavorite, boolean favoriteBefore,
                                                       int requestType) {
        AppRequest request = new AppRequest();
        request.post(String.format(UrlBuilder.serviceUrl("/room/v3/user/fav/push/state/%1$s"), roomId));
        // The flags are sent inverted: isFavorite true gives state=0 and false gives state=1.
        // favoriteBefore maps to "favorite" the same way.
        if (isFavorite) {
            request.param("state", "0");
        } else {
            request.param("state", "1");
        }
        if (favoriteBefore) {
            request.param("favorite", "0");
        } else {
            request.param("favorite", "1");
        }
        // requestType is sent unchanged as "rte", for example rte=1 from the three-argument
        // overload.
        request.param("rte", "" + requestType);
        // This runs when the request is built, not when it succeeds. VideoManager's followed state
        // for roomId is set from favoriteBefore even if the returned builder is never executed or
        // the call fails.
        VideoManager.getInstance().setUserFollowed(roomId, favoriteBefore);
        return request;
    }

    public static HttpRequestBuilder waitAreaList(int userId, int page) {
        AppRequest request = new AppRequest();
        // userId and page fill the two path segments in that order, and no query parameters are
        // added.
        request.get(UrlBuilder.serviceUrl(String.format("/room/v3/waitAreaList/%1$s/%2$s", userId, page)));
        return request;
    }

    public static HttpRequestBuilder roomInfoById(int roomId, boolean isRequestWalletInfo) {
        AppRequest request = new AppRequest();
        String url = UrlBuilder.serviceUrl(String.format("/room/v3/info/room/%1$s", roomId));
        // "clc" is 1 when wallet info is wanted and 0 otherwise. It is set before the method and
        // URL, which roomInfoByName also does.
        request.param("clc", isRequestWalletInfo ? "1" : "0");
        request.get(url);
        return request;
    }

    public static HttpRequestBuilder roomInfoByName(String userName, boolean isRequestWalletInfo) {
        AppRequest request = new AppRequest();
        // The user name is placed directly into the path instead of a numeric room id. The rest of
        // the request matches roomInfoById.
        String url = UrlBuilder.serviceUrl(String.format("/room/v3/info/%1$s", userName));
        request.param("clc", isRequestWalletInfo ? "1" : "0");
        request.get(url);
        return request;
    }

    public static HttpRequestBuilder giftProperty() {
        String url = UrlBuilder.serviceUrl("/user/v3/property");
        return new AppRequest().get(url).param("gift", "");
    }

    public static HttpRequestBuilder roomShopTypes() {
        AppRequest request = new AppRequest();
        request.get(UrlBuilder.serviceUrl("/shop/v3/room/types"));
        // "lg" is fixed at 1 here, and gift, car and vip are empty-valued keys that select which
        // shop types come back.
        request.param("lg", "1").param("gift", "").param("car", "").param("vip", "");
        return request;
    }

    public static HttpRequestBuilder shopList(int shopTypeId) {
        AppRequest request = new AppRequest();
        String url = String.format(UrlBuilder.serviceUrl("/shop/v3/list/%1$s"), shopTypeId);

        request.get(url);
        // Unlike roomShopTypes, "lg" comes from DensityUtil.getLanguageCode(). The shop type id is
        // sent both in the path and as shopTypeId.
        request.param("lg", "" + DensityUtil.getLanguageCode());
        request.param("shopTypeId", String.valueOf(shopTypeId));
        request.param("flag", "0");
        // size=1000 with no=1 asks for the first page of up to 1000 items, so a single call is
        // meant to cover the whole list.
        request.param("size", "1000");
        request.param("no", "1");
        return request;
    }

    public static HttpRequestBuilder shopItemInfo(int shopItemId) {
        String url = String.format(UrlBuilder.serviceUrl("/shop/v3/info/%1$s"), shopItemId);
        return new AppRequest().get(url);
    }

    public static HttpRequestBuilder shopBuy(int shopItemId, int itemCount) {
        AppRequest request = new AppRequest();
        // The relative path is formatted before serviceUrl is applied, unlike the other shop
        // methods, which format after.
        String url = String.format("/shop/v3/%1$s", shopItemId);

        request.post(UrlBuilder.serviceUrl(url));
        // The item id goes in the path and again as "shopId"; itemCount is sent as "num".
        request.param("shopId", String.valueOf(shopItemId)).param("num", String.valueOf(itemCount));
        return request;
    }

    public static HttpRequestBuilder activityRoomShare(int roomId) {
        // Activity endpoint 12 with type=1 and the room id; activityType1 builds the same query
        // with a String room id.
        String url = UrlBuilder.serviceUrl("/activity/v3/12");
        AppRequest builder = new AppRequest();
        builder.get(url);
        return builder.param("type", "1").param("roomId", String.valueOf(roomId));
    }

    public static HttpRequestBuilder roomUsers(int roomId) {
        String url = String.format(UrlBuilder.serviceUrl("/room/v3/users/v4/%1$s"), roomId);
        return new AppRequest().get(url);
    }

    public static HttpRequestBuilder adminUsers(int roomId, int requestType) {
        String url = String.format(UrlBuilder.serviceUrl("/room/v3/users/admin/%1$s"), roomId);
        HttpRequestBuilder request = new AppRequest().get(url);
        // requestType is sent as "rte", as in favoritePushState.
        request.param("rte", String.valueOf(requestType));
        return request;
    }

    public static HttpRequestBuilder sendMessage(String message, int roomId) {
        // Shared sender for room messages. The caller's pre-built message string is POSTed as the
        // "data" form value to the room's send endpoint, and the send methods below either come
        // through here or rebuild the same URL.
        String url = String.format(UrlBuilder.serviceUrl("/room/v3/%1$s/send"), roomId);
        return new AppRequest().post(url).param("data", message);
    }

    public static HttpRequestBuilder sendTextMessage(String to, int roomId, int state, String msg) {
        // The body comes from MessageBean.wrapperSendMessage with a fixed 0 as its fourth argument
        // and roomId passed both in the body and in the URL.
        String requestBody = MessageBean.wrapperSendMessage(to, state, msg, 0, roomId);
        return sendMessage(requestBody, roomId);
    }

    public static HttpRequestBuilder sendBarrage(String data, int roomId, int mtype, int state, Barrage barrage) {

        // barrage must be non-null because its bi and ver fields are read. state is stored as the
        // body's rte, cmd is the string "37", and fastjson serializes the bean before it goes to
        // sendMessage.
        BarrageBean body = new BarrageBean();
        body.bi = barrage.bi;
        body.bv = barrage.ver;
        body.rte = state;
        body.mtype = mtype;
        body.msg = data;
        body.cmd = "37";
        return ApiRequests.sendMessage(JSONObject.toJSONString(body), roomId);
    }

    public static HttpRequestBuilder sendGift(int state, int giftId, int count, int roomId) {
        // The gift body carries no room id; the room is given only by the URL in sendMessage.
        final String data = MessageBean.wrapGiftMsg(state, giftId, count);
        return sendMessage(data, roomId);
    }

    public static HttpRequestBuilder sendPackage(int packageId, int from, int to, int roomId) {
        // Builds the same send URL inline rather than calling sendMessage, with the package body
        // from MessageBean.wrapPackage.
        String data = MessageBean.wrapPackage(packageId, from, to);
        AppRequest req = new AppRequest();
        req.post(UrlBuilder.serviceUrl(String.format("/room/v3/%1$s/send", roomId)));
        return req.param("data", data);
    }

    public static HttpRequestBuilder sendStartLive(int roomId, String toName, String profileImg, boolean isPrivate) {
        String url = String.format(UrlBuilder.serviceUrl("/room/v3/%1$s/send"), roomId);
        AppRequest request = new AppRequest();
        request.post(url);
        // The body is built after the URL and method are set; profile image, target name and
        // private flag all go inside the message body.
        String data = MessageBean.wrapStartLive(roomId, toName, profileImg, isPrivate);
        request.param("data", data);
        return request;
    }

    public static HttpRequestBuilder sendEndLive(int roomId) {
        String url = String.format(UrlBuilder.serviceUrl("/room/v3/%1$s/send"), roomId);
        // The body holds only the room id, which also fills the URL.
        return new AppRequest().post(url).param("data", MessageBean.wrapEndLive(roomId));
    }

    public static HttpRequestBuilder gbjsRecord(int dataFlag) {
        AppRequest request = new AppRequest();
        request.get(UrlBuilder.serviceUrl("/exchange/v3/gbjsNew"));
        // The argument is sent under the key "dateFlag". roomType is read from
        // MyApplication.getRoomType(0) at build time.
        request.param("dateFlag", dataFlag + "");
        request.param("roomType", "" + MyApplication.getRoomType(0));
        return request;
    }

    public static HttpRequestBuilder stopLive(String userId) {
        // userId is concatenated onto the path as given, with no query parameters.
        String url = UrlBuilder.serviceUrl("/room/v3/host/stoplive/" + userId);
        return new AppRequest().get(url);
    }

    public static HttpRequestBuilder giftRecord(String date, int page) {
        AppRequest b = new AppRequest();
        b.get(UrlBuilder.serviceUrl("/exchange/v3/getGiftRecord"));
        // date must be only the day part: for a date D the range sent is "D 00:00:00" to "D
        // 23:59:59", covering one whole day, with 40 records per page.
        b.param("startTime", date + " 00:00:00");
        b.param("endTime", date + " 23:59:59");
        b.param("pageSize", "40");
        b.param("pageNo", page + "");
        return b;
    }

    public static HttpRequestBuilder diamondRecord(String date, int page) {
        AppRequest b = new AppRequest();
        // Same day range and page size as giftRecord, but on the diamond record endpoint.
        b.get(UrlBuilder.serviceUrl("/exchange/v3/getDiamondRecord"));
        b.param("startTime", date + " 00:00:00");
        b.param("endTime", date + " 23:59:59");
        b.param("pageSize", "40");
        b.param("pageNo", page + "");
        return b;
    }

    public static HttpRequestBuilder newsRequest() {
        AppRequest request = new AppRequest();
        // The path ends with MyApplication.getLoginInfo(1), so the request always targets the
        // logged-in account's news.
        request.get(UrlBuilder.serviceUrl(String.format("/user/v3/news/t/%1$s", MyApplication.getLoginInfo(1))));
        return request;
    }

    public static HttpRequestBuilder hostChecked(int roomId) {
        // POST with an empty body; the room id is given only by the path.
        String url = UrlBuilder.serviceUrl("/room/v3/host/checked/" + roomId);
        return new AppRequest().post(url);
    }

    public static HttpRequestBuilder sendTopic(String topic, int roomId) {
        // Build data
        JSONObject data = new JSONObject();
        // cmd is stored as the string "31", and fastjson's toJSONString escapes the topic text, so
        // quotes in a topic cannot break the body.
        data.put("cmd", "31");
        data.put("topic", topic);
        String dataStr = data.toJSONString();

        // Send message
        AppRequest request = new AppRequest();
        request.post(UrlBuilder.serviceUrl(String.format("/room/v3/%1$s/send", roomId)));
        request.param("data", dataStr);
        return request;
    }

    /**
     * 参加活动
     *
     * @param roomId       房间id
     * @param packageId    活动礼包id
     * @param activityId   活动id
     * @param activityType 活动类型
     */
    public static HttpRequestBuilder activityJoin(int roomId, String packageId, int activityId, int activityType) {

        // activityId fills the path; room, package and activity type are sent as query parameters
        // on a GET.
        String url = String.format(UrlBuilder.serviceUrl("/activity/v3/%1$S"), activityId);

        AppRequest request = new AppRequest();
        request.get(url);

        request.param("roomId", roomId + "").param("packageId", packageId)
                .param("activityType", activityType + "");
        return request;
    }

    public static HttpRequestBuilder roomUserV4(String userId, String roomId, int flag) {
        // The path order is flag, then userId, then roomId, which differs from the argument order.
        // roomUserV4("5", "9", 1) gives ".../u/v4/1/5/9".
        String url = String.format(UrlBuilder.serviceUrl("/room/v3/u/v4/%1$s/%2$s/%3$s"), flag, userId, roomId);
        return new AppRequest().get(url);
    }

    public static HttpRequestBuilder favoriteUser(String userId) {
        String url = String.format(UrlBuilder.serviceUrl("/room/v5/user/favorite/%1$S"), userId);
        return new AppRequest().get(url);
    }

    public static HttpRequestBuilder rankings(int roomId) {
        String url = String.format(UrlBuilder.serviceUrl("/room/v3/ranks/%1$s"), roomId);
        // rf, gw and fw are each fixed at 0.
        return new AppRequest().get(url).param("rf", "0").param("gw", "0").param("fw", "0");
    }

    public static HttpRequestBuilder fansList(int roomId, int page) {
        String url = String.format(UrlBuilder.serviceUrl("/room/v3/user/fans/%1$s"), roomId);
        AppRequest request = new AppRequest();
        request.get(url);
        // Fixed page size of 10; fansPage targets the same endpoint with a caller-chosen size.
        return request.param("no", page + "").param("size", "10");
    }

    public static HttpRequestBuilder activityList() {
        // Activity endpoint 11 with type=0. activityHostInvite uses the same endpoint with type=1
        // plus host and activity ids.
        String url = String.format(UrlBuilder.serviceUrl("/activity/v3/%1$S"), 11);
        return new AppRequest().get(url).param("type", "0");
    }

    public static HttpRequestBuilder activityHostInvite(int hostId, String activityId) {
        String url = String.format(UrlBuilder.serviceUrl("/activity/v3/%1$S"), 11);
        return new AppRequest().get(url).param("type", "1").param("hostId", hostId + "")
                .param("activityId", activityId);
    }

    public static ShopResultRequest cashSubmit(RechargeReceipt receipt) {
        // A null receipt skips everything and returns null, so callers must check the result
        // before executing it.
        ShopResultRequest request = null;
        if (receipt != null) {
            final String url = ApiConstants.baseHost + "/cash/submit";
            ShopResultRequest submitRequest = new ShopResultRequest();
            submitRequest.post(url);

            // Called before the receipt's reqData and sign fields are read below, so anything it
            // sets on them is what gets sent; keep this order.
            receipt.buildSign();

            try {
                // Both values are URL-encoded with UTF-8 before being handed to param. UTF-8 is a
                // charset every Java platform must support, so this catch does not run in
                // practice.
                String encodedReqData = URLEncoder.encode(receipt.reqData, "utf-8");
                String encodedSign = URLEncoder.encode(receipt.sign, "utf-8");
                submitRequest.param("sign", encodedSign).param("req_data", encodedReqData);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Common params are added last, after sign and req_data. The cast assumes
            // addCommonParams returns a ShopResultRequest.
            request = (ShopResultRequest) submitRequest.addCommonParams();
        }
        return request;
    }

    public static HttpRequestBuilder cashCreate(RechargeOrder order) {
        HttpRequestBuilder request = null;
        if (order != null) {
            // Uses ApiConstants.baseHost directly instead of serviceUrl. A null order returns
            // null.
            final String url = ApiConstants.baseHost + "/cash/create";
            // The order signs itself before its sign and reqData fields are read into the
            // parameters below.
            order.buildSign();
            AppRequest createRequest = new AppRequest();
            createRequest.post(url);
            // Unlike cashSubmit, sign and req_data are passed without URL-encoding, and roomType
            // is sent as text.
            createRequest.param("sign", order.sign).param("req_data", order.reqData)
                    .param("roomType", "" + order.roomType);
            // signParams runs after all three parameters are set, and its return value is what the
            // method returns.
            request = createRequest.signParams();
        }
        return request;
    }

    public static HttpRequestBuilder carProperty() {
        // Same path as fetchVipProperty, with "car" instead of "vip" as the empty-valued selector.
        String url = String.format(UrlBuilder.serviceUrl("/user/v3/property/%1$s"), MyApplication.getLoginInfo(1));
        return new AppRequest().get(url).param("car", "");
    }

    public static HttpRequestBuilder shopListDefault() {
        String url = String.format(UrlBuilder.serviceUrl("/shop/v3/list/%1$s"), 2);
        // Shop type 2 is used both in the path and as shopTypeId. The parameter is set before the
        // method and URL.
        HttpRequestBuilder builder = new AppRequest().param("shopTypeId", "2");
        return builder.get(url);
    }

    public static HttpRequestBuilder easemobToken() {
        // The path takes the getLoginInfo(1) value first and then ApiConstants.pendingHost, which
        // postActivityLog also sends as "v".
        String url = UrlBuilder.serviceUrl(String.format("/user/v3/easemob/t/%1$s/%2$s",
                MyApplication.getLoginInfo(1), ApiConstants.pendingHost));
        return new AppRequest().get(url);
    }

    public static HttpRequestBuilder reportMessage(int roomId, String to, String msg) {
        // Report type 6 is fixed in the path; feedbackReport reaches the same endpoint with a
        // caller-chosen type.
        String url = String.format(UrlBuilder.serviceUrl("/report/v3/%1$s/6"), roomId);
        AppRequest req = new AppRequest();
        req.post(url);
        req.param("to", to);
        req.param("msg", msg);
        return req;
    }

    public static HttpRequestBuilder kickUser(String toUserId, int from, String msg) {
        // from is the room id that fills the send URL, while toUserId and msg go into the removal
        // body.
        String data = MessageBean.wrapperRemoveMessage(toUserId, msg);
        String url = String.format(UrlBuilder.serviceUrl("/room/v3/%1$s/send"), from);
        AppRequest req = new AppRequest();
        req.post(url);
        req.param("data", data);
        return req;
    }

    public static HttpRequestBuilder muteUser(String toUserId, int from, String msg) {
        // Same shape as kickUser, but the body comes from wrapperMuteMessage with true as the
        // third argument.
        String data = MessageBean.wrapperMuteMessage(toUserId, msg, true);
        String url = String.format(UrlBuilder.serviceUrl("/room/v3/%1$s/send"), from);
        AppRequest req = new AppRequest();
        req.post(url);
        req.param("data", data);
        return req;
    }

    public static HttpRequestBuilder setRoomAdmin(int roomId, String toUserId, boolean isMute) {
        // Hand-built JSON with cmd 15. toUserId is inserted unquoted, so it must be numeric text
        // for the body to be valid JSON. isMute true gives state 0 and false gives 1. For example,
        // ("42", false) gives {"cmd":15,"to":42,"state":1,"tp":0}.
        String format = "{\"cmd\":15,\"to\":" + toUserId + ",\"state\":"
                + ((isMute == true) ? 0 : 1) + ",\"tp\":0}";
        String url = String.format(UrlBuilder.serviceUrl("/room/v3/%1$s/send"), roomId);
        AppRequest req = new AppRequest();
        req.post(url);
        req.param("data", format);
        return req;
    }

    public static HttpRequestBuilder hostStar(int hostId) {
        // hostId fills the path of a plain GET with no parameters.
        String url = String.format(UrlBuilder.serviceUrl("/room/v3/host/star/%1$s"), hostId);
        return new AppRequest().get(url);
    }

    public static HttpRequestBuilder searchRooms(String w) {
        // The search term goes in "w" as given; searchRoomsEmpty is the same request with an empty
        // term.
        String url = UrlBuilder.serviceUrl("/room/v3/search");
        AppRequest req = new AppRequest();
        req.get(url);
        return req.param("w", w);
    }

    public static HttpRequestBuilder searchRoomsEmpty() {
        // Identical to searchRooms("").
        String url = UrlBuilder.serviceUrl("/room/v3/search");
        AppRequest req = new AppRequest();
        req.get(url);
        return req.param("w", "");
    }

    public static HttpRequestBuilder feedbackReport(FeedbackBean feedbackBean) {
        // feedbackBean must be non-null. Its roomId and type fill the path, and hostId and content
        // become "to" and "msg".
        String url = UrlBuilder.serviceUrl("/report/v3/" + feedbackBean.roomId + "/" + feedbackBean.type);
        AppRequest req = new AppRequest();
        req.post(url);
        req.param("to", feedbackBean.hostId).param("msg", feedbackBean.content);
        // A null country is sent as an empty string rather than omitted.
        req.param("countryName", feedbackBean.country == null ? "" : feedbackBean.country);
        // Email and phone are joined with "@@@", for example "e" and "p" give "e@@@p". A null
        // field appears as the text "null" because String.format renders it that way.
        req.param("relation", String.format("%s@@@%s", feedbackBean.email, feedbackBean.phone));
        return req;
    }

    /**
     * 获取私信详情列表
     */
    public static HttpRequestBuilder newsDetail(String recId, int size, int no, long startTime) {
        // recId and startTime fill the path, while page size and page number go into "size" and
        // "no".
        String url = UrlBuilder.serviceUrl(String.format("/user/v3/news/s/d/%1$s/%2$s", recId, startTime));
        AppRequest req = new AppRequest();
        req.get(url);
        req.param("size", size + "").param("no", no + "");
        return req;
    }

    /**
     * 删除消息 (MailMessageLoader): the message's id and type, the mailbox owner and the list
     * position it was removed from.
     */
    public static HttpRequestBuilder deleteMessage(int messageId, int messageType, String userId, int fromIndex) {
        String url = UrlBuilder.serviceUrl("/user/v3/news/del");
        AppRequest req = new AppRequest();
        req.post(url);
        // All four values are sent as form parameters, with the numeric ones converted to strings.
        req.param("id", String.valueOf(messageId)).param("type", String.valueOf(messageType))
                .param("uid", userId).param("from", String.valueOf(fromIndex));
        return req;
    }

    /**
     * 私信历史
     */
    public static HttpRequestBuilder newsHistory(int source, int no, String recId, int size) {
        // All four arguments become path segments in the order source, no, recId, size, and no
        // query parameters are added.
        String url = UrlBuilder.serviceUrl(String.format("/user/v3/news/h/%1$s/%2$s/%3$s/%4$s", source, no, recId,
                size));
        return new AppRequest().get(url);
    }

    /**
     * 幸运箱
     */
    public static HttpRequestBuilder luckBox(int junval) {
        // junval is concatenated onto the path of a GET.
        return new AppRequest().get(UrlBuilder.serviceUrl("/luck/v3/box/" + junval));
    }

    public static HttpRequestBuilder luckBoxOpen(int junval, boolean isAutoBuy) {
        // Opening is a POST to the same box id, and "buy" is 1 when auto-buy is on and 0
        // otherwise.
        String url = UrlBuilder.serviceUrl("/luck/v3/box/open/" + junval);
        AppRequest builder = new AppRequest();
        builder.post(url);
        if (isAutoBuy) {
            builder.param("buy", "1");
        } else {
            builder.param("buy", "0");
        }
        return builder;
    }

    /**
     * 主播日收益
     *
     * @param beginTime 日期
     */
    public static HttpRequestBuilder hostDayIncome(String beginTime) {
        // The day string is passed unchanged as "dayTime".
        String url = UrlBuilder.serviceUrl("/exchange/v3/getHostDayIncome");
        return new AppRequest().get(url).param("dayTime", beginTime);
    }

    /**
     * 主播月收益
     */
    public static HttpRequestBuilder hostMonthIncome() {
        // No parameters; the account comes from whatever AppRequest attaches.
        String url = UrlBuilder.serviceUrl("/exchange/v3/getHostMonthIncome");
        return new AppRequest().get(url);
    }

    /**
     * 主播奖励信息
     */
    public static HttpRequestBuilder rewardInfo() {
        // Plain GET with no parameters of its own.
        String url = UrlBuilder.serviceUrl("/exchange/v3/getRewardInfo");
        return new AppRequest().get(url);
    }

    public static HttpRequestBuilder validateRequest(String validatekey) {
        // The key is forwarded unchanged as "validatekey"; loginRequest sends the same key name
        // when validation is in play.
        String url = UrlBuilder.serviceUrl("/user/v3/validate");
        AppRequest req = new AppRequest();
        req.get(url);
        req.param("validatekey", validatekey);
        return req;
    }

    public static HttpRequestBuilder loginRequest(LoginParam params) {
        // The base for both login and registration; registerRequest appends further fields to this
        // builder after it returns.
        String url = UrlBuilder.serviceUrl("/user/v3/login/mobile/v5");
        AppRequest builder = new AppRequest();
        builder.post(url);

        builder.param("loginName", params.userName);
        builder.param("password", params.password);
        builder.param("fromType", params.fromType);

        // TextUtils.isEmpty treats null and "" alike. When a validate key exists, checkcode is
        // sent with it even if checkCode itself is empty.
        if (!TextUtils.isEmpty(params.validateKey)) {
            builder.param("validatekey", params.validateKey);
            builder.param("checkcode", params.checkCode);
        }
        // nickName is added only when present, so a plain login does not carry it.
        if (!TextUtils.isEmpty(params.nickName)) {
            builder.param("nickName", params.nickName);
        }

        // ability is always sent, and signParams runs after every parameter above has been set.
        builder.param("ability", params.ability);
        builder.signParams();
        return builder;
    }

    public static HttpRequestBuilder registerPromoRequest(String userId) {
        String promoUrl = UrlBuilder.serviceUrl("/action/v3/reg");
        // The promotion value is ApiConstants.channelName, while actionRequest sends
        // MyApplication.channelName.
        return new AppRequest().post(promoUrl).param("userId", userId).param("promotion", ApiConstants.channelName);
    }

    public static HttpRequestBuilder nameValidRequest(String name) {
        String url = UrlBuilder.serviceUrl("/user/v3/name/valid");
        HttpRequestBuilder req = new AppRequest();
        // The parameter is set before the GET URL.
        req.param("loginName", name);
        return req.get(url);
    }

    public static HttpRequestBuilder forgetPwdRequest(String loginName, String lang) {
        String url = UrlBuilder.serviceUrl("/user/v3/forgetPwd");
        HttpRequestBuilder req = new AppRequest();
        // Both values are set before the POST URL, with the key names login_name and lg.
        req.param("login_name", loginName);
        req.param("lg", lang);
        return req.post(url);
    }

    public static HttpRequestBuilder registerRequest(LoginParam param) {
        // Starts from the complete login request, so every login field and its signParams step
        // come first.
        HttpRequestBuilder request = loginRequest(param);
        if (!TextUtils.isEmpty(param.email)) {
            request.param("email", param.email);
        }
        if (!TextUtils.isEmpty(param.birthday)) {
            request.param("birthday", param.birthday);
        }
        // Only genders 0 and 1 are sent as "sex"; any other value, such as -1 or 2, leaves the key
        // out.
        if (param.gender == 0 || param.gender == 1) {
            request.param("sex", param.gender + "");
        }
        if (!TextUtils.isEmpty(param.profileImage)) {
            request.param("profileImage", param.profileImage);
        }
        if (!TextUtils.isEmpty(param.tpToken)) {
            request.param("token", param.tpToken);
        }
        if (!TextUtils.isEmpty(param.tpTokenSecret)) {
            request.param("tokenSecret", param.tpTokenSecret);
        }
        // Only the URL is logged; the parameters hold the password and tokens
        Logger.debug("LoginActivity", request.getUrl());
        return request;
    }

    public static HttpRequestBuilder activityType7() {
        // The activityType methods all hit activity endpoint 12 and differ only in the "type"
        // value and which ids they add. This one sends type 7 with no ids.
        String url = UrlBuilder.serviceUrl("/activity/v3/12");
        HttpRequestBuilder req = new AppRequest();
        req.param("type", String.valueOf(7));
        return req.get(url);
    }

    public static HttpRequestBuilder activityType6(String roomId) {
        String url = UrlBuilder.serviceUrl("/activity/v3/12");
        HttpRequestBuilder req = new AppRequest();
        // Type 6 with a String room id.
        req.param("type", String.valueOf(6));
        req.param("roomId", roomId);
        return req.get(url);
    }

    public static HttpRequestBuilder activityType1(String roomId) {
        String url = UrlBuilder.serviceUrl("/activity/v3/12");
        HttpRequestBuilder req = new AppRequest();
        // Type 1 with a String room id, matching activityRoomShare.
        req.param("type", String.valueOf(1));
        req.param("roomId", roomId);
        return req.get(url);
    }

    public static HttpRequestBuilder activityType2(String activityId, int roomId) {
        String url = UrlBuilder.serviceUrl("/activity/v3/12");
        HttpRequestBuilder req = new AppRequest();
        // Type 2 with activity and room ids, the same parameters as activityJoinRecord.
        req.param("type", String.valueOf(2));
        req.param("activityId", activityId);
        req.param("roomId", String.valueOf(roomId));
        return req.get(url);
    }

    public static HttpRequestBuilder activityType3(String roomId) {
        String url = UrlBuilder.serviceUrl("/activity/v3/12");
        HttpRequestBuilder req = new AppRequest();
        // Type 3 with a String room id.
        req.param("type", String.valueOf(3));
        req.param("roomId", roomId);
        return req.get(url);
    }

    public static HttpRequestBuilder activityType4(String activityId, int roomId) {
        String url = UrlBuilder.serviceUrl("/activity/v3/12");
        HttpRequestBuilder req = new AppRequest();
        // Type 4 with activity and room ids.
        req.param("type", String.valueOf(4));
        req.param("activityId", activityId);
        req.param("roomId", String.valueOf(roomId));
        return req.get(url);
    }

    public static HttpRequestBuilder taskList() {
        // The path keeps a trailing slash, unlike taskDetail, which puts the id there.
        String url = UrlBuilder.serviceUrl("/user/v3/task/");
        return new AppRequest().get(url);
    }

    public static HttpRequestBuilder taskDetail(int taskId) {
        // POST with no body parameters; the task id exists only in the path.
        String url = String.format(UrlBuilder.serviceUrl("/user/v3/task/%1$s"), taskId);
        AppRequest req = new AppRequest();
        req.post(url);
        return req;
    }

    public static HttpRequestBuilder activityJoinRecord(String activityId, int roomId) {
        // Same endpoint and parameters as activityType2; only the order of the set calls differs.
        String url = UrlBuilder.serviceUrl("/activity/v3/12");
        HttpRequestBuilder req = new AppRequest();
        req.get(url);
        req.param("type", "2");
        req.param("activityId", activityId);
        req.param("roomId", roomId + "");
        return req;
    }

    public static HttpRequestBuilder updatePassword(String oldValue, String value) {
        String url = UrlBuilder.serviceUrl("/user/v3/update/password");
        HttpRequestBuilder request = new AppRequest();
        request.post(url);

        // uid comes from getLoginInfo(1), so the password change applies to the logged-in account.
        // The old value goes in o_pwd and the new one in pwd.
        request.param("uid", MyApplication.getLoginInfo(1));
        request.param("o_pwd", oldValue);
        request.param("pwd", value);
        return request;
    }

    public static HttpRequestBuilder rechargeRecords(int page, String start, String end) {
        String url = UrlBuilder.serviceUrl("/cost/v3/recharge");
        HttpRequestBuilder request = new AppRequest();
        request.get(url);

        // Page number plus a fixed size of 20. start and end are forwarded as given; costRecords
        // and hostIncomeInfo use the same scheme.
        request.param("no", page + "");
        request.param("size", "20");
        request.param("start", start);
        request.param("end", end);
        return request;
    }

    public static HttpRequestBuilder costRecords(int page, String start, String end) {
        // Same paging and date parameters as rechargeRecords, on the general cost endpoint.
        String url = UrlBuilder.serviceUrl("/cost/v3");
        HttpRequestBuilder request = new AppRequest();
        request.get(url);

        request.param("no", page + "");
        request.param("size", "20");
        request.param("start", start);
        request.param("end", end);
        return request;
    }

    /**
     * 主播每日收益查询
     *
     * @param page  页码
     * @param start 开始日期
     * @param end   结束日期
     */
    public static HttpRequestBuilder hostIncomeInfo(int page, String start, String end) {
        String url = UrlBuilder.serviceUrl("/exchange/v3/getHostIncomeInfo");
        HttpRequestBuilder request = new AppRequest();
        request.get(url);

        // Same paging and date scheme as rechargeRecords.
        request.param("no", page + "");
        request.param("size", "20");
        request.param("start", start);
        request.param("end", end);
        return request;
    }

    public static HttpRequestBuilder sendCommandNum(int num, int roomId) {
        // Hand-built JSON with cmd 28; num 5 gives {"cmd":28,"num":5}. The data parameter is set
        // before the POST URL.
        String dataFormat = "{\"cmd\":28,\"num\":" + num + "}";
        String url = String.format(UrlBuilder.serviceUrl("/room/v3/%1$s/send"), roomId);

        AppRequest requstBuilder = new AppRequest();
        requstBuilder.param("data", dataFormat);
        requstBuilder.post(url);
        return requstBuilder;
    }

    public static HttpRequestBuilder sendShowState(int roomId, boolean isShow) {
        // isShow true gives state 0 and false gives 1, for example {"cmd":33,"state":0}.
        String data = "{\"cmd\":33,\"state\":" + (isShow ? 0 : 1) + "}";
        String url = String.format(UrlBuilder.serviceUrl("/room/v3/%1$s/send"), roomId);
        AppRequest req = new AppRequest();
        req.post(url);
        req.param("data", data);
        return req;
    }

    public static HttpRequestBuilder sendFps(double keepPercent, int userId) {
        // The JSON is built in two pieces and joined when set as "data". With keepPercent 0.75 and
        // userId 12 it becomes {"commandId":34,"fps":0.75,"roomId":12}, and 12 also fills the send
        // URL.
        String dataFormat = "{\"commandId\":34,\"fps\":" + keepPercent;
        String roomFormat = ",\"roomId\":" + userId + "}";
        String url = String.format(UrlBuilder.serviceUrl("/room/v3/%1$s/send"), userId);
        AppRequest requstBuilder = new AppRequest();
        requstBuilder.post(url);
        requstBuilder.param("data", dataFormat + roomFormat);
        return requstBuilder;
    }

    /**
     * 分享后向后台发送一点信息(分享成功)
     *
     * @param userId 直播间id
     */
    public static HttpRequestBuilder shareRoom(int userId) {
        // userId names the room in the path. Logged-in users post to "/send" and others to
        // "/send/share", both with the same fixed body.
        String url;
        if (MyApplication.isLoggedIn()) {
            url = UrlBuilder.serviceUrl("/room/v3/" + userId + "/send");
        } else {
            url = UrlBuilder.serviceUrl("/room/v3/" + userId + "/send/share");
        }
        AppRequest appRequest = new AppRequest();
        appRequest.param("data", "{\"cmd\":30,\"type\":0}");
        return appRequest.post(url);
    }

    /**
     * 分享详情
     *
     * @param from 直播间id
     */
    public static HttpRequestBuilder roomShareDetail(int from, String name, String time) {

        // time is sent twice, as "dt" and "td". "ov" carries the Android release string, "d"
        // carries RecordRoomShare.toString() for the room and name, and "us" carries the device
        // id.
        HttpRequestBuilder requstBuilder = new AppRequest().post(UrlBuilder.serviceUrl("/room/v3/share/detail"));
        RecordRoomShare roomShare = new RecordRoomShare(from, name);

        requstBuilder.param("dt", time);
        requstBuilder.param("ov", Build.VERSION.RELEASE);
        requstBuilder.param("d", roomShare.toString());
        requstBuilder.param("us", DeviceUtils.getDeviceId());
        requstBuilder.param("td", time);
        return requstBuilder;
    }

    public static void postActivityLog(String packageId, String name, String imgUrl) {

        try {
            // Unlike the other methods, this one builds and executes its own request and returns
            // nothing. The values are collected in a map and turned into a query string by
            // TextHelper.appendQueryParams instead of using param.
            Map<String, String> map = new HashMap<String, String>();
            map.put("v", ApiConstants.pendingHost);
            map.put("lg", MyApplication.appStatusPrefs.getString("language", ApiConstants.AppPrefs.trCode));
            // loginKey comes from getLoginInfo(0) and uid from getLoginInfo(1), the same pair
            // switchHead and the uid senders use.
            map.put("loginKey", MyApplication.getLoginInfo(0));
            map.put("uid", MyApplication.getLoginInfo(1));
            map.put("device", DeviceUtils.getDeviceId());
            map.put("type", "0");
            map.put("i", packageId);
            map.put("url", imgUrl);
            map.put("t", new String(name.getBytes(), "utf-8"));
            map.put("requestType", "2");
            // The fully qualified shortvideo UrlBuilder is a different class from the imported
            // one, and it builds this path.
            String url = TextHelper.appendQueryParams(
                    com.sysadex.sevennujoom.shortvideo.base.UrlBuilder.build("/service/activity/v3/25"), map);
            // Runs immediately with a BaseCallback, and its handling of the response lives in that
            // class.
            new HttpRequestBuilder().get(url).execute(new BaseCallback());
        } catch (Exception e) {
        }
    }

    /**
     * 获取用户礼物开车信息
     */
    public static HttpRequestBuilder userCar(int userId) {
        // The template is resolved by serviceUrl first, and the user id is formatted into it
        // afterwards.
        String url = UrlBuilder.serviceUrl("/room/v3/user/car/%1$s");
        AppRequest appRequest = new AppRequest();
        appRequest.post(String.format(url, userId));
        return appRequest;
    }

    /**
     * 关闭礼物开车状态
     */
    public static HttpRequestBuilder deleteCar() {
        // POST with no parameters; the user comes from whatever AppRequest attaches.
        return new AppRequest().post(UrlBuilder.serviceUrl("/room/v3/user/car/del"));
    }

    public static HttpRequestBuilder updateUserInfo(String nick, String sex, String birthday, String info) {
        // All four profile fields are sent on every call, so callers must pass the current values
        // for any field they are not changing.
        String url = UrlBuilder.serviceUrl("/user/v3/update");
        AppRequest appRequest = new AppRequest();
        appRequest.post(url);
        appRequest.param("nick", nick);
        appRequest.param("sex", sex);
        appRequest.param("birthday", birthday);
        appRequest.param("info", info);
        return appRequest;
    }

    public static HttpRequestBuilder updateHeadPic(String path) {
        AppRequest req = new AppRequest();
        // The image is given as a file path on AppRequest's filePath field rather than as a
        // parameter. The URL comes from mobileUrl, not serviceUrl.
        req.filePath = path;
        req.post(UrlBuilder.mobileUrl("/user_updateHeadPic.fly"));
        return req;
    }

    public static HttpRequestBuilder staticCarData() {
        // A plain builder with a fixed absolute URL: it gets no app parameters, and neither
        // ApiConstants nor UrlBuilder applies.
        return new HttpRequestBuilder().get("http://203.0.113.10:9999/data/static/v4?car");
    }

    public static HttpRequestBuilder ticketRequest() {
        // Plain GET with no parameters of its own.
        String url = UrlBuilder.serviceUrl("/cost/v3/ticket");
        AppRequest req = new AppRequest();
        req.get(url);
        return req;
    }

    public static HttpRequestBuilder actionRequest(String url, String actionType, String userId) {
        AppRequest req = new AppRequest();
        req.post(UrlBuilder.serviceUrl("/action/v3"));
        // The keys are sent exactly as spelled here. promotinId carries MyApplication.channelName.
        req.param("url", url).param("action_Type", actionType).param("promotinId", MyApplication.channelName)
                .param("uid", userId);
        return req;
    }

    /**
     * 用户物品使用记录
     *
     * @param from 开始时间
     * @param to   结束时间
     * @param page 页码
     */
    public static HttpRequestBuilder goodsRecord(String from, String to, int page) {
        AppRequest request = new AppRequest();
        // Built as baseHost plus "/service/..." directly rather than through serviceUrl, with page
        // size 20 and the caller's date bounds.
        request.get(ApiConstants.baseHost + "/service/goods/v3/g/r");
        request.param("start", from).param("end", to).param("size", "20")
                .param("no", page + "");
        return request;
    }

    public static HttpRequestBuilder hostMonthIncomeNew(String startTime, String endTime, int flag) {

        AppRequest request = new AppRequest();
        // The parameters are set before the GET URL, and flag is sent as text.
        request.param("startTime", startTime);
        request.param("endTime", endTime);
        request.param("flag", String.valueOf(flag));
        request.get(UrlBuilder.serviceUrl("/exchange/v3/getHostMonthIncomeNew"));
        return request;
    }

    public static HttpRequestBuilder serviceRoomList(int roomType) {

        AppRequest request = new AppRequest();
        // roomType is formatted into a baseHost path instead of a serviceUrl one.
        request.get(ApiConstants.baseHost + String.format("/service/room/v3/list/%1$s", roomType));
        return request;
    }

    public static HttpRequestBuilder roomTagRequest(String roomTagVer) {
        AppRequest request = new AppRequest();
        // Also hits the static-data endpoint. A null or empty version falls back to "0", so the
        // first fetch sends v=0.
        request.param("roomtag", "1");
        request.param("requestType", "4");
        request.param("v", TextUtils.isEmpty(roomTagVer) ? "0" : roomTagVer);
        request.get(UrlBuilder.staticDataUrl());
        return request;
    }

    public static HttpRequestBuilder favoriteCategory(int category, int page) {
        AppRequest request = new AppRequest();
        // Page size 100, and the category id fills the baseHost path.
        request.param("no", String.valueOf(page));
        request.param("size", "100");
        request.get(ApiConstants.baseHost + String.format("/service/room/v3/user/fav/category/%1$s", category));
        return request;
    }

    public static HttpRequestBuilder serviceActivityType1(int hostId) {
        // The serviceActivity methods share activity endpoint 16 and send the host id under
        // "roomId". They differ only in "type": 1 here, 2 in serviceActivityType2, 0 in
        // serviceActivityType0.
        String url = ApiConstants.baseHost + "/service/activity/v3/16";
        AppRequest request = new AppRequest();
        request.param("type", "1");
        request.param("roomId", String.valueOf(hostId));
        request.get(url);
        return request;
    }

    public static HttpRequestBuilder serviceActivityType2(int hostId) {
        String url = ApiConstants.baseHost + "/service/activity/v3/16";
        AppRequest request = new AppRequest();
        request.param("type", "2");
        request.param("roomId", String.valueOf(hostId));
        request.get(url);
        return request;
    }

    public static HttpRequestBuilder roomCoinRequest(String userId, String roomId) {
        String url = UrlBuilder.serviceUrl("/room/v3/user/coin/%1$s/%2$s");
        // A null or empty userId becomes "0" in both the path and the "userId" parameter. For
        // example, (null, "7") gives ".../coin/0/7" with userId=0&roomId=7.
        url = String.format(url, TextHelper.isNullOrEmpty(userId) ? "0" : userId, roomId);

        AppRequest req = new AppRequest();
        req.param("userId", TextHelper.isNullOrEmpty(userId) ? "0" : userId);
        req.param("roomId", roomId);
        req.get(url);
        return req;
    }

    /**
     * 获取礼物图片
     *
     * @param rv 房间ver
     * @param uv 用户ver
     * @param fv 首冲ver
     */
    public static HttpRequestBuilder giftPicture(int uid, String rv, String uv, int fv) {

        // The three version values go as query parameters, while uid and a fixed "0" fill the two
        // path segments.
        AppRequest request = new AppRequest();
        request.param("rv", rv);
        request.param("uv", uv);
        request.param("fv", String.valueOf(fv));

        request.get(ApiConstants.baseHost + String.format("/data/dynamic/v4/pgift/%1$s/%2$s", uid, "0"));
        return request;
    }

    public static HttpRequestBuilder fansPage(String userId, int page, int size) {
        // userId fills the path and the caller picks both page and size; fansList fixes size at
        // 10.
        String url = UrlBuilder.serviceUrl("/room/v3/user/fans/%1$s");
        url = String.format(url, userId);
        AppRequest req = new AppRequest();
        req.param("no", page + "");
        req.param("size", size + "");
        req.get(url);
        return req;
    }

    public static HttpRequestBuilder posterUpload(String userId, String name, String img) {
        final String url = UrlBuilder.serviceUrl("/upload/v3/poster");
        AppRequest request = new AppRequest();
        // The image travels as a plain "file" form value set from the img string, not through the
        // filePath field used by updateHeadPic.
        request.param("userid", userId);
        request.param("filename", name);
        request.param("file", img);
        request.post(url);
        return request;
    }

    /**
     * 获取兑换系统支持兑换的类型
     */
    public static HttpRequestBuilder exchangeProductInfo() {
        // Plain GET with no parameters.
        final String url = UrlBuilder.serviceUrl("/exchange/v3/getExchangeProductInfo");
        AppRequest request = new AppRequest();
        request.get(url);
        return request;
    }

    /**
     * 获取兑换比例
     */
    public static HttpRequestBuilder exchangeRule() {
        // Plain GET with no parameters.
        String url = UrlBuilder.serviceUrl("/exchange/v3/getExchangeRule");
        return new AppRequest().get(url);
    }

    /**
     * 请求三方兑换余额
     *
     * @param exchangeProductId 兑换的第三方类型
     */
    public static HttpRequestBuilder exchangeThirdBalance(int exchangeProductId) {
        final String url = UrlBuilder.serviceUrl("/exchange/v3/exchangeThirdBalance");
        AppRequest request = new AppRequest();
        // The product id is the only parameter, sent as text on a POST.
        request.param("exchangeProductId", String.valueOf(exchangeProductId));
        request.post(url);
        return request;
    }

    public static HttpRequestBuilder serviceActivityType0(int hostId) {
        // type 0 variant of the activity endpoint 16 family.
        String url = ApiConstants.baseHost + "/service/activity/v3/16";
        AppRequest request = new AppRequest();
        request.param("type", "0");
        request.param("roomId", String.valueOf(hostId));
        request.get(url);
        return request;
    }

    public static HttpRequestBuilder serviceActivityType1Alt(int hostId) {
        // Builds exactly the same request as serviceActivityType1.
        String url = ApiConstants.baseHost + "/service/activity/v3/16";
        AppRequest request = new AppRequest();
        request.param("type", "1");
        request.param("roomId", String.valueOf(hostId));
        request.get(url);
        return request;
    }

    public static HttpRequestBuilder serviceActivityType2Alt(int hostId) {
        // Builds exactly the same request as serviceActivityType2.
        String url = ApiConstants.baseHost + "/service/activity/v3/16";
        AppRequest request = new AppRequest();
        request.param("type", "2");
        request.param("roomId", String.valueOf(hostId));
        request.get(url);
        return request;
    }

    /**
     * 修改地址信息
     */
    public static HttpRequestBuilder gisModify(String gis) {
        String url = ApiConstants.baseHost + "/service/room/v3/user/gis/modify";
        AppRequest req = new AppRequest();
        // uid is the logged-in account's getLoginInfo(1) value, and gis is forwarded as given.
        req.param("uid", MyApplication.getLoginInfo(1));
        req.param("gis", gis);
        return req.post(url);
    }

    /**
     * 私信未读消息数请求
     */
    public static HttpRequestBuilder newsNext(String recId) {
        // baseHost is joined to the path before formatting. The logged-in id fills the first
        // segment and recId the second, with a fixed size of 20.
        String url = String.format(ApiConstants.baseHost + "/service/user/v3/news/n/d/%1$s/%2$s",
                MyApplication.getLoginInfo(1), recId);
        HttpRequestBuilder req = new AppRequest().get(url);
        req.param("size", "20");
        return req;
    }

    public static HttpRequestBuilder newsSummary(String userId) {
        // Same path family as newsDetail, but the logged-in id and userId fill the two segments,
        // and there is no startTime or page number.
        final String url = UrlBuilder.serviceUrl(String.format("/user/v3/news/s/d/%1$s/%2$s",
                MyApplication.getLoginInfo(1), userId));
        HttpRequestBuilder req = new AppRequest().get(url);
        req.param("size", "20");
        return req;
    }

    public static HttpRequestBuilder pcenterInfo(String userId) {
        // userId fills the path of a plain GET.
        final String url = UrlBuilder.serviceUrl(String.format("/room/v5/user/pcenter/%1$S", userId));
        return new AppRequest().get(url);
    }

    public static HttpRequestBuilder videoComment(String videoId, String page, String size) {
        // page and size arrive as strings and become path segments, not query parameters.
        final String url = String.format(ApiConstants.baseHost + "/video/comment/%1$s/%2$s/%3$s", videoId, page,
                size);
        return new AppRequest().get(url);
    }

    /**
     * 增加手机信息
     */
    public static HttpRequestBuilder addPhone() {
        String url = UrlBuilder.serviceUrl("/user/v3/addPhone");
        // The full URL is written to the debug log. The "phone" parameter holds
        // DeviceUtils.deviceModel, and "imei" holds the device id.
        Logger.debug("AddPhone", "------url = " + url);
        String deviceModel = DeviceUtils.deviceModel;
        HttpRequestBuilder request = new AppRequest().param("phone", deviceModel)
                .param("imei", DeviceUtils.getDeviceId()).post(url);
        return request;
    }

    /**
     * 首充奖励
     *
     * @return request
     */
    public static HttpRequestBuilder firstChargeAward() {
        // Uses HeaderRequest and chargeUrl rather than AppRequest and serviceUrl.
        String url = UrlBuilder.chargeUrl("/first_charge/award");
        return new HeaderRequest().get(url);
    }

    public static HttpRequestBuilder headOnShelf() {
        // The URL comes from mallUrl, as do the other head and month-card calls.
        String url = UrlBuilder.mallUrl("/head/mall/onshelf");
        return new AppRequest().get(url);
    }

    public static HttpRequestBuilder voiceRoomInfo() {
        // The logged-in id is appended after serviceUrl has built the base. A HeaderRequest
        // carries it.
        String url = UrlBuilder.serviceUrl("/room/v3/info/voiceroom") +
                "/" + MyApplication.getLoginInfo(1);
        return new HeaderRequest().get(url);
    }


    public static HttpRequestBuilder allHeads() {
        String url = UrlBuilder.mallUrl("/head/user/allhead");
        return new AppRequest().get(url);
    }

    public static HttpRequestBuilder switchHead(int headId) {
        String url = UrlBuilder.mallUrl(String.format("/head/switch/head/%1$s", headId));
        // A HeaderRequest with loginKey set explicitly from getLoginInfo(0), sent as a POST.
        return new HeaderRequest().param("loginKey", MyApplication.getLoginInfo(0)).post(url);
    }

    /**
     * 获取月卡banner
     */
    public static HttpRequestBuilder monthCardBanner() {
        // Plain GET on the mall host.
        String url = UrlBuilder.mallUrl("/shop/monthcard/banner");
        return new AppRequest().get(url);
    }

    /**
     * 购买月卡
     *
     * @param id        月卡类型
     * @param amountPer 几个月
     */
    public static HttpRequestBuilder monthCardBuy(int id, int amountPer) {
        // The card id and month count are turned into strings and placed in the path of a GET.
        String url = UrlBuilder.mallUrl(String.format("/shop/monthcard/buy/%1$S/%2$S",
                String.valueOf(id), String.valueOf(amountPer)));
        return new AppRequest().get(url);
    }

    /**
     * 月卡签到
     *
     * @param id cardId
     */
    public static HttpRequestBuilder monthCardSign(int id) {
        // The card id is the only path argument.
        String url = UrlBuilder.mallUrl(String.format("/shop/monthcard/sign/%1$S", String.valueOf(id)));
        return new AppRequest().get(url);
    }

    /**
     * 发送邀请 /invite
     *
     * @param roomId    房间id
     * @param invitedId 被邀请用户id
     */
    public static HttpRequestBuilder inviteSend(String roomId, int invitedId) {
        // The connectUrl calls in the rest of the class share this host; this one POSTs the room
        // and invited user ids.
        String url = UrlBuilder.connectUrl("/invite");
        HttpRequestBuilder req = new AppRequest().post(url);
        req.param("roomId", roomId);
        req.param("invitedId", String.valueOf(invitedId));
        return req;
    }

    /**
     * 接受邀请
     *
     * @param roomId 房间id
     * @param type   类型
     */
    public static HttpRequestBuilder inviteAccept(int roomId, int type) {
        String url = UrlBuilder.connectUrl("/invite/accept");
        HttpRequestBuilder req = new AppRequest().post(url);
        // The room id is an int here but a String in inviteSend.
        req.param("roomId", String.valueOf(roomId));
        req.param("type", String.valueOf(type));
        return req;
    }

    /**
     * 拒绝邀请
     *
     * @param roomId 房间id
     */
    public static HttpRequestBuilder inviteRefuse(int roomId) {
        String url = UrlBuilder.connectUrl("/invite/refuse");
        HttpRequestBuilder req = new AppRequest().post(url);
        // Only the room id is sent.
        req.param("roomId", String.valueOf(roomId));
        return req;
    }

    /**
     * 邀请列表
     *
     * @param roomId 房间id
     */
    public static HttpRequestBuilder getLinkInviteList(String roomId) {
        String url = UrlBuilder.connectUrl(String.format("/invite/list/%1$S", roomId));
        HttpRequestBuilder req = new AppRequest().get(url);
        // The current time in milliseconds is added as "time", so repeated calls never build the
        // same query string.
        String timeStap = String.valueOf(System.currentTimeMillis());
        req.param("time", timeStap);
        return req;
    }

    /**
     * 申请列表
     */
    public static HttpRequestBuilder applyList(String roomId) {
        String url = UrlBuilder.connectUrl(String.format("/apply/list/%1$S", roomId));
        HttpRequestBuilder req = new AppRequest().get(url);
        // Same timestamp parameter as getLinkInviteList, on the apply list path.
        String timeStap = String.valueOf(System.currentTimeMillis());
        req.param("time", timeStap);
        return req;
    }

    /**
     * 申请上麦
     */
    public static HttpRequestBuilder applyJoin(int userId, int roomId) {
        // The user id and then the room id fill the path of a GET.
        String url = UrlBuilder.connectUrl(String.format("/apply/join/%1$S/%2$S", String.valueOf(userId),
                String.valueOf(roomId)));
        return new AppRequest().get(url);
    }

    /**
     * 取消上麦
     */
    public static HttpRequestBuilder applyCancel(int applyId) {
        // The apply id alone fills the path; confirm and refuse below follow the same shape.
        String url = UrlBuilder.connectUrl(String.format("/apply/cancel/%1$S", String.valueOf(applyId)));
        return new AppRequest().get(url);
    }

    /**
     * 确认上麦
     */
    public static HttpRequestBuilder applyConfirm(int applyId) {
        // Same shape as applyCancel, on the confirm path.
        String url = UrlBuilder.connectUrl(String.format("/apply/confirm/%1$S", String.valueOf(applyId)));
        return new AppRequest().get(url);
    }

    /**
     * 拒绝上麦
     */
    public static HttpRequestBuilder applyRefuse(int applyId) {
        // Same shape as applyCancel, on the refuse path.
        String url = UrlBuilder.connectUrl(String.format("/apply/refuse/%1$S", String.valueOf(applyId)));
        return new AppRequest().get(url);
    }

    public static HttpRequestBuilder roomEnd(int roomId) {
        String url = UrlBuilder.connectUrl("/end");
        // The room id is set before the POST URL.
        return new AppRequest().param("roomId", String.valueOf(roomId)).post(url);
    }

    public static HttpRequestBuilder roomType(int roomId, int type) {
        String url = UrlBuilder.connectUrl("/type");
        // The room id and type are sent as form values on a POST.
        return new AppRequest().param("roomId", String.valueOf(roomId)).param("type", String.valueOf(type))
                .post(url);
    }

    public static HttpRequestBuilder roomSuspend(int roomId, int state) {
        String url = UrlBuilder.connectUrl("/suspend");
        // Unlike roomEnd and roomType, this is a GET, with the room id and state as query
        // parameters.
        return new AppRequest().param("roomId", String.valueOf(roomId)).param("state", String.valueOf(state))
                .get(url);
    }

    public static HttpRequestBuilder roomState(int roomId) {
        String url = UrlBuilder.connectUrl("/state");
        HttpRequestBuilder req = new AppRequest().get(url);
        req.param("roomId", String.valueOf(roomId));
        // A fixed version string is sent along with the room id on every state query.
        req.param("version", "2.2.3");
        return req;
    }


}
