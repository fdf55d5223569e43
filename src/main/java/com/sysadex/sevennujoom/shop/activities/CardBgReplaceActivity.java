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

@Metadata(k = 1, mv = {1, 1, 11}, bv = {1, 0, 2}, d1 = "\0$\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0012\u0010\u0007\u001a\u00020\b2\b\u0010\t\u001a\u0004\u0018\u00010\nH\u0016R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082.\u00a2\u0006\u0002\n\0\u00a8\u0006\u000b", d2 = {"Lcom/sysadex/sevennujoom/shop/activities/CardBgReplaceActivity;", "Lcom/sysadex/sevennujoom/base/BaseEventActivity;", "()V", "presenter", "Lcom/sysadex/sevennujoom/shop/presenters/CardBgReplacePresenter;", "service", "Lcom/sysadex/sevennujoom/shop/service/CardBgReplaceService;", "onCreate", "", "savedInstanceState", "Landroid/os/Bundle;", "7Nujoom_haahi_googleRelease"})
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
