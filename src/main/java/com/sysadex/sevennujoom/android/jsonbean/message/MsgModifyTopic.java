/*
 * Socket message carrying a new topic string.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

public class MsgModifyTopic extends BaseMessage {
    public String topic;

    public String getTopic() {
        return topic;
    }
}
