/*
 * Hosts the screen for replacing a card background, reusing the card background list layout and
 * toolbar title. onCreate pairs a presenter, which gets this activity and the shared event sender,
 * with a service that gets only the sender, and registers both as event listeners. Views found by
 * id are memoized in a lazily created map.
 */
package com.sysadex.sevennujoom.shop.activities;

import android.os.Bundle;
import android.view.View;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.base.BaseEventActivity;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.shop.presenters.CardBgReplacePresenter;
import com.sysadex.sevennujoom.shop.service.CardBgReplaceService;

import java.util.HashMap;

import kotlin.Metadata;

import org.jetbrains.annotations.Nullable;

public final class CardBgReplaceActivity extends BaseEventActivity {

    private CardBgReplacePresenter presenter;
    private CardBgReplaceService service;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_bg_list);
        toolbar.setTitle(R.string.title_card_bg);
        presenter = new CardBgReplacePresenter(this, mEventSender);
        service = new CardBgReplaceService(mEventSender);
        registerEventListeners(new EventListener[]{presenter, service});
    }

    /**
     * The first call per id runs findViewById and stores the result; later calls return the stored
     * view unless it was null.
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
     * Does nothing when no lookup has created the map yet.
     */
    public void clearCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }


    private HashMap viewCache;
}
