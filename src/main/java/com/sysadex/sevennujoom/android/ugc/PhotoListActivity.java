/*
 * Shows the photos of one folder and opens the upload page for a chosen photo. onCreate reads the
 * folder PhotoInfo that PhotoDirsActivity sends. It sets the toolbar title to the folder name and
 * fills the recycler with the folder's photos through PhotoAdapter. openUpload passes the picked
 * photo's file path on to UploadPhotoActivity.
 */
package com.sysadex.sevennujoom.android.ugc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.BaseActivity;
import com.sysadex.sevennujoom.android.bean.PhotoInfo;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.views.FissionToolbar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 用户相册照片列表页
 */
public class PhotoListActivity extends BaseActivity {

    /**
     * Intent key used both by PhotoDirsActivity.openDir to send the folder and here to read it
     * back.
     */
    public static String EXTRA_PHOTO_INFO = "photoInfo";

    private LinearLayout contentLayout;
    private FissionToolbar toolbar;
    private FrameLayout opLayout;
    private ImageView opIcon;
    private RecyclerView photoRecycler;
    private PhotoAdapter photoAdapter;

    public PhotoInfo photoInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_photo);
        overridePendingTransition(R.anim.view_exit_from_right, R.anim.view_change_activity);
        MyApplication.getInstance().addActivity(this);

        // The extra must be present, because photoInfo is dereferenced below with no null check.
        photoInfo = (PhotoInfo) getIntent().getSerializableExtra(EXTRA_PHOTO_INFO);

        contentLayout = (LinearLayout) findView(R.id.ll_photo);
        toolbar = (FissionToolbar) findView(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                closeWithTransition();
            }
        });
        photoRecycler = (RecyclerView) findView(R.id.rv_photo);
        toolbar.setTitle(photoInfo.getDirName());
        // The false flag sets this adapter apart from the folder list, which passes true.
        photoAdapter = new PhotoAdapter(this, this, photoInfo.getPhotoInfos(), false);
        photoRecycler.setLayoutManager(new LinearLayoutManager(MyApplication.getInstance()));
        photoRecycler.setAdapter(photoAdapter);
    }

    public void openUpload(PhotoInfo photoInfo) {
        Intent intent = new Intent(this, UploadPhotoActivity.class);
        // The "path" key must match the one UploadPhotoActivity reads in its onCreate.
        intent.putExtra("path", photoInfo.getPhotoPath());
        startActivity(intent);
    }

    private void closeWithTransition() {
        finish();
        overridePendingTransition(0, R.anim.view_enter_from_left);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only the exit animation is changed here; the default back handling finishes the page.
        overridePendingTransition(0, R.anim.view_enter_from_left);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
