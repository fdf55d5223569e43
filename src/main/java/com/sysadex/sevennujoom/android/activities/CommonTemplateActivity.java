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
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities2.ActivityConfigManager;
import com.sysadex.sevennujoom.android.adapter.CommonTemplateGiftAdapter;
import com.sysadex.sevennujoom.android.jsonbean.ActivityCommonConfig;
import com.sysadex.sevennujoom.android.util.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The page of a live-room activity (opened from the room's activity entrance): its title, its
 * state (count-down before the start, the end text after it), its gift steps and its introduction
 * page. Extras: "act_type", "activityId", "roomId", "host", "act_state" (1 before start, 2 running,
 * 3 ended).
 */
public class CommonTemplateActivity extends BaseActivity {

    /** One step of the activity's progress: the gift shown and the value that reaches it. */
    public static class TemplateGiftItem {
        public String imageUrl;
        public int value;

        public TemplateGiftItem(int value, String imageUrl) {
            this.value = value;
            this.imageUrl = imageUrl;
        }
    }

    protected ActivityCommonConfig config;
    protected int activityState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_template);
        activityState = getIntent().getIntExtra("act_state", 0);
        String activityId = getIntent().getStringExtra("activityId");
        try {
            config = ActivityConfigManager.getInstance().getConfig(Integer.parseInt(activityId));
        } catch (NumberFormatException e) {
            config = null;
        }
        if (config == null) {
            finish();
            return;
        }
        bindConfig();
    }

    protected void bindConfig() {
        tvTitle.setText(config.getActivityIntroduceTitle());
        TextView stateText = (TextView) findViewById(R.id.tv_template_state);
        stateText.setText(activityState == 1 ? config.getCountdownText()
                : activityState == 3 ? config.getActEndText() : "");
        RecyclerView giftList = (RecyclerView) findViewById(R.id.rv_template_gift);
        List<TemplateGiftItem> items = giftItems();
        if (items.isEmpty()) {
            giftList.setVisibility(View.GONE);
        } else {
            giftList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            giftList.setAdapter(new CommonTemplateGiftAdapter(this, items, config.getProgressMax()));
        }
        WebView introView = (WebView) findViewById(R.id.wv_template_intro);
        if (TextUtils.isEmpty(config.getActivityIntroduceUrl())) {
            introView.setVisibility(View.GONE);
        } else {
            introView.getSettings().setJavaScriptEnabled(true);
            introView.setWebViewClient(new WebViewClient());
            introView.loadUrl(config.getActivityIntroduceUrl());
        }
    }

    /** The steps of advancedDic, a JSON object from value to gift image, by value. */
    protected List<TemplateGiftItem> giftItems() {
        List<TemplateGiftItem> items = new ArrayList<>();
        JSONObject steps = JsonUtil.parseObject(config.getAdvancedDic());
        if (steps != null) {
            for (String key : steps.keySet()) {
                try {
                    items.add(new TemplateGiftItem(Integer.parseInt(key), steps.getString(key)));
                } catch (NumberFormatException e) {
                    // a key that is no value has no step
                }
            }
        }
        Collections.sort(items, new Comparator<TemplateGiftItem>() {
            @Override
            public int compare(TemplateGiftItem a, TemplateGiftItem b) {
                return a.value < b.value ? -1 : (a.value == b.value ? 0 : 1);
            }
        });
        return items;
    }
}
