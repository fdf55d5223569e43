package com.sysadex.fission_iroom.utils;

import com.google.j2objc.annotations.ObjectiveCName;

/**
 * Callback that receives a single value.
 */
public interface ValueCallback2<P> {

    /**
     * Exposed to Objective-C under the selector call: rather than accept:.
     */
    @ObjectiveCName("call:")
    void accept(P value);
}
