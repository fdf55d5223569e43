/*
 * Builds the body of a feedback post through three factories that fill different fields. roomId
 * and hostId start at "0", so advice and updateTest send "0" for both, while report leaves
 * country, email and phone null.
 */
package com.sysadex.sevennujoom.optimize.bean;

/**
 * What ApiRequests.feedbackReport posts to /report/v3/{roomId}/{type}.
 */
public class FeedbackBean {
    public String roomId = "0";
    public String type;
    public String hostId = "0";
    public String content;
    public String country;
    public String email;
    public String phone;

    public static FeedbackBean advice(String content, String type, String country, String email, String phone) {
        FeedbackBean bean = new FeedbackBean();
        bean.content = content;
        bean.type = type;
        bean.country = country;
        bean.email = email;
        bean.phone = phone;
        return bean;
    }

    public static FeedbackBean report(String content, String type, String roomId, String hostId) {
        FeedbackBean bean = new FeedbackBean();
        bean.content = content;
        bean.type = type;
        bean.roomId = roomId;
        bean.hostId = hostId;
        return bean;
    }

    /**
     * Sends empty content with type "0"; the contact fields stay null and both ids stay "0".
     */
    public static FeedbackBean updateTest() {
        FeedbackBean bean = new FeedbackBean();
        bean.content = "";
        bean.type = "0";
        return bean;
    }
}
