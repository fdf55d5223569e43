package com.live.encode;

import android.graphics.PointF;

import java.util.Stack;

/**
 * The face effect of a renderer: the landmark points of the faces found lately, newest on top,
 * which the renderer draws around.
 */
public class FaceFilter {

    public static class FaceData {
        public final Stack<PointF[]> facePoints = new Stack<>();
    }

    private final FaceData faceData = new FaceData();

    public FaceData getFaceData() {
        return faceData;
    }

    /** A face counts while landmark points are known. */
    public boolean isFaceValid(FaceFrame face) {
        return face != null && !faceData.facePoints.isEmpty();
    }
}
