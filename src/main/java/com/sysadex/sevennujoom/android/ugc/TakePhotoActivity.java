/*
 * Full-screen camera page that sizes a SurfaceView to a 9:16 preview and runs the camera through
 * CameraHelper. Once the surface exists, surfaceCreated opens the camera, and surfaceDestroyed
 * releases it, so the camera's life follows the surface. Each button is routed through one onClick
 * to take a photo, switch camera, flip a flag, close, or open the folder list. A worker thread
 * looks up the most recent photo from CameraPhotoHolder and shows it as a thumbnail.
 */
package com.sysadex.sevennujoom.android.ugc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.BaseActivity;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.CameraPhotoHolder;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.views.guideview.Guide;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class TakePhotoActivity extends BaseActivity implements SurfaceHolder.Callback {

    private static final String TAG = TakePhotoActivity.class.getSimpleName();

    private SurfaceView previewSurface;

    private CameraHelper cameraController;

    private ImageView takeButton;

    private LinearLayout switchCameraButton;

    private LinearLayout beautyButton;

    private LinearLayout closeButton;

    private SimpleDraweeView previewImage;

    private OrientationEventListener orientationListener;

    private Guide guide;

    /**
     * Flips only when the helper's check, given the current value, returns true.
     */
    private boolean beautyEnabled=false;

    private String photoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_take_photo);

        // 加载最近一张照片
        CameraPhotoHolder.getLastPhoto();

        MyApplication.getInstance().addActivity(this);
        takeButton = (ImageView) findViewById(R.id.iv_ugc_take_photo);
        // Each button uses this activity as its listener, so all clicks come to the onClick below.
        takeButton.setOnClickListener(this);
        switchCameraButton = (LinearLayout) findViewById(R.id.iv_ugc_camera_switch);
        switchCameraButton.setOnClickListener(this);
        previewImage = (SimpleDraweeView) findViewById(R.id.iv_ugc_pic);
        previewImage.setOnClickListener(this);
        beautyButton = (LinearLayout) findViewById(R.id.iv_ugc_beauty);
        beautyButton.setOnClickListener(this);
        closeButton = (LinearLayout) findViewById(R.id.iv_ugc_close);
        closeButton.setOnClickListener(this);
        previewSurface = (SurfaceView) findViewById(R.id.surface_ugc_host_photo);

        //根据宽高大小设置surfaceview的margin值
        ViewGroup.MarginLayoutParams params = null;
        int width = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight();
        int heightMatch = width * 16 / 9;
        // height/16 is divided first, so the result is rounded down before multiplying; for
        // example, 2340/16*9 gives 1314, not 1316.
        int widthMatch = height / 16 * 9;
        int left=0,top=0,right=0,bottom=0;
        // A screen wider than 9:16 keeps its width and overflows in height. For example, at
        // 1080x1800 the height becomes 1080*16/9 = 1920, and top = (1800-1920)/2 = -60 splits the
        // overflow. A taller screen keeps its height instead: at 1080x2400 the width becomes
        // 2400/16*9 = 1350, and left = -135.
        if (width * 16 >height*9){
            widthMatch = width;
            top = (height-heightMatch)/2;
        }else{
            heightMatch = height;
            left = (width-widthMatch)/2;
        }
        params = (ViewGroup.MarginLayoutParams) previewSurface.getLayoutParams();
        params.width = widthMatch;
        params.height = heightMatch;
        params.setMargins(left, top, right, bottom);
        // Also sets the start margin so the same offset applies in right-to-left layouts.
        params.setMarginStart(left);
        SurfaceHolder holder = previewSurface.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Registering this activity ties opening and releasing the camera to the surface's
        // lifecycle.
        holder.addCallback(this);
        cameraController = new CameraHelper(this);
        loadLatestPhoto();
    }

    /**
     * Runs the lookup off the main thread. If there is no last photo, nothing changes; otherwise
     * the UI thread shows the image, or a default picture when the path is empty.
     */
    public void loadLatestPhoto() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (CameraPhotoHolder.getLastPhoto() != null) {
                    photoPath = CameraPhotoHolder.getLastPhoto().getPhotoPath();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(photoPath)) {
                                ImageUtils.loadUrlNoListener(previewImage, photoPath);
                            } else {
                                previewImage.setBackgroundResource(R.drawable.default_head);
                            }
                        }
                    });
                }
            }
        }).start();

    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // The base class's handling runs first, then this page's buttons are matched by view id;
        // other ids are ignored.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_ugc_take_photo:
                takePhoto();
                break;
            case R.id.iv_ugc_close:
                closePage();
                break;
            case R.id.iv_ugc_camera_switch:
                switchCamera();
                break;
            case R.id.iv_ugc_beauty:
                toggleBeauty();
                break;
            case R.id.iv_ugc_pic:
                openPhotoDirs();
                break;
            default:
                break;
        }
    }

    private void takePhoto() {
        cameraController.takePhoto();
    }

    private void closePage() {
        finish();
    }

    private void openPhotoDirs() {
        startActivity(new Intent(this, PhotoDirsActivity.class));
    }

    private void switchCamera() {
        cameraController.switchCamera();
    }

    private void toggleBeauty() {
        if(cameraController.isFlashSupported( beautyEnabled )) {
            beautyEnabled = ! beautyEnabled;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closePage();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        cameraController.openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        cameraController.releaseCamera();
    }
}
