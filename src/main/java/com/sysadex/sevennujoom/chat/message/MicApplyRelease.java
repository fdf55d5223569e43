/*
 * Release request: the user id as content, plus the seat index to free.
 */
package com.sysadex.sevennujoom.chat.message;

/**
 * 申请下麦
 * 
 */
public class MicApplyRelease extends MicBaseMessage {
    public int micIndex;

    public MicApplyRelease(String content, int index) {
        super(content, 1035);
        this.micIndex = index;
    }
}
