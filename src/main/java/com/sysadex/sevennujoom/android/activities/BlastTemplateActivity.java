package com.sysadex.sevennujoom.android.activities;

import java.util.ArrayList;
import java.util.List;

/**
 * The page of a live-room blast activity (opened from the room's blast entrance): the same page as
 * the common activity, without gift steps. Extras: "activityId", "roomId", "host", "act_state".
 */
public class BlastTemplateActivity extends CommonTemplateActivity {

    @Override
    protected List<TemplateGiftItem> giftItems() {
        return new ArrayList<>();
    }
}
