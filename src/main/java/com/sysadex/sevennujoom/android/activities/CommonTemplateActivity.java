/*
 * onCreate reads the extras, looks up the activity's config by the numeric activityId and closes
 * the page when none is found. Otherwise bindConfig fills the title, state text, gift steps and
 * introduction page, and loadRanks asks for the ranks and binds them when the answer arrives.
 * Subclasses reshape the page through the protected hooks giftItems, rankRequest and rankAdapter.
 * config and activityState are set before any hook runs.
 */
package com.sysadex.sevennujoom.android.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.core.app.http.request.HttpRequestBuilder;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities2.ActivityConfigManager;
import com.sysadex.sevennujoom.android.adapter.CommonTemplateGiftAdapter;
import com.sysadex.sevennujoom.android.adapter.TemplateRankAdapter;
import com.sysadex.sevennujoom.android.jsonbean.ActivityCommonConfig;
import com.sysadex.sevennujoom.android.jsonbean.ActivityRankBean;
import com.sysadex.sevennujoom.android.models.Host;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.ActivityRankParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The page of a live-room activity (opened from the room's activity entrance): its title, its
 * state (count-down before the start, the end text after it), its gift steps and its introduction
 * page, and the ranks of the room's activity: its hosts, its users, and the room's host's own count.
 * Extras: "act_type", "activityId", "roomId", "host", "act_state" (1 before start, 2 running, 3 ended).
 */
public class CommonTemplateActivity extends BaseActivity {

    /** One step of the activity's progress: the gift shown and the value that reaches it. */
    public static class TemplateGiftItem {
        /**
         * The gift image shown at this step.
         */
        public String imageUrl;
        /**
         * The progress value that reaches this step; the steps are sorted by it.
         */
        public int value;

        public TemplateGiftItem(int value, String imageUrl) {
            this.value = value;
            this.imageUrl = imageUrl;
        }
    }

    /**
     * Set in onCreate; a null config never reaches bindConfig or the hooks, because the page
     * finishes first.
     */
    protected ActivityCommonConfig config;
    /**
     * 0 when the extra is missing, which leaves the state text empty.
     */
    protected int activityState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_template);
        activityState = getIntent().getIntExtra("act_state", 0);
        String activityId = getIntent().getStringExtra("activityId");
        // A missing activityId also makes parseInt throw NumberFormatException, so a missing,
        // non-numeric or unknown id all end in finish.
        try {
            config = ActivityConfigManager.getInstance().getConfig(Integer.parseInt(activityId));
        } catch (NumberFormatException e) {
            config = null;
        }
        if (config == null) {
            // return matters: without it, bindConfig would run against a null config.
            finish();
            return;
        }
        bindConfig();
        // roomId defaults to 0, and the host arrives as a Serializable extra.
        loadRanks(activityId, getIntent().getIntExtra("roomId", 0), (Host) getIntent().getSerializableExtra("host"));
    }

    /** The activity's ranks for the room: its hosts' and its users', and the room's host's own count. */
    protected HttpRequestBuilder rankRequest(String activityId, int roomId) {
        // The base page asks the type-2 rank; subclasses swap in their own request.
        return ApiRequests.activityType2(activityId, roomId);
    }

    /**
     * Called once per rank list, so an override restyles both the host and the user lists.
     */
    protected RecyclerView.Adapter rankAdapter(List<ActivityRankBean.HostRankBean> ranks) {
        return new TemplateRankAdapter(this, ranks, config);
    }

    private void loadRanks(String activityId, int roomId, final Host host) {
        // Asynchronous: the ranks are bound later, in the callback.
        rankRequest(activityId, roomId).parser(new ActivityRankParser()).execute(new ModelCallback<ActivityRankParser>() {
            @Override
            protected void onSuccess(ActivityRankParser result) {
                // Skips failed or empty answers and pages already closing. onError does nothing,
                // so failures leave both lists empty.
                if (result.isSuccess() && result.rank != null && !isFinishing()) {
                    bindRanks(result.rank, host);
                }
            }

            @Override
            protected void onError() {
            }
        });
    }

    /**
     * Fills the room-host line from the host's nickname and the room's own count, then both rank
     * lists.
     */
    private void bindRanks(ActivityRankBean rank, Host host) {
        ((TextView) findViewById(R.id.tv_template_room_host)).setText(
                getString(R.string.template_room_host, host.getNickName(), rank.getCurHostNum()));
        bindRankList(R.id.rv_template_host_rank, rank.getHostRank());
        bindRankList(R.id.rv_template_user_rank, rank.getUserRank());
    }

    private void bindRankList(int listId, List<ActivityRankBean.HostRankBean> ranks) {
        RecyclerView list = (RecyclerView) findViewById(listId);
        // Each list gets its own vertical layout manager and a fresh adapter from the hook.
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(rankAdapter(ranks));
    }

    protected void bindConfig() {
        tvTitle.setText(config.getActivityIntroduceTitle());
        TextView stateText = (TextView) findViewById(R.id.tv_template_state);
        // State 1 shows the count-down text and 3 the end text; 2 (running) and any other value
        // show nothing.
        stateText.setText(activityState == 1 ? config.getCountdownText()
                : activityState == 3 ? config.getActEndText() : "");
        RecyclerView giftList = (RecyclerView) findViewById(R.id.rv_template_gift);
        List<TemplateGiftItem> items = giftItems();
        // An empty step list hides the strip, as happens for a subclass that returns no steps.
        if (items.isEmpty()) {
            giftList.setVisibility(View.GONE);
        } else {
            giftList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            giftList.setAdapter(new CommonTemplateGiftAdapter(this, items, config.getProgressMax()));
        }
        WebView introView = (WebView) findViewById(R.id.wv_template_intro);
        // A null or empty introduction URL hides the web view.
        if (TextUtils.isEmpty(config.getActivityIntroduceUrl())) {
            introView.setVisibility(View.GONE);
        } else {
            introView.getSettings().setJavaScriptEnabled(true);
            // With a WebViewClient set, links open inside the view instead of being handed to
            // another app.
            introView.setWebViewClient(new WebViewClient());
            introView.loadUrl(config.getActivityIntroduceUrl());
        }
    }

    /** The steps of advancedDic, a JSON object from value to gift image, by value. */
    protected List<TemplateGiftItem> giftItems() {
        List<TemplateGiftItem> items = new ArrayList<>();
        // With no object, the list stays empty and the strip is hidden.
        JSONObject steps = JsonUtil.parseObject(config.getAdvancedDic());
        if (steps != null) {
            for (String key : steps.keySet()) {
                try {
                    // Each key is a value and its string is the image. For example,
                    // {"100":"a.png","50":"b.png"} gives steps 50 and 100 after sorting, and a key
                    // such as "x" is skipped.
                    items.add(new TemplateGiftItem(Integer.parseInt(key), steps.getString(key)));
                } catch (NumberFormatException e) {
                    // a key that is no value has no step
                }
            }
        }
        // The JSON key order is not relied on; the steps are sorted ascending by value.
        Collections.sort(items, new Comparator<TemplateGiftItem>() {
            @Override
            public int compare(TemplateGiftItem a, TemplateGiftItem b) {
                // Compares without subtracting, so extreme values such as Integer.MIN_VALUE
                // against 1 cannot overflow and flip the order.
                return a.value < b.value ? -1 : (a.value == b.value ? 0 : 1);
            }
        });
        return items;
    }
}
