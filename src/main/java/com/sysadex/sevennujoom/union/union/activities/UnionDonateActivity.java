/*
 * Lets the viewer donate diamonds to a family. onCreate reads the family id from the intent extra
 * under the Companion's key, defaulting to 0. It then inflates the layout and registers a
 * UnionDonatePresenter and a UnionDonateService on the activity's event sender, and the id stays
 * readable through getUnionId.
 */
package com.sysadex.sevennujoom.union.union.activities;

import android.os.Bundle;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.union.union.presenters.UnionDonatePresenter;
import com.sysadex.sevennujoom.union.union.service.UnionDonateService;
import com.sysadex.sevennujoom.union.BaseEventActivity;

/**
 * Donating diamonds to a family, opened with the family's id.
 */
public final class UnionDonateActivity extends BaseEventActivity {

    public static final Companion Companion = new Companion();

    private int unionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the listeners are registered, so the id is set when they are created.
        unionId = getIntent().getIntExtra(Companion.getUnionIdKey(), 0);
        setContentView(R.layout.activity_union_donate);
        registerEventListeners(new EventListener[]{new UnionDonatePresenter(this, mEventSender), new UnionDonateService(mEventSender)});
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
