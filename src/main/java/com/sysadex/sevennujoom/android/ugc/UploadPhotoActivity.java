/*
 * Crops a chosen photo to a square, uploads it as the user's poster and then starts the live show.
 * onCreate reads the "path" extra and only wires the choose button when a path is present. A click
 * shows progress, writes the crop to a file on a worker thread, and starts PosterUploader from the
 * main thread. On success the poster is saved in preferences and the local file is renamed per
 * user; then every registered activity is finished and LiveShow is launched. On error a toast is
 * shown, and its text depends on the user's login info.
 */
package com.sysadex.sevennujoom.android.ugc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.BaseActivity;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.PrefsUtil;
import com.sysadex.sevennujoom.android.util.StorageUtils;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.android.views.CustomProgress;
import com.sysadex.sevennujoom.android.views.cropview.CropView;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.VerifyTokenParser;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;

/**
 * 上传照片页
 */
public class UploadPhotoActivity extends BaseActivity {

    /**
     * File name the cropped bitmap is saved under; onSuccess later looks for it in the fission
     * folder of external storage.
     */
    public static String PHOTO_FILE_NAME = "choose.jpg";

    private CropView cropView;
    String imagePath;
    private TextView chooseButton;
    private TextView cancelButton;

    private PosterUploader uploader = new PosterUploader();
    String componentClassName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ugc_upload);
        overridePendingTransition(R.anim.view_exit_from_right, R.anim.view_change_activity);

        // Without a "path" extra, imagePath stays empty and the choose button is never wired, so
        // only cancel works.
        if (getIntent()!=null){
            imagePath = getIntent().getStringExtra("path");
            componentClassName = getIntent().getComponent().getClassName();
        }

        cropView = (CropView) findView(R.id.myCropView);
        chooseButton = (TextView)findView(R.id.tv_choose);
        cancelButton = (TextView) findView(R.id.tv_cancle);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                closePage();
            }
        });

        if (!TextUtils.isEmpty(imagePath)) {
            Uri uri = Uri.fromFile(new File(imagePath));
            cropView.of(uri).asSquare().initialize(this);
            chooseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    showProgress();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Encoding and writing the bitmap runs off the main thread; the upload
                            // is then posted back to the main looper.
                            final String destPath = StorageUtils.saveBitmapToAppDir(cropView.getOutput(), PHOTO_FILE_NAME);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    uploader.uploadPoster(destPath, uploadCallback);
                                }
                            });
                        }
                    }).start();
                }
            });

        }

    }

    private PosterUploader.UploadCallback uploadCallback = new PosterUploader.UploadCallback() {
        @Override
        public void onError() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    // The toast text depends on whether login info 6 is empty: upload_failed when
                    // it is, update_cover_failed when it is not.
                    if (TextUtils.isEmpty(MyApplication.getLoginInfo(6))) {
                        ToastHelper.showToastResource(R.string.upload_failed);
                    } else {
                        ToastHelper.showToastResource(R.string.update_cover_failed);
                    }
                }
            });
        }

        @Override
        public void onSuccess(final String poster) {
            // Points MyApplication.userAgent at fission/choose.jpg under external storage, the
            // file that is renamed below.
            MyApplication.userAgent = StorageUtils.getExternalStoragePath() + "/fission/" + PHOTO_FILE_NAME;

            MyApplication.lastLoginKey = poster;
            // An empty poster leaves the preferences and file untouched, but LiveShow is still
            // launched below.
            if (!TextUtils.isEmpty(poster)) {
                // Removes the file recorded for the previous poster before the new one is saved.
                if (PrefsUtil.contains(MyApplication.getInstance(), MyApplication.getLoginInfo(1) + "Path")) {
                    File file = new File((String) PrefsUtil.get(MyApplication.getInstance(), MyApplication.getLoginInfo(1) + "Path", ""));
                    if (file.exists()) {
                        file.delete();
                    }
                }
                PrefsUtil.put(MyApplication.getInstance(), MyApplication.getLoginInfo(1) + "Poster", poster);
                PrefsUtil.put(MyApplication.getInstance(), MyApplication.getLoginInfo(1) + "Path", StorageUtils.getExternalStoragePath() + "/fission/" + MyApplication.getLoginInfo(1) + "@" + poster.substring(poster.lastIndexOf("/") + 1));
                File file = new File(MyApplication.userAgent);
                // userAgent moves to the new name only when choose.jpg exists.
                if (file.exists()) {
                    file.renameTo(new File(StorageUtils.getExternalStoragePath() + "/fission/" + MyApplication.getLoginInfo(1) + "@" + poster.substring(poster.lastIndexOf("/") + 1)));
                    MyApplication.userAgent = StorageUtils.getExternalStoragePath() + "/fission/" + MyApplication.getLoginInfo(1) + "@" + poster.substring(poster.lastIndexOf("/") + 1);
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Every registered activity is finished before LiveShow is launched, so the
                    // new live screen is left alone.
                    finishAllActivities();
                    Intent intent = new Intent(UploadPhotoActivity.this, LiveShow.class);
                    intent.putExtra("quick_start_live", true);
                    intent.putExtra("host_sid", MyApplication.getLoginInfo(4));
                    // Room id 0 is sent when no user is logged in.
                    intent.putExtra("room_id", MyApplication.isLoggedIn() ? MyApplication.getCurrentUser()
                            .getHostRoomId() : 0);

                    launchLive(intent);

                    if (MyApplication.getCurrentUser() != null && !TextUtils.isEmpty(poster)) {
                        MyApplication.getCurrentUser().setPoster(poster);
                    }
                    finish();
                    hideProgress();
                }
            });
        }
    };

    /**
     * Nothing is started when there is no current user. Room type 1 first fetches voice room info
     * and adds its three values as extras; any other type starts LiveShow at once.
     */
    private void launchLive(final Intent intent) {
        User currentUser = MyApplication.getCurrentUser();
        if (currentUser != null) {
            int roomType = currentUser.getRoomType();
            if (roomType == 1) {
                CustomProgress.getInstance().createProgress(this);
                ApiRequests.voiceRoomInfo()
                        .tag((Object) "fission_live")
                        .parser(new VerifyTokenParser())
                        .enqueue(new ModelCallback<VerifyTokenParser>() {
                            @Override
                            protected void onSuccess(VerifyTokenParser result) {
                                intent.putExtra("is_audio", result.isVerified);
                                intent.putExtra("extra_is_live_connect", result.isLiveChecked);
                                intent.putExtra("extra_agora_token", result.token);

                                CustomProgress.getInstance().clearProgress();
                                startActivity(intent);
                            }

                            // On a failed room lookup only a toast is shown, and LiveShow is not
                            // started.
                            @Override
                            protected void onError() {
                                ToastHelper.showSingleToast(getResources().getString(R.string.refresh_load_fail));
                                CustomProgress.getInstance().clearProgress();
                            }
                        });
            } else {
                startActivity(intent);
            }
        }
    }

    private void closePage() {
        finish();
        overridePendingTransition(0, R.anim.view_enter_from_left);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.view_enter_from_left);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imagePath = null;
        // Closing the progress here keeps the dialog from outliving this page.
        hideProgress();
    }

    private void showProgress() {
        CustomProgress.getInstance().createProgress(this);
    }

    private void hideProgress() {
        CustomProgress.getInstance().closeProgress();
    }

    /**
     * Finishes every activity registered through addActivity, this one included.
     */
    private void finishAllActivities() {
        for (Activity activity : MyApplication.getInstance().getActivities()) {
            activity.finish();
        }
    }
}
