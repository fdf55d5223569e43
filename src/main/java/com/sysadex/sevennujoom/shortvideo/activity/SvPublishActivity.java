/*
 * Publishes a recorded video in two stages: VideoMarker first builds the derived files from the
 * SvPublishInfo, then PublishManager uploads them and reports progress into the loading dialog.
 * The SvPublishNeed from the intent supplies the video path, music and topic. The topic reaches
 * PublishManager through the static TopicManager.lastAddedTopic, which is set just before the work
 * starts. On success the share screen opens with the same info and this screen closes; on either
 * failure the dialog is dismissed, a toast shows, and the user stays here and can tap publish
 * again.
 */
package com.sysadex.sevennujoom.shortvideo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.share.ShareActivity;
import com.sysadex.sevennujoom.shortvideo.api.DownloadListener;
import com.sysadex.sevennujoom.shortvideo.api.PublishManager;
import com.sysadex.sevennujoom.shortvideo.api.TopicManager;
import com.sysadex.sevennujoom.shortvideo.base.SvBaseActivity;
import com.sysadex.sevennujoom.shortvideo.bean.SvAddTopicBean;
import com.sysadex.sevennujoom.shortvideo.bean.SvPublishInfo;
import com.sysadex.sevennujoom.shortvideo.bean.SvPublishNeed;
import com.sysadex.sevennujoom.shortvideo.util.DialogUtils;
import com.sysadex.sevennujoom.shortvideo.util.ToastUtil;
import com.sysadex.sevennujoom.shortvideo.util.VideoMarker;

import java.io.File;

/**
 * Publishes a video: the user writes its description; the marked copy, the WebP and the first
 * frame are made, all four files uploaded and the publish sent, and the share screen opens.
 */
public class SvPublishActivity extends SvBaseActivity {

    public static final String EXTRA_PUBLISH_NEED = "publishNeed";

    private SvPublishNeed publishNeed;
    private Dialog progressDialog;

    /**
     * Takes an Activity, so the new screen joins the caller's task without a new-task flag;
     * publishNeed travels as a Serializable extra.
     */
    public static void start(Activity activity, SvPublishNeed publishNeed) {
        Intent intent = new Intent(activity, SvPublishActivity.class);
        intent.putExtra(EXTRA_PUBLISH_NEED, publishNeed);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_activity_publish);
        publishNeed = (SvPublishNeed) getIntent().getSerializableExtra(EXTRA_PUBLISH_NEED);
        // Without a video there is nothing to publish, and returning here keeps the rest of
        // onCreate from using the null fields.
        if (publishNeed == null || publishNeed.video == null) {
            finish();
            return;
        }
        // Glide draws a frame of the local video file as the cover.
        Glide.with(this).load(new File(publishNeed.video.filePath)).into((ImageView) findViewById(R.id.iv_publish_cover));
        ((TextView) findViewById(R.id.tv_publish_topic)).setText(publishNeed.topicName);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The description is sent as typed, even when empty.
                publish(((EditText) findViewById(R.id.et_publish_des)).getText().toString());
            }
        });
    }

    private void publish(String description) {
        final SvPublishInfo info = new SvPublishInfo();
        info.videoPath = publishNeed.video.filePath;
        info.videoDes = description;
        info.musicId = publishNeed.musicId;
        // PublishManager sends the topic it finds here: this video's, or none
        TopicManager.lastAddedTopic = null;
        if (!TextUtils.isEmpty(publishNeed.topicId)) {
            TopicManager.lastAddedTopic = new SvAddTopicBean();
            // parseInt throws on a topicId that is not a decimal integer, for example "12a". An
            // empty or null id skips this block and leaves no topic.
            TopicManager.lastAddedTopic.topicId = Integer.parseInt(publishNeed.topicId);
            TopicManager.lastAddedTopic.topicName = publishNeed.topicName;
        }
        // The dialog starts at 0%, and upload's onProgress rewrites its tv_load text in the same
        // format; for example, 42 becomes "42%".
        progressDialog = DialogUtils.createLoadingDialog(this, String.format(getString(R.string.sv_crop_processing), "0%"));
        new VideoMarker().generateMarkedFiles(this, info, new VideoMarker.MarkCallback() {
            @Override
            public void onPrepared() {
            }

            @Override
            public void onComplete() {
                // Upload starts only after marking completes, with the same info object that
                // VideoMarker was given.
                upload(info);
            }

            @Override
            public void onFailed() {
                // The dialog was created before marking began, so it is set by the time either
                // callback runs.
                progressDialog.dismiss();
                ToastUtil.showToast(R.string.send_failed_try_later);
            }
        });
    }

    private void upload(final SvPublishInfo info) {
        PublishManager.getInstance().publish(this, info, new DownloadListener() {
            @Override
            public void onProgress(int percent) {
                ((TextView) progressDialog.findViewById(R.id.tv_load)).setText(String.format(getString(R.string.sv_crop_processing), percent + "%"));
            }

            @Override
            public void onComplete() {
                progressDialog.dismiss();
                Intent intent = new Intent(SvPublishActivity.this, ShareActivity.class);
                // The share screen receives the same info that was uploaded.
                intent.putExtra(ShareActivity.EXTRA_PUBLISH_INFO, info);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError() {
                progressDialog.dismiss();
                ToastUtil.showToast(R.string.send_failed_try_later);
            }
        });
    }
}
