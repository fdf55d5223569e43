/*
 * AecManager.setAecStatus calls this after rerouting audio to apply AEC state.
 */
package com.sysadex.fission_iroom.api;

import com.google.j2objc.annotations.ObjectiveCName;

// AEC开关控制
public interface AecController {
    @ObjectiveCName("toggleAec:")
    void toggleAec(boolean aecStatus);
}
