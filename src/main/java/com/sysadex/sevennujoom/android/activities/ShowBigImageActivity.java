/*
 * Shows one image full screen in a zoomable photo view and closes when the image is tapped. The
 * source is the localUrl extra when it is not empty, or else the path of the uri extra if a file
 * exists there. Both sources load through ImageUtils with a listener that hides the progress bar
 * once the final image is set or loading fails.
 */
package com.sysadex.sevennujoom.android.activities;

import android.annotation.SuppressLint;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.facebook.drawee.controller.BaseControllerListener;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.views.photoview.EasePhotoView;
import com.sysadex.sevennujoom.android.views.photoview.PhotoViewAttacher;
import com.sysadex.sevennujoom.image.ImageUtils;

import java.io.File;

import javax.annotation.Nullable;

public class ShowBigImageActivity extends BaseActivity {

    private String localUrl;

    ProgressBar progressBar;

    private EasePhotoView photoView;

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class setup runs with these views
        // already inflated.
        setContentView(R.layout.activity_show_big_image);
        super.onCreate(savedInstanceState);
        photoView = (EasePhotoView) findViewById(R.id.acyivity_bigimg);
        progressBar = (ProgressBar) findViewById(R.id.pb_load_local);

        // getExtras() is dereferenced directly, so the launching intent must carry extras; a
        // missing localUrl key just yields null.
        localUrl = getIntent().getExtras().getString("localUrl");
        Uri uri = getIntent().getParcelableExtra("uri");

        if (!TextUtils.isEmpty(localUrl)) {
            ImageUtils.loadUrlWithListener(photoView, localUrl, new BaseControllerListener<Object>() {
                @Override
                public void onFinalImageSet(String id, @Nullable Object imageInfo,
                        @Nullable Animatable animatable) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    progressBar.setVisibility(View.GONE);
                }
            });

        } else if (uri != null && new File(uri.getPath()).exists()) {
            ImageUtils.loadUrlWithListener(photoView, uri.getPath(),
                    new BaseControllerListener<Object>() {
                        @Override
                        public void onFinalImageSet(String id, @Nullable Object imageInfo,
                                @Nullable Animatable animatable) {
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        }

        // Tapping anywhere on the photo closes the viewer.
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }
        });

    }

}
