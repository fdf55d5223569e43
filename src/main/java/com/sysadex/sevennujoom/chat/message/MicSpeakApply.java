/*
 * Apply-to-speak request; MicSpeakDialog passes the user id as content.
 */
package com.sysadex.sevennujoom.chat.message;

/**
 * 申请上麦
 * 
 */
public class MicSpeakApply extends MicBaseMessage {

    public MicSpeakApply(String content) {
        super(content, 2803);
    }
}
