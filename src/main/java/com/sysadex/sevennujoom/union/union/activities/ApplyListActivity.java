/*
 * Reads the family id from the launching intent and sets the layout. It then registers a presenter
 * and a service that share the activity's event sender. Companion supplies the intent key, so the
 * screens that launch this one use the same extra name.
 */
package com.sysadex.sevennujoom.union.union.activities;

import android.os.Bundle;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.union.union.handler.ApplyListService;
import com.sysadex.sevennujoom.union.union.presenters.ApplyListPresenter;
import com.sysadex.sevennujoom.union.BaseEventActivity;

/**
 * The requests to join a family, opened with the family's id.
 */
public final class ApplyListActivity extends BaseEventActivity {

    public static final Companion Companion = new Companion();

    private int unionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields 0. The id is read before the presenter is built, because the
        // presenter takes it in its constructor.
        unionId = getIntent().getIntExtra(Companion.getUnionIdKey(), 0);
        setContentView(R.layout.activity_apply_list);
        registerEventListeners(new EventListener[]{new ApplyListPresenter(this, mEventSender, unionId), new ApplyListService(mEventSender)});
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
