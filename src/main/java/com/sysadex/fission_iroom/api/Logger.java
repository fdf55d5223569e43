/*
 * Two-level logging sink that RoomPeer and AecManager write tagged messages through.
 */
package com.sysadex.fission_iroom.api;

import com.google.j2objc.annotations.ObjectiveCName;

public interface Logger {
    @ObjectiveCName("severe:content:")
    void severe(String tag, String msg);

    @ObjectiveCName("error:content:")
    void error(String tag, String msg);
}
