/*
 * Hosts the editor for a family's notice. onCreate reads the family id from the intent extra under
 * the Companion's key, with 0 when absent. It then inflates the layout and registers a
 * UnionEditNoticePresenter and a UnionEditNoticeService on the activity's event sender. The
 * starting notice stays in the intent and is read back through getNotice.
 */
package com.sysadex.sevennujoom.union.union.activities;

import android.os.Bundle;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.union.union.presenters.UnionEditNoticePresenter;
import com.sysadex.sevennujoom.union.union.service.UnionEditNoticeService;
import com.sysadex.sevennujoom.union.BaseEventActivity;

/**
 * Editing a family's notice, opened with the family's id and its current notice; answers RESULT_OK once saved.
 */
public final class UnionEditNoticeActivity extends BaseEventActivity {

    public static final Companion Companion = new Companion();

    private int unionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before registration, so the id is ready when the presenter and service are created.
        unionId = getIntent().getIntExtra(Companion.getUnionIdKey(), 0);
        setContentView(R.layout.activity_union_edit_notice);
        registerEventListeners(new EventListener[]{new UnionEditNoticePresenter(this, mEventSender), new UnionEditNoticeService(mEventSender)});
    }

    public final int getUnionId() {
        return unionId;
    }

    /**
     * The notice the screen opened with.
     */
    public final String getNotice() {
        // Read from the intent on each call rather than kept in a field; Android returns null when
        // the opener passed no notice extra.
        return getIntent().getStringExtra(Companion.getNoticeKey());
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getUnionIdKey() {
            return "unionId";
        }

        public final String getNoticeKey() {
            return "notice";
        }
    }
}
