/*
 * Drives the legacy android.hardware.Camera for a capture screen. It opens the front-facing camera
 * by default into a SurfaceHolder and can swap to the other facing. It takes one photo that is
 * scaled, rotated, mirrored for the front camera, saved as PNG to the external cache directory and
 * handed to UploadPhotoActivity, after which the activity finishes. The camera, holder and facing
 * are instance state shared across calls, so openCamera must run before takePhoto or switchCamera,
 * and releaseCamera should run when the surface or screen goes away. Failures while opening or
 * capturing are logged rather than thrown.
 */
package com.sysadex.sevennujoom.android.ugc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.sysadex.sevennujoom.android.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CameraHelper {
    private static final String TAG = CameraHelper.class.getSimpleName();
    /**
     * Requested preview size, shared by every instance because the fields are static and
     * non-final; openCameraById passes them to choosePreviewSize height first, then width.
     */
    public static int PREVIEW_WIDTH = 720;
    public static int PREVIEW_HEIGHT = 1280;
    /**
     * Facing to look for on open and the facing currently in use; starts as front (1) and is
     * toggled by switchCamera through 1 - cameraFacing, which relies on back being 0 and front
     * being 1.
     */
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private String photoPath;
    private Activity activity;
    /**
     * Rotation returned when the preview is set up; takePhoto overwrites it with a value
     * recomputed for the current facing.
     */
    private int displayOrientation;

    public CameraHelper(Activity activity) {
        this.activity = activity;
    }

    /***
     * 打开相机，优先前置摄像头
     *
     * @param holder
     */
    void openCamera(SurfaceHolder holder) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int numCameras = Camera.getNumberOfCameras();
        // Opens the first camera whose facing matches cameraFacing; if none matches, nothing is
        // opened and nothing is logged, so the camera field keeps its old value.
        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraFacing) {
                openCameraById(holder, i, cameraFacing);
                break;
            }
        }
    }

    /**
     * 根据ID打开相机 0，后置数据摄像头; 1，前置摄像头
     *
     * @param holder
     * @param index
     * @param facing
     */
    void openCameraById(SurfaceHolder holder, int index, int facing) {
        // The holder is kept even if opening fails, so switchCamera can reuse it later.
        surfaceHolder = holder;
        try {
            camera = Camera.open(index);
            // Parameters are edited on a copy and only applied by setParameters after the preview
            // display and orientation are set, just before preview starts.
            Camera.Parameters params = camera.getParameters();
            com.faceunity.utils.CameraUtils.choosePreviewSize(params, PREVIEW_HEIGHT, PREVIEW_WIDTH);
            List<String> focusModes = params.getSupportedFocusModes();
            if(focusModes != null && focusModes.contains("continuous-picture")) {
                params.setFocusMode("continuous-picture");
            }
            camera.setPreviewDisplay(holder);
            displayOrientation = com.faceunity.utils.CameraUtils.setCameraDisplayOrientation(camera, facing, activity, index);
            camera.setParameters(params);
            camera.startPreview();
            // Facing is recorded only after preview has started, so an exception earlier leaves
            // the previous facing in place, while camera may already hold the newly opened device.
            cameraFacing = facing;
        } catch (Exception e) {
            Logger.error(TAG, "---openCamera---error:" + e);
        }
    }

    /**
     * 释放相机资源
     */
    public void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before stopping so no frame arrives during release; nulling
            // the field makes repeated calls no-ops and makes takePhoto log an error instead of
            // capturing.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        // Cleared first so a failed or still pending capture never exposes an older path.
        photoPath = null;
        if (camera == null) {
            Logger.error(TAG, "采集相片失败，mCamera is null");
        } else {
            try {
                // Capture is asynchronous: everything in the callback runs later with the JPEG
                // bytes, and no shutter or raw callbacks are set.
                camera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] origin, Camera camera) {
                        Logger.debug(TAG, "---origin.length:" + origin.length / 1024);
                        Bitmap bitmapOrigin = BitmapFactory.decodeByteArray(origin, 0, origin.length);
                        Logger.debug(TAG, "---bitmapOrigin.length:" + bitmapOrigin.getByteCount() / 1024);
                        Logger.debug(TAG, "---bitmapOrigin.width,height:" + bitmapOrigin.getWidth() + "," + bitmapOrigin.getHeight());
                        Matrix matrix = new Matrix();
                        // Shrinks both sides to 30%, e.g. a 4000x3000 capture becomes 1200x900,
                        // which keeps the later copies and the saved PNG much smaller.
                        matrix.setScale(0.3f, 0.3f);
                        Bitmap bitmapScale = Bitmap.createBitmap(bitmapOrigin, 0, 0, bitmapOrigin.getWidth(), bitmapOrigin.getHeight(), matrix, true);
                        Logger.debug(TAG, "---bitmapScale.length:" + bitmapScale.getByteCount() / 1024);
                        Logger.debug(TAG, "---bitmapScale.width,height:" + bitmapScale.getWidth() + "," + bitmapScale.getHeight());
                        // Orientation is recomputed for the current facing, then forced to 90
                        // degrees on a device whose front sensor is flipped.
                        displayOrientation = com.faceunity.utils.CameraUtils.getCameraOrientation(cameraFacing);
                        if (com.media.camera.device.support.util.CameraUtils.isFrontCameraFlipped()) {
                            displayOrientation = 90;
                        }
                        // setRotate replaces the earlier scale in the same Matrix; for the front
                        // camera a horizontal flip is appended so the saved photo matches the
                        // mirrored preview. A 90 degree rotation turns the 1200x900 bitmap into
                        // 900x1200.
                        matrix.setRotate(displayOrientation, bitmapScale.getWidth(), bitmapScale.getHeight());// 按顺时针方向角度调节
                        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                            matrix.postScale(-1, 1);
                        }
                        Bitmap bitmapFinal = Bitmap.createBitmap(bitmapScale, 0, 0, bitmapScale.getWidth(), bitmapScale.getHeight(), matrix, true);
                        Logger.debug(TAG, "---bitmapFinal.length:" + bitmapFinal.getByteCount() / 1024);
                        Logger.debug(TAG, "---bitmapFinal.width,height:" + bitmapFinal.getWidth() + "," + bitmapFinal.getHeight());
                        // The file name is the current time in milliseconds with no extension,
                        // even though the content is PNG; this relies on getExternalCacheDir
                        // returning a directory.
                        photoPath = activity.getApplicationContext().getExternalCacheDir().getAbsolutePath() + File.separator + System.currentTimeMillis();
                        File picFile = new File(photoPath);
                        FileOutputStream fos = null;
                        // saved becomes true only when compress succeeds and the stream is flushed
                        // and closed; the finally block closes the stream again, which has no
                        // effect after a successful close.
                        boolean saved = false;
                        try {
                            fos = new FileOutputStream(picFile);
                            if (bitmapFinal.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                                fos.flush();
                                fos.close();
                                saved = true;
                            }
                        } catch (FileNotFoundException e) {
                            Logger.error(TAG, "---takePhoto---error:" + e);
                        } catch (IOException e) {
                            Logger.error(TAG, "---takePhoto---error:" + e);
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    Logger.error(TAG, "---takePhoto---error:" + e);
                                }
                            }
                        }
                        Logger.debug(TAG, "---file.length:" + picFile.length() / 1024);
                        // All three bitmaps are recycled whether or not the write worked, so none
                        // of them may be used after this point.
                        bitmapFinal.recycle();
                        bitmapScale.recycle();
                        bitmapOrigin.recycle();
                        // On failure the path is reset and the screen stays open; on success the
                        // path goes to UploadPhotoActivity under the extra key path and this
                        // activity finishes.
                        if (!saved) {
                            photoPath = null;
                            return;
                        }
                        // 打开发布相片activity
                        Intent intent = new Intent(activity, UploadPhotoActivity.class);
                        intent.putExtra("path", photoPath);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                });
            } catch (Exception e) {
                Logger.error(TAG, "---takePhoto---error:" + e);
            }
        }
    }

    /**
     * 切换前后摄像头
     */
    public void switchCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int numCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, info);
            // Picks the first camera whose facing differs from the current one, releases the open
            // camera and opens that one with the toggled facing; with only one facing on the
            // device the loop finds nothing and the current camera keeps running.
            if (info.facing != cameraFacing) {
                releaseCamera();
                openCameraById(surfaceHolder, i, 1 - cameraFacing);
                break;
            }
        }
    }

    /**
     * Always reports no flash support; the argument is ignored.
     */
    public boolean isFlashSupported(boolean isTorchSwitchOn) {
        return false;
    }
}
