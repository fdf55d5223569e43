/*
 * Shows a topic's page. The title comes first from the intent's name; then TopicManager2 is asked
 * separately for the topic's detail and for its first page of videos, and each reply fills its own
 * part of the screen. The join button hands the loaded topic to the capture screen through the
 * static BaseApp.selectedTopic. The two requests are independent, so the page works in whichever
 * order they answer.
 */
package com.sysadex.sevennujoom.shortvideo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.shortvideo.adapter.SvTopicAdapter;
import com.sysadex.sevennujoom.shortvideo.api.TopicManager2;
import com.sysadex.sevennujoom.shortvideo.base.BaseApp;
import com.sysadex.sevennujoom.shortvideo.base.SvBaseActivity;
import com.sysadex.sevennujoom.shortvideo.bean.SvTopicBaseInfo;
import com.sysadex.sevennujoom.shortvideo.bean.SvTopicListInfo;

/**
 * A topic's page: its name and description over its videos, three to a row, and a button that
 * records a video joining the topic.
 */
public class SvTopicActivity extends SvBaseActivity {

    public static final String EXTRA_TOPIC_ID = "topicID";
    public static final String EXTRA_TOPIC_NAME = "topicName";
    private static final int PAGE_SIZE = 30;

    /**
     * Callers start this screen through Companion.start, which fills both extras.
     */
    public static final Companion Companion = new Companion();

    private String topicId;
    private SvTopicBaseInfo.DataInfoBean topic;

    public static final class Companion {
        private Companion() {
        }

        public void start(Context context, String topicId, String topicName) {
            Intent intent = new Intent(context, SvTopicActivity.class);
            intent.putExtra(EXTRA_TOPIC_ID, topicId);
            intent.putExtra(EXTRA_TOPIC_NAME, topicName);
            // A caller that is not an Activity needs a new task to start an activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_activity_topic);
        topicId = getIntent().getStringExtra(EXTRA_TOPIC_ID);
        final TextView titleView = findViewById(R.id.tv_title);
        final TextView desView = findViewById(R.id.tv_topic_des);
        // Shown at once so the title is not blank while the detail loads; a successful detail
        // reply replaces it with the fetched name.
        titleView.setText(getIntent().getStringExtra(EXTRA_TOPIC_NAME));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_join_topic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the detail has arrived, or after it failed, do nothing, because
                // topic stays null.
                if (topic != null) {
                    // Set before starting the capture screen, which is given no extras, so the
                    // topic travels only through this static field.
                    BaseApp.selectedTopic = topic;
                    startActivity(new Intent(SvTopicActivity.this, SvCaptureActivity.class));
                }
            }
        });
        RecyclerView recyclerView = findViewById(R.id.rv_topic_videos);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        final SvTopicAdapter adapter = new SvTopicAdapter(this, true);
        recyclerView.setAdapter(adapter);

        TopicManager2.getInstance().getTopicDetail(topicId, new TopicManager2.TopicDetailCallback() {
            @Override
            public void onSuccess(SvTopicBaseInfo model) {
                // Only a zero code that comes with data is applied; any other reply leaves the
                // title and description as they were.
                if (model.code == 0 && model.dataInfo != null) {
                    topic = model.dataInfo;
                    titleView.setText(topic.topicName);
                    desView.setText(topic.topicDes);
                }
            }

            @Override
            public void onFailure() {
            }
        });
        // Asks for page 1 with at most 30 videos; no further pages are requested.
        TopicManager2.getInstance().getTopicList(1, PAGE_SIZE, topicId, new TopicManager2.TopicListCallback() {
            @Override
            public void onSuccess(SvTopicListInfo model) {
                // A null dataInfo becomes an empty grid through the adapter's setData.
                adapter.setData(model.dataInfo);
            }

            @Override
            public void onFailure() {
            }
        });
    }
}
