package com.sysadex.sevennujoom.shop.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.base.BaseEventActivity;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.shop.presenters.CardBgListPresenter;
import com.sysadex.sevennujoom.shop.service.CardBgListService;

import java.util.HashMap;

import kotlin.Metadata;

import org.jetbrains.annotations.Nullable;

@Metadata(k = 1, mv = {1, 1, 11}, bv = {1, 0, 2}, d1 = "\u00006\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\0 \u00112\u00020\u0001:\u0001\u0011B\u0005\u00a2\u0006\u0002\u0010\u0002J\"\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\n2\b\u0010\f\u001a\u0004\u0018\u00010\rH\u0014J\u0012\u0010\u000e\u001a\u00020\b2\b\u0010\u000f\u001a\u0004\u0018\u00010\u0010H\u0016R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082.\u00a2\u0006\u0002\n\0\u00a8\u0006\u0012", d2 = {"Lcom/sysadex/sevennujoom/shop/activities/CardBgListActivity;", "Lcom/sysadex/sevennujoom/base/BaseEventActivity;", "()V", "presenter", "Lcom/sysadex/sevennujoom/shop/presenters/CardBgListPresenter;", "service", "Lcom/sysadex/sevennujoom/shop/service/CardBgListService;", "onActivityResult", "", "requestCode", "", "resultCode", "data", "Landroid/content/Intent;", "onCreate", "savedInstanceState", "Landroid/os/Bundle;", "Companion", "7Nujoom_haahi_googleRelease"})
public final class CardBgListActivity extends BaseEventActivity {

    private CardBgListPresenter presenter;
    private CardBgListService service;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_bg_list);
        toolbar.setTitle(R.string.title_card_bg);
        EventSender eventSender = mEventSender;
        presenter = new CardBgListPresenter(this, eventSender);
        EventSender eventSender1 = mEventSender;
        service = new CardBgListService(eventSender1);
        registerEventListeners(new EventListener[]{presenter, service});
    }

    @Override protected void onActivityResult(int requestCode, int resultCode,
            @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1) {
            switch (requestCode) {
                case REQUEST_CODE_REPLACE:
                    presenter.refresh();
                    break;
            }
        }
        if (requestCode == 100) {
            switch (resultCode) {
                case 200:
                case 202:
                    presenter.refresh();
                    break;
            }
        }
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


    public static final int REQUEST_CODE_REPLACE = 202;

    public static final Companion Companion = new Companion();

    private HashMap viewCache;
    @Metadata(k = 1, mv = {1, 1, 11}, bv = {1, 0, 2}, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\b\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005", d2 = {"Lcom/sysadex/sevennujoom/shop/activities/CardBgListActivity$Companion;", "", "()V", "REQUEST_CODE_REPLACE", "", "7Nujoom_haahi_googleRelease"})
    public static final class Companion {
        private Companion() {
        }
    }
}
