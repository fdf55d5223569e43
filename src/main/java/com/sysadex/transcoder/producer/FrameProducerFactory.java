/*
 * Turns a producer config into the frame producer a transcoder will run.
 */
package com.sysadex.transcoder.producer;

public interface FrameProducerFactory {
    FrameProducer create(FrameProducer.Config config);
}
