/*
 * Lists the photo folders found by PhotoLoader and lets the user open one or go back to the
 * camera. onCreate binds the toolbar, camera icon and recycler and gives a PhotoAdapter an empty
 * list. loadDirs then shows a progress dialog and asks the loader for folders. The loader's
 * callback swaps in the result on the UI thread and closes the progress shortly after. openDir
 * hands a chosen folder to PhotoListActivity.
 */
package com.sysadex.sevennujoom.android.ugc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.sysadex.sevennujoom.android.views.CustomProgress;
import com.sysadex.sevennujoom.android.views.FissionToolbar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户相册文件夹列表页
 */
public class PhotoDirsActivity extends BaseActivity {

    private LinearLayout contentLayout;
    private FissionToolbar toolbar;
    private FrameLayout opLayout;
    private ImageView opIcon;
    private RecyclerView dirRecycler;
    private PhotoAdapter dirAdapter;
    private PhotoLoader dirLoader;
    /**
     * Starts empty for the adapter and is replaced by the loader's list in loadCallback.
     */
    private List<PhotoInfo> photoInfos = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        overridePendingTransition(R.anim.view_exit_from_right, R.anim.view_change_activity);
        MyApplication.getInstance().addActivity(this);
        dirLoader = new PhotoLoader();
        contentLayout = (LinearLayout) findView(R.id.ll_photo);
        toolbar = (FissionToolbar) findView(R.id.toolbar);
        opLayout = (FrameLayout) findView(R.id.op);
        opIcon = (ImageView) findView(R.id.iv_op);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finishWithTransition();
            }
        });
        opIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                startActivity(new Intent(PhotoDirsActivity.this, TakePhotoActivity.class));
                // The new camera page is only started here. Its onCreate, which registers it, runs
                // after this handler returns, so the loop finishes an older camera page, and break
                // stops after the first match.
                for (Activity activity : MyApplication.getInstance().getActivities()) {
                    if (activity instanceof TakePhotoActivity) {
                        activity.finish();
                        break;
                    }
                }
            }
        });
        dirRecycler = (RecyclerView) findView(R.id.rv_photo);
        opIcon.setImageResource(R.drawable.ic_camera);
        opLayout.setVisibility(View.VISIBLE);
        opIcon.setVisibility(View.VISIBLE);
        toolbar.setTitle(R.string.picture);
        // The adapter gets this activity twice and true as its last flag, where the folder's photo
        // list passes false.
        dirAdapter = new PhotoAdapter(this, this, photoInfos, true);
        dirRecycler.setLayoutManager(new LinearLayoutManager(MyApplication.getInstance()));
        dirRecycler.setAdapter(dirAdapter);
        loadDirs();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the progress here keeps the dialog from staying up when the screen is left
        // before loading ends.
        hideProgress();
    }

    private void loadDirs() {
        showProgress();
        dirLoader.loadPhotos(loadCallback);
    }

    /**
     * Keeps the result, then on the UI thread gives it to the adapter and closes the progress 200
     * ms later; runOnUiThread works whichever thread the loader calls back on.
     */
    private PhotoLoader.LoadCallback loadCallback = new PhotoLoader.LoadCallback() {
        @Override
        public void onLoaded(List<PhotoInfo> result) {
            photoInfos = result;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dirAdapter.setPhotos(photoInfos);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            hideProgress();
                        }
                    }, 200);
                }
            });
        }
    };

    /**
     * The folder goes in as a serializable extra under the key that PhotoListActivity reads back.
     */
    public void openDir(PhotoInfo photoInfo) {
        Intent intent = new Intent(PhotoDirsActivity.this, PhotoListActivity.class);
        intent.putExtra(PhotoListActivity.EXTRA_PHOTO_INFO, photoInfo);
        startActivity(intent);
    }

    private void showProgress() {
        CustomProgress.getInstance().createProgress(this);
    }

    private void hideProgress() {
        CustomProgress.getInstance().closeProgress();
    }

    private void finishWithTransition() {
        finish();
        overridePendingTransition(0, R.anim.view_enter_from_left);
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling, then the same finish and exit animation as the toolbar's
        // back button.
        super.onBackPressed();
        finishWithTransition();
    }
}
