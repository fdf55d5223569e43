/*
 * Platform hooks for foreground state, a frequency toggle, and a room-server request that returns
 * its response as a String and takes a timeout in milliseconds.
 */
package com.sysadex.fission_iroom.api;

import com.google.j2objc.annotations.ObjectiveCName;

// 直播基础API
@ObjectiveCName("PIiLiveBaseApi")
public interface LiveBaseApi {
    /**
     * Int codes grouped by prefix. The int parameters below are typed as plain int, so nothing
     * restricts them to these values.
     */
    int STATUS_BACKGROUND = 0;
    int STATUS_FOREGROUND = 1;

    int PZVT_OFF = 0;
    int PZVT_ON = 1;
    int PZVT_AUTO = 2;

    @ObjectiveCName("setForegroundStatus:")
    void setForegroundStatus(int status);

    @ObjectiveCName("togglePzvtFrequency:")
    void togglePzvtFrequency(int status);

    @ObjectiveCName("postRoomServer:url:header:body:timeoutMs:")
    String postRoomServer(int method, String url, String header, String json, int timeoutMs);
}
