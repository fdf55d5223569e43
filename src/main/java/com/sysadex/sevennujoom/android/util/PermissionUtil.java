/*
 * Runtime-permission helpers built on ActivityCompat. A single request uses its request code as an
 * index into ALL_PERMISSIONS, while requestPermissions takes an explicit array and any code. The
 * Activity must pass its permission result to onRequestPermissionsResult with the same callback,
 * which reports only grants. A multi-permission result with any denial opens a dialog that leads
 * to the app's system settings page. Each permission check is wrapped in a catch for
 * RuntimeException that shows a toast and stops, so the callback is never reached in that case.
 */
package com.sysadex.sevennujoom.android.util;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Description   : android6.0以上权限控制工具类.
 */
public class PermissionUtil {
    private static final String TAG = PermissionUtil.class.getSimpleName();
    /**
     * For single requests the code is also the index into ALL_PERMISSIONS, so REQUEST_CODE_3 means
     * RECORD_AUDIO. Codes 10 to 12 and REQUEST_CODE_ALL lie beyond its ten entries.
     */
    public final static int REQUEST_CODE_0 = 0;
    public final static int REQUEST_CODE_1 = 1;
    public final static int REQUEST_CODE_2 = 2;
    public final static int REQUEST_CODE_3 = 3;
    public final static int REQUEST_CODE_4 = 4;
    public final static int REQUEST_CODE_5 = 5;
    public final static int REQUEST_CODE_6 = 6;
    public final static int REQUEST_CODE_7 = 7;
    public final static int REQUEST_CODE_8 = 8;
    public final static int REQUEST_CODE_9 = 9;
    public final static int REQUEST_CODE_10 = 10;
    public final static int REQUEST_CODE_11 = 11;
    public final static int REQUEST_CODE_12 = 12;
    public final static int REQUEST_CODE_ALL = 100;

    public static final String PERMISSION_GET_ACCOUNTS = Manifest.permission.GET_ACCOUNTS;//账号信息
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;//存储卡读权限
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;//存储卡写权限
    public static final String PERMISSION_RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;//麦克风
    public static final String PERMISSION_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;//设备状态权限
    public static final String PERMISSION_CAMERA = Manifest.permission.CAMERA;//摄像头
    public static final String PERMISSION_ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;//精确地理定位
    public static final String PERMISSION_ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;//模糊地理定位
    public static final String PERMISSION_RECEIVE_SMS = Manifest.permission.RECEIVE_SMS;//收取短信
    public static final String PERMISSION_SEND_SMS = Manifest.permission.SEND_SMS;//发送短信
    /**
     * The order here is what maps request codes to permissions; inserting or moving an entry
     * changes what every code asks for.
     */
    public static final String[] ALL_PERMISSIONS = {
            PERMISSION_GET_ACCOUNTS,
            PERMISSION_READ_EXTERNAL_STORAGE,
            PERMISSION_WRITE_EXTERNAL_STORAGE,
            PERMISSION_RECORD_AUDIO,
            PERMISSION_READ_PHONE_STATE,
            PERMISSION_CAMERA,
            PERMISSION_ACCESS_FINE_LOCATION,
            PERMISSION_ACCESS_COARSE_LOCATION,
            PERMISSION_RECEIVE_SMS,
            PERMISSION_SEND_SMS,
    };

    /**
     * Preset groups meant for requestPermissions and hasAllPermissions.
     */
    public static final String[] MAIN_PERMISSIONS={
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.GET_ACCOUNTS
    };
    public static final String[] CAMERA_AUDIO_STORAGE_PERMISSIONS = {
            Manifest.permission.CAMERA, // 摄像头
            Manifest.permission.RECORD_AUDIO, // 录音
            Manifest.permission.READ_EXTERNAL_STORAGE, // 读存储卡
    };
    public static final String[] CAMERA_STORAGE_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * 应用内申请权限接口
     *
     * @param activity    activity
     * @param requestCode 动态权限申请码
     * @param callback    回调接口
     */
    public static void requestPermission(final Activity activity, final int requestCode, final RequestCallback callback) {
        if (activity != null) {
            // Only codes 0 to 9 pass; any other code is logged and dropped without calling back.
            if (requestCode < REQUEST_CODE_0 || requestCode >= ALL_PERMISSIONS.length) {
                Log.w(TAG, "requestPermission illegal requestCode:" + requestCode);
                return;
            }

            String permission = ALL_PERMISSIONS[requestCode];
            int hasPermission;
            try {
                hasPermission = ActivityCompat.checkSelfPermission(activity, permission);
            } catch (RuntimeException e) {
                Toast.makeText(activity,"please open this permission", Toast.LENGTH_SHORT).show();
                Log.e(TAG,"RuntimeException:" + e.getMessage());
                return;
            }
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {//获取App是否有此权限
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                }
            } else {
                // Already granted calls back at once on this thread, so callback must not be null
                // here.
                callback.onGranted(requestCode);
            }
        }
    }

    /**
     * 权限申请后的回调结果
     *
     * @param activity    context
     * @param requestCode 申请的权限码
     * @param permissions 权限码数组
     * @param grantResult 申请结果
     * @param callback    结果回调接口
     */
    public static void onRequestPermissionsResult(final Activity activity,
                                                  int requestCode,
                                                  @NonNull String[] permissions,
                                                  @NonNull int[] grantResult,
                                                  RequestCallback callback) {
        if (activity != null) {
            // More than one permission goes to handlePermissionResults whatever the code. A single
            // one needs a code from 0 to 9: a one-element requestPermissions call with
            // REQUEST_CODE_ALL comes back as code 100 and is dropped here.
            if (permissions != null && permissions.length > 1) {//多个申请
                handlePermissionResults(activity, requestCode, permissions, grantResult, callback);
            } else if (requestCode < REQUEST_CODE_0 || requestCode >= ALL_PERMISSIONS.length) {
                return;
            } else if (grantResult.length == 1) {//单个
                if (grantResult[0] == PackageManager.PERMISSION_GRANTED) {//申请结果成功
                    callback.onGranted(requestCode);
                }
            }
        }
    }

    /**
     * 显示设置dialog,主要解决申请权限但是设置不在提醒的情况
     *
     * @param activity the context
     */
    private static void showSettingsDialog(final Activity activity, String msg) {
        showConfirmDialog(activity, msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Log.d(TAG, "getPackageName(): " + activity.getPackageName());
                // The package URI makes the settings action open this app's own details page.
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * 显示系统提示设置dialog
     *
     * @param activity         activity
     * @param msg              提示消息
     * @param postiveListener  确认按钮监听器
     */
    private static void showConfirmDialog(final Activity activity, String msg,
                                          DialogInterface.OnClickListener postiveListener) {
        // The cancel button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton(activity.getString(R.string.confirm), postiveListener)
                .setNegativeButton(activity.getString(R.string.cancel), null)
                .create()
                .show();
    }
    /**
     * Note that callback comes before requestCode here, the reverse of requestPermission.
     */
    public static void requestPermissions(final Activity activity, final String[] permissions, final RequestCallback
            callback, int requestCode) {
        // If any entry is missing, the whole array is requested again, including those already
        // held; an empty array counts as granted.
        if (permissions.length > 0) {
            boolean hasPermissions = true;

            for (int i = 0; i < permissions.length; i++) {
                try {
                    int hasPermission = ActivityCompat.checkSelfPermission(activity, permissions[i]);
                    if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                        hasPermissions = false;
                    }
                } catch (RuntimeException e) {
                    Toast.makeText(activity,"please open this permission", Toast.LENGTH_SHORT).show();
                    Log.e(TAG,"RuntimeException:" + e.getMessage());
                    return;
                }
            }

            if (!hasPermissions) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            } else {
                callback.onGranted(requestCode);
            }
        } else {
            callback.onGranted(requestCode);
        }
    }

    /**
     * Scans every entry rather than stopping at the first missing one; a check that throws shows a
     * toast and returns false.
     */
    public static boolean hasAllPermissions(final Activity activity, final String[] permissions) {
        boolean hasPermission = true;
        for (int i = 0; i < permissions.length; i++) {
            try {
                int permission = ActivityCompat.checkSelfPermission(activity, permissions[i]);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false;
                }
            } catch (RuntimeException e) {
                Toast.makeText(activity,"please open this permission", Toast.LENGTH_SHORT).show();
                Log.e(TAG,"RuntimeException:" + e.getMessage());
                return false;
            }
        }

        return hasPermission;
    }


    /**
     * 请求尚未授予的权限
     *
     * @param activity activity
     */
    private static void requestMissingPermissions(final Activity activity, RequestCallback callback) {
        ArrayList<String> needRationalePermissions = getDeniedPermissions(activity, true);
        ArrayList<String> normalPermissions = getDeniedPermissions(activity, false);
        // A null list means a permission check threw inside getDeniedPermissions, which has
        // already shown a toast.
        if (needRationalePermissions == null || normalPermissions == null) {
            return;
        }
        // Only one batch is requested per call, rationale ones first; the other batch waits for a
        // later call. Both use REQUEST_CODE_ALL.
        if (needRationalePermissions.size() > 0) {
            ActivityCompat.requestPermissions(activity, needRationalePermissions.toArray(new String[needRationalePermissions.size()]), REQUEST_CODE_ALL);
        } else if (normalPermissions.size() > 0) {
            ActivityCompat.requestPermissions(activity, normalPermissions.toArray(new String[normalPermissions.size()]), REQUEST_CODE_ALL);
        } else {
            callback.onGranted(REQUEST_CODE_ALL);
        }
    }

    /**
     * 显示系统dialog
     *
     * @param activity         activity
     * @param msg              设置提示
     * @param positiveListener 确认按钮回调
     */
    public static void showPermissionDialog(final Activity activity, String msg,
                                            DialogInterface.OnClickListener positiveListener,DialogInterface.OnClickListener cancelListener) {
        // Below Android 6.0 permissions are granted at install, so it goes straight on. The
        // activity must be a BaseActivity, or the cast throws.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ((BaseActivity) activity).requestMainActivity2Permission();
        } else {
            int hasPermission;
            try {
                // Only write-storage access decides whether the dialog appears; the other
                // permissions are not checked here.
                hasPermission = ActivityCompat.checkSelfPermission(activity, PermissionUtil.PERMISSION_WRITE_EXTERNAL_STORAGE);
            } catch (RuntimeException e) {
                // A failed check returns silently here, without the toast the other methods show.
                return;
            }
            if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                ((BaseActivity) activity).requestMainActivity2Permission();
            } else {
                new AlertDialog.Builder(activity)
                        .setMessage(msg)
                        .setPositiveButton(activity.getString(R.string.confirm), positiveListener)
                        .setNegativeButton(activity.getString(R.string.cancel), cancelListener)
                        .create()
                        .show();
            }
        }

    }

    /**
     * 处理权限申请结果
     *
     * @param activity
     * @param permissions
     * @param grantResults
     */
    private static void handlePermissionResults(final Activity activity, int requestCode,
                                                String[] permissions, int[] grantResults, RequestCallback callback) {
        if (activity != null) {
            Map<String, Integer> perms = new HashMap<String, Integer>();
            ArrayList<String> denyPermissions = new ArrayList<>();
            // Assumes grantResults holds at least as many entries as permissions; a shorter array
            // throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denyPermissions.add(permissions[i]);
                }
            }
            // All granted reports the request code. Any denial shows the settings prompt and does
            // not call back.
            if (denyPermissions.size() == 0) {
                callback.onGranted(requestCode);
            } else {
                String settings = activity.getString(R.string.request_permission);
                showSettingsDialog(activity, settings);
            }
        }
    }

    /**
     * 获取被拒绝的权限
     *
     * @param activity
     * @return
     */
    public static ArrayList<String> getDeniedPermissions(Activity activity, boolean getNeedRationale) {
        // Splits the missing permissions in ALL_PERMISSIONS by
        // shouldShowRequestPermissionRationale. true returns those the system would explain, false
        // returns the rest, which never were asked or were set to not ask again. A check that
        // throws makes the whole result null.
        ArrayList<String> deniedPermission = new ArrayList<String>();
        for (int i = 0; i < ALL_PERMISSIONS.length; i++) {
            String permission = ALL_PERMISSIONS[i];
            int hasPermission;
            try {
                hasPermission = ActivityCompat.checkSelfPermission(activity, permission);
            } catch (RuntimeException e) {
                Toast.makeText(activity,"please open those permission", Toast.LENGTH_SHORT).show();
                return null;
            }
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    if (getNeedRationale) {
                        deniedPermission.add(permission);
                    }
                } else if (!getNeedRationale) {
                    deniedPermission.add(permission);
                }
            }
        }
        return deniedPermission;
    }

    /**
     * Only grants are reported through this interface; callers learn of denials by the callback
     * not running.
     */
    public interface RequestCallback {
        void onGranted(int requestCode);
    }
}
