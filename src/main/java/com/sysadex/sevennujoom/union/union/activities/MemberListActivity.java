/*
 * Lists a family's members. onCreate reads the family id from the intent extra under the
 * Companion's key, with 0 when absent. It then inflates the layout and registers a
 * MemberListPresenter and a MemberListService sharing the activity's event sender, and the
 * presenter reads the id through getUnionId.
 */
package com.sysadex.sevennujoom.union.union.activities;

import android.os.Bundle;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.union.union.presenters.MemberListPresenter;
import com.sysadex.sevennujoom.union.union.service.MemberListService;
import com.sysadex.sevennujoom.union.BaseEventActivity;

/**
 * A family's members, opened with the family's id.
 */
public final class MemberListActivity extends BaseEventActivity {

    public static final Companion Companion = new Companion();

    private int unionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before the presenter and service exist, so the id is set for both.
        unionId = getIntent().getIntExtra(Companion.getUnionIdKey(), 0);
        setContentView(R.layout.activity_member_list);
        registerEventListeners(new EventListener[]{new MemberListPresenter(this, mEventSender), new MemberListService(mEventSender)});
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
