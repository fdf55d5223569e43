/*
 * Callback for showing message-dot indicators from news and follow flags.
 */
package com.sysadex.sevennujoom.home;

public interface MsgDotListener {
    void setMsgDotVisible(final boolean profileNews, final boolean newFollows, boolean stroke);
}
