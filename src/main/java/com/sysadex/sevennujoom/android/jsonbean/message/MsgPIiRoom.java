/*
 * Socket message with one message string and nothing else.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

public class MsgPIiRoom extends BaseMessage {
    public String message;

    public String getMessage() {
        return message;
    }
}
