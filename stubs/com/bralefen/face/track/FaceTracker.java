// Stand-in for the native face tracker (com.bralefen.face.track), which is not shipped: a detector made
// by createFace finds no face in any frame (detect gives null).
package com.bralefen.face.track;

import com.qihoo.faceapi.util.QhFaceInfo;

public class FaceTracker {
    /** Held while the face points found are handed to the filters. */
    public final Object lock = new Object();
    private volatile boolean enabled;

    public static class Face {
        public QhFaceInfo detect(byte[] frame, int width, int height) {
            return null;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Face createFace(String appKey) {
        return new Face();
    }
}
