/*
 * Shows the detail page for one expression item passed in through the intent extra
 * EXTRA_FACE_DATA, and finishes at once if the intent or the item is missing. The item is kept in
 * pageData, which can be read or replaced through its accessors. The presenter and service
 * registered in onCreate share the base event sender. When a launched screen reports back,
 * pageData is patched in place and this activity's own result is set to RESULT_OK, so its caller
 * can see that something changed.
 */
package com.sysadex.sevennujoom.shop.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.base.BaseEventActivity;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.shop.bean.ExpressionListBean;
import com.sysadex.sevennujoom.shop.presenters.ExpressionDetailPresenter;
import com.sysadex.sevennujoom.shop.service.ExpressionDetailService;

import java.util.HashMap;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ExpressionDetailActivity extends BaseEventActivity {

    private ExpressionDetailPresenter presenter;
    private ExpressionDetailService service;
    private ExpressionListBean.ListBean pageData;

    public final ExpressionListBean.ListBean getPageData() {
        return pageData;
    }

    public final void setPageData(ExpressionListBean.ListBean listBean) {
        pageData = listBean;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            finish();
            return;
        }
        // The extra is cast to ExpressionListBean.ListBean; if it is absent the screen closes
        // before any layout or listeners are set up, so presenter stays unset.
        pageData = (ExpressionListBean.ListBean) getIntent().getSerializableExtra(EXTRA_FACE_DATA);
        if (pageData == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_expression_detail);
        toolbar.setTitle(R.string.detail_btn);
        presenter = new ExpressionDetailPresenter(this, mEventSender);
        service = new ExpressionDetailService(mEventSender);
        registerEventListeners(new EventListener[]{presenter, service});
    }

    @Override protected void onActivityResult(int requestCode, int resultCode,
            @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 100 with result 200, the expiry is read from newDeadlineTime (0 when
        // missing) and the auto-buy flag from is_auto_buy. Only a positive expiry stores it, marks
        // the item in use, sets autoPay to 1 or 0 from the flag and refreshes the UI. For example,
        // newDeadlineTime 0 still sets the result but leaves pageData unchanged.
        if (requestCode == 100) {
            if (resultCode == 200) {
                setResult(RESULT_OK);
                Long expiredTime = data == null ? null : data.getLongExtra("newDeadlineTime", 0);
                Boolean isAutoBuy = data == null ? null : data.getBooleanExtra("is_auto_buy",
                    false);
                if (expiredTime != null && expiredTime > 0) {
                    if (pageData != null) {
                        pageData.expiredTime = expiredTime;
                    }
                    if (pageData != null) {
                        pageData.inUse = 1;
                    }
                    if (pageData != null) {
                        pageData.autoPay = !isAutoBuy ? 0 : 1;
                    }
                    presenter.updateUiWhenBuySuccess();
                }
            } else if (resultCode == 202) {
                if (pageData != null) {
                    pageData.autoPay = 0;
                }
                setResult(RESULT_OK);
            }
        }
    }

    /**
     * Memoizes findViewById per id; a null result is looked up again on the next call.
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

    public void clearCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }


    public static final Companion Companion = new Companion();

    @NotNull public static final String EXTRA_FACE_DATA = "face_data";
    private HashMap viewCache;
    public static final class Companion {
        private Companion() {
        }
    }
}
