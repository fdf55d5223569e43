/*
 * Builds, without sending, the HTTP requests for family features: creation, details, joining and
 * invitations, member management, experience and donations. Each static method resolves a path
 * through UrlBuilder.baseUrl (serviceUrl for the balance call), creates a fresh HeaderRequest,
 * adds form parameters, sets GET or POST, and returns the builder, so calls share no state. IDs go
 * either into the path via String.format or into parameters with short keys, and one key can mean
 * different things per endpoint; for example, ot holds a post ID for appointments and a mute state
 * for muting.
 */
package com.sysadex.sevennujoom.union;

import com.core.app.http.request.HttpRequestBuilder;
import com.sysadex.sevennujoom.android.url.UrlBuilder;
import com.sysadex.sevennujoom.optimize.request.HeaderRequest;

public class FamilyRequests {

    public static HttpRequestBuilder createGetInfoRequest() {
        String url = UrlBuilder.baseUrl("/family/init/create/getinfo");
        HttpRequestBuilder builder = new HeaderRequest();
        // The size parameter is a fixed 400 here rather than a caller argument, unlike the paged
        // list methods below.
        builder.addParam("size", String.valueOf(400));
        builder.get(url);
        return builder;
    }

    public static HttpRequestBuilder createFamilyRequest(int badgeId, String name, String desc) {
        String url = UrlBuilder.baseUrl("/family/init/create/request");
        HttpRequestBuilder builder = new HeaderRequest();
        // Badge ID, name and description travel as the form fields fbid, fn and fd, and the
        // strings are passed as given with no length or empty check here.
        builder.addParam("fbid", String.valueOf(badgeId));
        builder.addParam("fn", name);
        builder.addParam("fd", desc);
        builder.post(url);
        return builder;
    }

    /**
     * 获取家族详情
     */
    public static HttpRequestBuilder getFamilyDetail(int familyId) {
        // The placeholder survives baseUrl and is filled afterwards. %S upper-cases its argument,
        // which leaves a numeric ID unchanged, so familyId 42 gives a path ending
        // /family/home/detail/42.
        String url = String.format(UrlBuilder.baseUrl("/family/home/detail/%1$S"), String.valueOf(familyId));
        HttpRequestBuilder builder = new HeaderRequest();
        builder.get(url);
        return builder;
    }

    /**
     * 拉人入家族
     */
    public static HttpRequestBuilder inviteToFamily(int id, int userId) {
        // Both values are path segments, id first and then userId, so id 5 and userId 900 give
        // /family/join/invite/5/900 on a GET.
        String url = String.format(UrlBuilder.baseUrl("/family/join/invite/%1$s/%2$s"), String.valueOf(id),String.valueOf(userId));
        HttpRequestBuilder builder = new HeaderRequest();
        builder.get(url);
        return builder;
    }

    /**
     * 接受家族邀请
     */
    public static HttpRequestBuilder acceptFamilyInvite(int id) {
        // The single id is the only input and no user ID is sent; id 5 requests
        // /family/join/accept/5.
        String url = String.format(UrlBuilder.baseUrl("/family/join/accept/%1$s"), String.valueOf(id));
        HttpRequestBuilder builder = new HeaderRequest();
        builder.get(url);
        return builder;
    }

    /**
     * 申请加入家族
     */
    public static HttpRequestBuilder applyToFamily(int familyId) {
        String url = UrlBuilder.baseUrl("/family/join/apply");
        HttpRequestBuilder builder = new HeaderRequest();
        // Unlike the detail calls, the family ID goes in the form field fi of a POST rather than
        // in the path.
        builder.addParam("fi", String.valueOf(familyId));
        builder.post(url);
        return builder;
    }

    /**
     * 更新家族公告 fi=家族ID fd=公告内容
     */
    public static HttpRequestBuilder updateAnnouncement(int familyId, String announcement) {
        String url = UrlBuilder.baseUrl("/family/init/family/updateAnnouncement");
        HttpRequestBuilder builder = new HeaderRequest();
        builder.addParam("fi", String.valueOf(familyId));
        // fd carries the announcement here, the same key createFamilyRequest uses for the
        // description.
        builder.addParam("fd", announcement);
        builder.post(url);
        return builder;
    }

    /**
     * 后台获取余额
     */
    public static HttpRequestBuilder getLuckOfBalance(int roomId, String sessionId) {
        // serviceUrl, not baseUrl, supplies the host. roomId is formatted as an int and sessionId
        // is inserted as is, so roomId 12 and session abc give /room/v3/get/luckOfBalance/12/abc.
        String url = String.format(UrlBuilder.serviceUrl("/room/v3/get/luckOfBalance/%1$s/%2$s"), roomId,
                sessionId);
        // get returns the builder, so here the verb is set before the parameter, and roomId is
        // sent both in the path and as a parameter.
        HttpRequestBuilder builder = new HeaderRequest().get(url);
        builder.addParam("roomId", "" + roomId);
        return builder;
    }

    /**
     * 家族成员列表
     */
    public static HttpRequestBuilder getFamilyMembers(int familyId, int pageNo, int size) {
        String url = String.format(UrlBuilder.baseUrl("/family/member/list/%1$s"), String.valueOf(familyId));
        HttpRequestBuilder builder = new HeaderRequest();
        // no and size are paging values passed straight through, with no check here for zero or
        // negative numbers.
        builder.addParam("no", String.valueOf(pageNo));
        builder.addParam("size", String.valueOf(size));
        builder.get(url);
        return builder;
    }

    public static HttpRequestBuilder getFamilyList(int no, int size) {
        String url = UrlBuilder.baseUrl("/family/init/family/list");
        HttpRequestBuilder builder = new HeaderRequest();
        builder.addParam("no", String.valueOf(no));
        builder.addParam("size", String.valueOf(size));
        builder.get(url);
        return builder;
    }

    /**
     * 查询审核列表
     */
    public static HttpRequestBuilder getJoinApplyList(int no, int size, int familyId) {
        // The template keeps its placeholder until the String.format two lines down, and creating
        // the builder in between does not depend on the final URL.
        String url = UrlBuilder.baseUrl("/family/join/apply/list/%1$s");
        HttpRequestBuilder builder = new HeaderRequest();
        url = String.format(url, String.valueOf(familyId));
        builder.addParam("no", String.valueOf(no));
        builder.addParam("size", String.valueOf(size));
        builder.get(url);
        return builder;
    }

    /**
     * 家族经验信息
     */
    public static HttpRequestBuilder getFamilyExpInfo(int familyId){
        String url = String.format(UrlBuilder.baseUrl("/family/exp/info/%1$S"), String.valueOf(familyId));
        HttpRequestBuilder builder = new HeaderRequest();
        builder.get(url);
        return builder;
    }

    /**
     * 开启家族经验
     */
    public static HttpRequestBuilder openFamilyExp(int bagId){
        String url = UrlBuilder.baseUrl("/family/exp/open");
        HttpRequestBuilder builder = new HeaderRequest();
        // The bag ID is sent under the key ri.
        builder.addParam("ri", String.valueOf(bagId));
        builder.post(url);
        return builder;
    }

    /**
     * 家族经验指标
     */
    public static HttpRequestBuilder getFamilyExpIndex(int familyId,int no,int size){
        // Here paging goes in the path instead of in parameters: familyId 7, no 1 and size 20
        // yield /family/exp/index/7/1/20.
        String url = UrlBuilder.baseUrl("/family/exp/index/%1$S/%2$S/%3$S");
        HttpRequestBuilder builder = new HeaderRequest();
        builder.get(String.format(url, String.valueOf(familyId), String.valueOf(no), String.valueOf(size)));
        return builder;
    }

    /**
     * 处理入家族的申请
     */
    public static HttpRequestBuilder handleJoinApply(int applyId, int type) {
        // Apply ID and type are both path segments of a GET, so applyId 31 and type 1 give
        // /family/join/apply/handle/31/1, and this method does not restrict type to any set of
        // values.
        String url = String.format(UrlBuilder.baseUrl("/family/join/apply/handle/%1$s/%2$s"), String.valueOf(applyId), String.valueOf(type));
        HttpRequestBuilder builder = new HeaderRequest();
        builder.get(url);
        return builder;
    }


    /**
     * 家族任命
     */
    public static HttpRequestBuilder appointMember(int familyId, int userId, int postId) {
        // The argument order is (familyId, userId, postId), but muteMember takes (muteState,
        // familyId, userId). All of them are ints, so passing them in the wrong order still compiles.
        String url = UrlBuilder.baseUrl("/family/member/appoint");
        HttpRequestBuilder builder = new HeaderRequest();
        // The request ties each value to its meaning by key, not by order, so postId must go under
        // ot, userId under ui and familyId under fi.
        builder.addParam("ot", String.valueOf(postId));
        builder.addParam("ui", String.valueOf(userId));
        builder.addParam("fi", String.valueOf(familyId));
        builder.post(url);
        return builder;
    }

    /**
     * 家族成员移除
     */
    public static HttpRequestBuilder removeMember(int familyId, int userId) {
        String url = UrlBuilder.baseUrl("/family/member/remove");
        HttpRequestBuilder builder = new HeaderRequest();
        // This call uses the same ui and fi keys as appointMember and muteMember; only the path,
        // plus the ot field in those two, tells these requests apart.
        builder.addParam("ui", String.valueOf(userId));
        builder.addParam("fi", String.valueOf(familyId));
        builder.post(url);
        return builder;
    }

    /**
     * 家族成员禁言
     * ui=被禁言的成员ID fi=家族ID
     */
    public static HttpRequestBuilder muteMember(int muteState, int familyId, int userId) {
        String url = UrlBuilder.baseUrl("/family/member/mute");
        HttpRequestBuilder builder = new HeaderRequest();
        builder.addParam("ui", String.valueOf(userId));
        builder.addParam("fi", String.valueOf(familyId));
        // muteState goes under ot, the key appointMember uses for postId, so the value's meaning
        // depends on the /mute path.
        builder.addParam("ot", String.valueOf(muteState));
        builder.post(url);
        return builder;
    }

    /**
     * fi：家族ID
     * 退出家族
     */
    public static HttpRequestBuilder quitFamily(int familyId) {
        String url = UrlBuilder.baseUrl("/family/member/quit");
        HttpRequestBuilder builder = new HeaderRequest();
        builder.addParam("fi", String.valueOf(familyId));
        builder.post(url);
        return builder;
    }

    /**
     * 家族捐赠信息
     */
    public static HttpRequestBuilder getDonationInfo(int familyId){
        String url = String.format(UrlBuilder.baseUrl("/family/donation/info/%1$S"), String.valueOf(familyId));
        HttpRequestBuilder builder = new HeaderRequest();
        builder.get(url);
        return builder;
    }

    /**
     * 捐赠记录
     */
    public static HttpRequestBuilder getDonationRecord(int familyId){
        String url = String.format(UrlBuilder.baseUrl("/family/donation/record/%1$S"), String.valueOf(familyId));
        HttpRequestBuilder builder = new HeaderRequest();
        builder.get(url);
        return builder;
    }

    /**
     * 捐赠钱
     */
    public static HttpRequestBuilder donate(int familyId, int amount){
        String url = UrlBuilder.baseUrl("/family/donation/donate");
        HttpRequestBuilder builder = new HeaderRequest();
        builder.addParam("fi", String.valueOf(familyId));
        // amount is sent as the field da exactly as given, with no check here for zero or negative
        // amounts.
        builder.addParam("da", String.valueOf(amount));
        builder.post(url);
        return builder;
    }
}
