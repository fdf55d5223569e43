package com.sysadex.sevennujoom.shop.activities;

import android.os.Bundle;
import android.view.View;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.base.BaseEventActivity;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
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
        EventSender eventSender = mEventSender;
        CardBgReplaceActivity cardBgReplaceActivity = this;
        presenter = new CardBgReplacePresenter(cardBgReplaceActivity, eventSender);
        EventSender eventSender1 = mEventSender;
        service = new CardBgReplaceService(eventSender1);
        registerEventListeners(new EventListener[]{presenter, service});
    }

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

    public void clearCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }


    private HashMap viewCache;
}
