// Stand-in for the Qihoo face API's QhFaceInfo (not served): the landmark points found on one face.
package com.qihoo.faceapi.util;

import android.graphics.PointF;

public class QhFaceInfo {
    private final PointF[] points;

    public QhFaceInfo(PointF[] points) {
        this.points = points;
    }

    public PointF[] getPointsArray() {
        return points;
    }
}
