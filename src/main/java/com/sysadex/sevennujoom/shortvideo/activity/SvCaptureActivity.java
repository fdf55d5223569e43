/*
 * Runs the short video capture screen through the shared CaptureManager: once permissions are
 * granted it starts the camera preview, and the record button alternates between starting and
 * stopping a clip. The next button stops any running clip and compiles the recorded clips into the
 * manager's output file. That file then goes to SvPublishActivity with the picked music id and the
 * topic held in BaseApp. A local video picked in the plug view skips recording and is published
 * without music. On destroy the music player and the capture manager are released and the selected
 * topic is cleared.
 */
package com.sysadex.sevennujoom.shortvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.shortvideo.api.BackgroundMusicPlayer;
import com.sysadex.sevennujoom.shortvideo.api.CaptureManager;
import com.sysadex.sevennujoom.shortvideo.base.BaseApp;
import com.sysadex.sevennujoom.shortvideo.base.SvBaseActivity;
import com.sysadex.sevennujoom.shortvideo.bean.SvFileItem;
import com.sysadex.sevennujoom.shortvideo.bean.SvPublishNeed;
import com.sysadex.sevennujoom.shortvideo.plugview.SvLocalVideosPlugView;
import com.sysadex.sevennujoom.shortvideo.util.PermissionHelper;
import com.sysadex.sevennujoom.shortvideo.util.ToastUtil;

/**
 * Records a short video in segments over the camera preview, with a background music picked from
 * the music picker, or takes one of the device's videos; the result goes to publishing.
 */
public class SvCaptureActivity extends SvBaseActivity implements CaptureManager.CaptureCallback {

    /**
     * The request code of the music picker; onActivityResult reads the chosen music only for this
     * code.
     */
    private static final int REQUEST_MUSIC = 1;

    private CaptureManager captureManager;
    private NvsLiveWindow liveWindow;
    private FrameLayout progressLayout;
    /**
     * The clip being recorded now, or null when nothing is recording; toggleRecording uses it to
     * choose between stopping and starting.
     */
    private SvRecordSegment recordingClip;
    private SvLocalVideosPlugView localVideosView;
    /** The id of the music picked to record over, "" for none. */
    private String musicId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_activity_capture);
        liveWindow = findViewById(R.id.lw_capture);
        progressLayout = findViewById(R.id.fl_record_progress);
        captureManager = CaptureManager.getInstance();
        // getInstance returns a shared manager, so it is bound to this activity before any preview
        // or clip call.
        captureManager.init(this);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRecording();
            }
        });
        findViewById(R.id.iv_music).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(SvCaptureActivity.this, SvPortalVideosActivity.class), REQUEST_MUSIC);
            }
        });
        findViewById(R.id.iv_local_videos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new plug view is made and attached on each tap, and closeLocalVideos detaches
                // the one held here.
                localVideosView = new SvLocalVideosPlugView(SvCaptureActivity.this);
                localVideosView.attachTo((ViewGroup) findViewById(R.id.fl_capture_plug));
            }
        });
        findViewById(R.id.iv_capture_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compileClips();
            }
        });
        // The preview is started only from onGranted.
        PermissionHelper.getInstance().requestPermissions(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                startPreview();
            }
        });
    }

    private void startPreview() {
        // Preview and capture must both succeed; if the preview fails, startCapture is not tried,
        // and either failure shows the unavailable toast.
        if (!captureManager.startPreview(liveWindow, null) || !captureManager.startCapture(false)) {
            ToastUtil.showToast(R.string.sv_capture_unavailable);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both the base activity and the capture manager receive the permission result.
        captureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void toggleRecording() {
        if (recordingClip != null) {
            captureManager.stopClip(recordingClip);
            // Cleared after stopping so the next tap starts a new clip.
            recordingClip = null;
        } else if (captureManager.streamingContext == null) {
            ToastUtil.showToast(R.string.sv_capture_unavailable);
        } else {
            // Records at normal speed, hands progressLayout to the manager and uses this activity
            // as the callback.
            recordingClip = captureManager.startClip(CaptureManager.speedNormal, progressLayout, this);
        }
    }

    private void compileClips() {
        // Compiling needs a streaming context and at least one recorded clip; pressing next before
        // any recording only shows the toast.
        if (captureManager.streamingContext == null || captureManager.clips.isEmpty()) {
            ToastUtil.showToast(R.string.sv_capture_unavailable);
            return;
        }
        // A clip still recording is stopped first so that it is part of the compiled video.
        if (recordingClip != null) {
            toggleRecording();
        }
        // The callback is set before compile starts, so both finish and failure close the
        // manager's progress dialog if there is one.
        captureManager.streamingContext.setCompileCallback(new NvsStreamingContext.CompileCallback() {
            @Override
            public void onCompileProgress(NvsTimeline timeline, int progress) {
            }

            @Override
            public void onCompileFinished(NvsTimeline timeline) {
                if (captureManager.progressDialog != null) {
                    captureManager.progressDialog.dismiss();
                }
                String path = captureManager.outputFile.getAbsolutePath();
                // The compiled file is wrapped with its path and name and published with the music
                // picked before recording.
                publish(new SvFileItem(null, path, captureManager.outputFile.getName(), ""), musicId);
            }

            @Override
            public void onCompileFailed(NvsTimeline timeline) {
                if (captureManager.progressDialog != null) {
                    captureManager.progressDialog.dismiss();
                }
            }
        });
        captureManager.compile(this);
    }

    private void publish(SvFileItem video, String musicId) {
        SvPublishNeed publishNeed = new SvPublishNeed();
        publishNeed.video = video;
        publishNeed.musicId = musicId;
        // A topic chosen elsewhere and held in BaseApp goes into the publish data; without one the
        // topic fields stay unset.
        if (BaseApp.selectedTopic != null) {
            publishNeed.topicId = BaseApp.selectedTopic.topicId;
            publishNeed.topicName = BaseApp.selectedTopic.topicName;
        }
        SvPublishActivity.start(this, publishNeed);
    }

    public void closeLocalVideos() {
        if (localVideosView != null) {
            localVideosView.detach();
            localVideosView = null;
        }
    }

    public void onLocalVideoSelected(SvFileItem item) {
        closeLocalVideos();
        // A device video was not recorded over music, so it is published with an empty music id.
        publish(item, "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's answer is used whenever it returns data, whatever the result code.
        if (requestCode == REQUEST_MUSIC && data != null) {
            String path = data.getStringExtra("intent_select_music_path");
            // An empty path keeps the earlier music and id.
            if (!TextUtils.isEmpty(path)) {
                // The player is set up with the chosen file, and the id is kept for publishing.
                BackgroundMusicPlayer.getInstance().init(this, path);
                musicId = data.getStringExtra("intent_select_music_id");
            }
        }
    }

    @Override
    public void onRecordSizeChanged(int totalTime, int totalProgress) {
    }

    @Override
    public void onClipDeleted() {
    }

    @Override
    public void onPreviewReady(boolean ready) {
    }

    @Override
    public void onStateReset() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The music player and the shared capture manager are released when this screen is
        // destroyed.
        BackgroundMusicPlayer.getInstance().release();
        captureManager.release();
        // the topic joined goes with this capture only
        BaseApp.selectedTopic = null;
    }
}
