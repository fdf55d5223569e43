/*
 * Shows a family's donor ranking. onCreate reads the family id from the intent extra under the
 * Companion's key, with 0 when it is absent. It then inflates the layout and registers a
 * UnionDonateRankPresenter and a UnionDonateRankService on the activity's event sender, and the
 * presenter gets the id through getUnionId.
 */
package com.sysadex.sevennujoom.union.union.activities;

import android.os.Bundle;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.union.union.presenters.UnionDonateRankPresenter;
import com.sysadex.sevennujoom.union.union.service.UnionDonateRankService;
import com.sysadex.sevennujoom.union.BaseEventActivity;

/**
 * A family's donors, opened with the family's id.
 */
public final class UnionDonateRankActivity extends BaseEventActivity {

    public static final Companion Companion = new Companion();

    private int unionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before registration, so the id is set when the listeners are built.
        unionId = getIntent().getIntExtra(Companion.getUnionIdKey(), 0);
        setContentView(R.layout.activity_union_donate_rank);
        registerEventListeners(new EventListener[]{new UnionDonateRankPresenter(this, mEventSender), new UnionDonateRankService(mEventSender)});
    }

    public final int getUnionId() {
        return unionId;
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getUnionIdKey() {
            return "unionId";
        }
    }
}
