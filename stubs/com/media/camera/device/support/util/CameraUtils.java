// Stand-in for the camera support library's helpers (com.media.camera.device.support.util), which is not
// served. It keeps no device quirk lists: every device opens cameras by facing and has an unflipped
// front sensor.
package com.media.camera.device.support.util;

import android.app.Activity;
import android.view.Surface;

public class CameraUtils {

    public static boolean useDefaultCamera() {
        return false;
    }

    public static boolean isFrontCameraFlipped() {
        return false;
    }

    public static int addRotation(int degrees, int add) {
        return (degrees + add) % 360;
    }

    /** The activity's display rotation in degrees. */
    public static int getDisplayOrientation(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
