// Stand-in for the camera support library's facing (com.media.camera.device.support.util), which is not
// served: the two cameras and the Camera API id of each.
package com.media.camera.device.support.util;

import android.hardware.Camera;

public enum CameraFacing {
    BACK(Camera.CameraInfo.CAMERA_FACING_BACK),
    FRONT(Camera.CameraInfo.CAMERA_FACING_FRONT);

    private final int facing;

    CameraFacing(int facing) {
        this.facing = facing;
    }

    /** The id of the first camera with this facing, or 0. */
    public int getCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return 0;
    }
}
