/*
 * Hosts the card background list screen: onCreate inflates the layout, titles the toolbar, and
 * builds a presenter and a service that share the base activity's event sender and are registered
 * together as event listeners. Results from launched screens can make the presenter reload the
 * page, and view lookups go through a lazily built id-to-view cache.
 */
package com.sysadex.sevennujoom.shop.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.base.BaseEventActivity;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.shop.presenters.CardBgListPresenter;
import com.sysadex.sevennujoom.shop.service.CardBgListService;

import java.util.HashMap;

import kotlin.Metadata;

import org.jetbrains.annotations.Nullable;

public final class CardBgListActivity extends BaseEventActivity {

    private CardBgListPresenter presenter;
    private CardBgListService service;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_bg_list);
        toolbar.setTitle(R.string.title_card_bg);
        // Both objects must be built before the registration below, because the listener array is
        // filled from these fields.
        presenter = new CardBgListPresenter(this, mEventSender);
        service = new CardBgListService(mEventSender);
        registerEventListeners(new EventListener[]{presenter, service});
    }

    @Override protected void onActivityResult(int requestCode, int resultCode,
            @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two separate checks: a RESULT_OK result for REQUEST_CODE_REPLACE (202) reloads the page,
        // and so does request 100 returning result code 200 or 202. The request codes differ, so
        // at most one branch runs per call.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_REPLACE:
                    presenter.initPage();
                    break;
            }
        }
        if (requestCode == 100) {
            switch (resultCode) {
                case 200:
                case 202:
                    presenter.initPage();
                    break;
            }
        }
    }

    /**
     * Finds a view once and keeps it in viewCache keyed by id. A null lookup result is stored too
     * but reads back as null, so that id is searched again on the next call.
     */
    public android.view.View findCachedViewById(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * Empties the cache so later lookups query the hierarchy again; does nothing if no lookup has
     * created the map yet.
     */
    public void clearCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }


    public static final int REQUEST_CODE_REPLACE = 202;

    public static final Companion Companion = new Companion();

    private HashMap viewCache;
    public static final class Companion {
        private Companion() {
        }
    }
}
