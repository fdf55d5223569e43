package com.sysadex.transcoder.consumer;

import com.sysadex.transcoder.utils.Clock;

/**
 * Makes the encoder stage for a group of sinks.
 */
public interface SecondaryConsumerFactory {
    SecondaryFrameConsumer create(Object lock, SecondaryFrameConsumer.Config config, Clock clock, boolean rotateEnabled);
}
