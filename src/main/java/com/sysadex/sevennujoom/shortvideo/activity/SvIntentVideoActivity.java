/*
 * Opens a full-screen vertical video player in one of two ways: on a list handed over in the
 * intent, starting at a given index, or on a single video fetched by its id. The two static start
 * methods fill the extras and share startFrom. onCreate uses the list when it is present and
 * otherwise asks VideoIndexService for the detail. Either way, showVideos builds an
 * SvVideoListPlugView into the container, and the lifecycle hooks forward to that plug view once
 * it exists.
 */
package com.sysadex.sevennujoom.shortvideo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.shortvideo.api.VideoIndexService;
import com.sysadex.sevennujoom.shortvideo.base.SvBaseActivity;
import com.sysadex.sevennujoom.shortvideo.bean.SvVideoInfo;
import com.sysadex.sevennujoom.shortvideo.plugview.SvVideoListPlugView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plays videos up and down: a given list from a given position, or the one video a link names.
 */
public class SvIntentVideoActivity extends SvBaseActivity {

    public static final String EXTRA_VIDEO_ID = "video_id";
    public static final String EXTRA_VIDEOS = "videos";
    public static final String EXTRA_POSITION = "position";

    private SvVideoListPlugView listView;

    public static void start(Context context, String videoId) {
        Intent intent = new Intent(context, SvIntentVideoActivity.class);
        intent.putExtra(EXTRA_VIDEO_ID, videoId);
        startFrom(context, intent);
    }

    public static void start(Context context, List<SvVideoInfo> videos, int position) {
        Intent intent = new Intent(context, SvIntentVideoActivity.class);
        // Copied into an ArrayList so the list goes in as a Serializable extra, whatever List
        // implementation the caller passed; onCreate reads it back with getSerializableExtra and a
        // cast.
        intent.putExtra(EXTRA_VIDEOS, new ArrayList<>(videos));
        intent.putExtra(EXTRA_POSITION, position);
        startFrom(context, intent);
    }

    private static void startFrom(Context context, Intent intent) {
        // Android requires a new-task flag to start an activity from a context that is not an
        // Activity, such as the application; from an Activity the player joins the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_activity_intent_video);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        List<SvVideoInfo> videos = (List<SvVideoInfo>) getIntent().getSerializableExtra(EXTRA_VIDEOS);
        // The list extra wins, so an intent carrying both a list and an id plays the list. A
        // missing position falls back to index 0.
        if (videos != null) {
            showVideos(videos, getIntent().getIntExtra(EXTRA_POSITION, 0));
        } else {
            VideoIndexService.getInstance().fetchVideoDetail(getIntent().getStringExtra(EXTRA_VIDEO_ID), new VideoIndexService.VideoDetailCallback() {
                @Override
                public void onDetail(SvVideoInfo videoInfo) {
                    // The reply can arrive after the user has left; skipping it then avoids
                    // building the player on a closing screen.
                    if (!isFinishing()) {
                        showVideos(Collections.singletonList(videoInfo), 0);
                    }
                }

                @Override
                public void onError() {
                    // Without the detail there is nothing to play, so the screen closes.
                    finish();
                }
            });
        }
    }

    private void showVideos(List<SvVideoInfo> videos, int position) {
        listView = new SvVideoListPlugView(this, videos, position, false);
        listView.attachTo((ViewGroup) findViewById(R.id.fl_video_container));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // listView stays null until showVideos runs, and for a link that waits on the detail
        // fetch, so each lifecycle hook must check it.
        if (listView != null) {
            listView.onStop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listView != null) {
            listView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listView != null) {
            listView.onDestroy();
        }
    }
}
