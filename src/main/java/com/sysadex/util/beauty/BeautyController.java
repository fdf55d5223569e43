/*
 * Lets callers check a beauty stage, get its consumer factory and release it.
 */
package com.sysadex.util.beauty;

import com.sysadex.transcoder.consumer.PrimaryConsumerFactory;

public interface BeautyController {

    boolean isEnabled();

    PrimaryConsumerFactory createConsumerFactory();

    void release();
}
