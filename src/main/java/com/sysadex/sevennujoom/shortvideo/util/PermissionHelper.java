/*
 * Asks, one at a time, for camera, audio recording and external storage write permission, and
 * reports through PermissionCallback once all three are held. requestPermissions checks them in
 * that order and requests only the first one missing. The activity must pass its permission result
 * to onRequestPermissionsResult, which checks the rest and requests the next, so a full run can
 * take up to three system dialogs. Below Android M no runtime check is made and the callback fires
 * at once. A refusal ends the chain quietly, with no callback.
 */
package com.sysadex.sevennujoom.shortvideo.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/**
 * 权限管理
 */
public class PermissionHelper {
    /**
     * Request codes that tell which permission a result belongs to; a result with any other code
     * is ignored.
     */
    public static final int REQUEST_CAMERA = 0;
    public static final int REQUEST_RECORD_AUDIO = 1;
    public static final int REQUEST_WRITE_STORAGE = 2;

    /**
     * Lazily created shared instance; the class keeps no other state, so each call works only from
     * its arguments.
     */
    private static PermissionHelper instance;

    public static PermissionHelper getInstance() {
        if (instance == null) {
            synchronized (PermissionHelper.class) {
                if (instance == null) {
                    instance = new PermissionHelper();
                }
            }
        }
        return instance;
    }

    public void requestPermissions(Activity activity, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The nested checks stop at the first missing permission, so only one request is in
            // flight at a time.
            if (ContextCompat
                    .checkSelfPermission(activity, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        callback.onGranted();
                    } else {
                        activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
                    }
                } else {
                    activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
                }
            } else {
                activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            }
        } else {
            callback.onGranted();
        }
    }

    /**
     * Only grantResults[0] is read, matching the single permission each request carries; an empty
     * array or a denial leaves the chain stopped and onGranted uncalled.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String permissions[], int[] grantResults, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                switch (requestCode) {
                    // Camera was just granted, so the chain continues from audio, skipping any
                    // permission already held.
                    case REQUEST_CAMERA:
                        if (ContextCompat.checkSelfPermission(activity,
                                Manifest.permission.RECORD_AUDIO)
                                == PackageManager.PERMISSION_GRANTED) {
                            if (ContextCompat.checkSelfPermission(activity,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED) {
                                callback.onGranted();
                            } else {
                                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
                            }
                        } else {
                            activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
                        }
                        break;
                    case REQUEST_RECORD_AUDIO:
                        if (ContextCompat.checkSelfPermission(activity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            callback.onGranted();
                        } else {
                            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
                        }
                        break;
                    // Storage is requested only after camera and audio were found held, so its
                    // grant completes the chain.
                    case REQUEST_WRITE_STORAGE:
                        callback.onGranted();
                        break;
                }
            }
        }
    }

    /**
     * Called only on the success paths, once every permission in the chain has been confirmed.
     */
    public interface PermissionCallback {
        void onGranted();
    }
}
