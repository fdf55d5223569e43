/*
 * Builds the camera producer for a config; each create call returns a fresh instance.
 */
package com.sysadex.transcoder.producer;

/**
 * Frames from the device camera.
 */
public class CameraProducerFactory implements FrameProducerFactory {
    @Override
    public FrameProducer create(FrameProducer.Config config) {
        return new Camera1Producer(config);
    }
}
