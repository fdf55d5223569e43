package com.sysadex.transcoder.producer;

/**
 * A producer whose camera and size can be changed; the change applies from the next start.
 */
public interface CameraFrameProducer extends FrameProducer {
    void updateCameraConfig(int width, int height, int cameraFace);
}
