/*
 * Shows who received coins from a family's bonus bags. onCreate reads the family id from the
 * intent extra under the Companion's key, with 0 when the extra is absent. It then inflates the
 * layout and registers a presenter and a UnionEventHandler that share the activity's event sender,
 * and the presenter can read the id back through getUnionId.
 */
package com.sysadex.sevennujoom.union.union.activities;

import android.os.Bundle;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.union.union.handler.UnionEventHandler;
import com.sysadex.sevennujoom.union.union.presenters.BonusCoinsDetailPresenter;
import com.sysadex.sevennujoom.union.BaseEventActivity;

/**
 * Who got what from a family's bonus bags, opened with the family's id.
 */
public final class BonusCoinsDetailActivity extends BaseEventActivity {

    public static final Companion Companion = new Companion();

    private int unionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is read before the listeners are registered, so it is already set when they are
        // created.
        unionId = getIntent().getIntExtra(Companion.getUnionIdKey(), 0);
        setContentView(R.layout.activity_bonus_coins_detail);
        registerEventListeners(new EventListener[]{new BonusCoinsDetailPresenter(this, mEventSender), new UnionEventHandler(mEventSender)});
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
