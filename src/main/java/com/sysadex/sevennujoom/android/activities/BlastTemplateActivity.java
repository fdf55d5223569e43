package com.sysadex.sevennujoom.android.activities;

import android.support.v7.widget.RecyclerView;

import com.core.app.http.request.HttpRequestBuilder;
import com.sysadex.sevennujoom.android.adapter.BlastRankAdapter;
import com.sysadex.sevennujoom.android.jsonbean.ActivityRankBean;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;

import java.util.ArrayList;
import java.util.List;

/**
 * The page of a live-room blast activity (opened from the room's blast entrance): the same page as
 * the common activity, without gift steps, its ranks asked as a blast's and listed in the blast
 * style. Extras: "activityId", "roomId", "host", "act_state".
 */
public class BlastTemplateActivity extends CommonTemplateActivity {

    @Override
    protected List<TemplateGiftItem> giftItems() {
        return new ArrayList<>();
    }

    @Override
    protected HttpRequestBuilder rankRequest(String activityId, int roomId) {
        return ApiRequests.activityType4(activityId, roomId);
    }

    @Override
    protected RecyclerView.Adapter rankAdapter(List<ActivityRankBean.HostRankBean> ranks) {
        return new BlastRankAdapter(this, ranks, config);
    }
}
