package com.sysadex.transcoder.producer;

import com.sysadex.transcoder.functions.Action0;
import com.sysadex.transcoder.functions.Action2;

/**
 * Source of the frames a transcoder encodes. start reports the frame size once known; stop
 * reports when no more frames come.
 */
public interface FrameProducer {

    void start(Action2<Integer, Integer> onSizeDetermined);

    void stop(Action0 onStopped);

    void destroy();

    /** 1 FRONT, 2 BACK, 0 none. */
    int getCameraFace();

    /** Degrees the camera sensor is turned from the device's natural orientation. */
    int getSensorDegree();

    /** Degrees the preview must be turned to look upright on screen. */
    int getDisplayOrientation();

    void setTorch(boolean on);

    /**
     * What to open: camera face, the preview size wished for, and the activity's rotation.
     */
    class Config {
        private final int activityRotation;
        private final int desiredWidth;
        private final int desiredHeight;
        private final int cameraFace;
        private final int type;

        private Config(Builder b) {
            activityRotation = b.activityRotation;
            desiredWidth = b.desiredWidth;
            desiredHeight = b.desiredHeight;
            cameraFace = b.cameraFace;
            type = b.type;
        }

        public static Builder builder() {
            return new Builder();
        }

        public int activityRotation() { return activityRotation; }
        public int desiredWidth() { return desiredWidth; }
        public int desiredHeight() { return desiredHeight; }
        public int cameraFace() { return cameraFace; }
        /** 1 is the camera. */
        public int type() { return type; }

        public static class Builder {
            private int activityRotation;
            private int desiredWidth;
            private int desiredHeight;
            private int cameraFace;
            private int type;

            public Builder activityRotation(int v) { activityRotation = v; return this; }
            public Builder desiredWidth(int v) { desiredWidth = v; return this; }
            public Builder desiredHeight(int v) { desiredHeight = v; return this; }
            public Builder cameraFace(int v) { cameraFace = v; return this; }
            public Builder type(int v) { type = v; return this; }

            public Config build() {
                return new Config(this);
            }
        }

        @Override
        public String toString() {
            return "FrameProducer.Config{rotation=" + activityRotation + ", desired=" + desiredWidth + "x" + desiredHeight
                    + ", face=" + cameraFace + ", type=" + type + "}";
        }
    }
}
