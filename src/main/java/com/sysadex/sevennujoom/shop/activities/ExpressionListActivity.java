/*
 * Shows the shop's emoji pack list through ExpressionListPresenter, with ExpressionListService
 * registered beside it on the same event sender. A screen started from here that ends with
 * RESULT_OK makes the presenter rebuild the page through initPage.
 */
package com.sysadex.sevennujoom.shop.activities;

import android.content.Intent;
import android.os.Bundle;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.base.BaseEventActivity;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.shop.presenters.ExpressionListPresenter;
import com.sysadex.sevennujoom.shop.service.ExpressionListService;

/**
 * The emoji packs of the shop. A pack bought or renewed on its detail screen reloads the list.
 */
public final class ExpressionListActivity extends BaseEventActivity {

    private ExpressionListPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expression_list);
        toolbar.setTitle(R.string.title_expression);
        // The presenter and the service get the same mEventSender and are registered together, so
        // both listen on this screen's event traffic.
        presenter = new ExpressionListPresenter(this, mEventSender);
        registerEventListeners(new EventListener[]{presenter, new ExpressionListService(mEventSender)});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so an OK result from any started screen reloads the
        // list, while a screen closed with RESULT_CANCELED leaves it as it is.
        if (resultCode == RESULT_OK) {
            presenter.initPage();
        }
    }
}
