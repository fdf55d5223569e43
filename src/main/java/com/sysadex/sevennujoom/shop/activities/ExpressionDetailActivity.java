package com.sysadex.sevennujoom.shop.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.base.BaseEventActivity;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.shop.bean.ExpressionListBean;
import com.sysadex.sevennujoom.shop.presenters.ExpressionDetailPresenter;
import com.sysadex.sevennujoom.shop.service.ExpressionDetailService;

import java.util.HashMap;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(k = 1, mv = {1, 1, 11}, bv = {1, 0, 2}, d1 = "\0>\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\0 \u00172\u00020\u0001:\u0001\u0017B\u0005\u00a2\u0006\u0002\u0010\u0002J\"\u0010\r\u001a\u00020\u000e2\u0006\u0010\u000f\u001a\u00020\u00102\u0006\u0010\u0011\u001a\u00020\u00102\b\u0010\u0012\u001a\u0004\u0018\u00010\u0013H\u0014J\u0012\u0010\u0014\u001a\u00020\u000e2\b\u0010\u0015\u001a\u0004\u0018\u00010\u0016H\u0016R\u001c\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\bR\u000e\u0010\t\u001a\u00020\nX\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\fX\u0082.\u00a2\u0006\u0002\n\0\u00a8\u0006\u0018", d2 = {"Lcom/sysadex/sevennujoom/shop/activities/ExpressionDetailActivity;", "Lcom/sysadex/sevennujoom/base/BaseEventActivity;", "()V", "pageData", "Lcom/sysadex/sevennujoom/shop/bean/ExpressionListBean$ListBean;", "getPageData", "()Lcom/sysadex/sevennujoom/shop/bean/ExpressionListBean$ListBean;", "setPageData", "(Lcom/sysadex/sevennujoom/shop/bean/ExpressionListBean$ListBean;)V", "presenter", "Lcom/sysadex/sevennujoom/shop/presenters/ExpressionDetailPresenter;", "service", "Lcom/sysadex/sevennujoom/shop/service/ExpressionDetailService;", "onActivityResult", "", "requestCode", "", "resultCode", "data", "Landroid/content/Intent;", "onCreate", "savedInstanceState", "Landroid/os/Bundle;", "Companion", "7Nujoom_haahi_googleRelease"})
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
        pageData = (ExpressionListBean.ListBean) getIntent().getSerializableExtra(EXTRA_FACE_DATA);
        if (pageData == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_expression_detail);
        toolbar.setTitle(R.string.detail_btn);
        EventSender eventSender = mEventSender;
        presenter = new ExpressionDetailPresenter(this, eventSender);
        EventSender eventSender1 = mEventSender;
        service = new ExpressionDetailService(eventSender1);
        registerEventListeners(new EventListener[]{presenter, service});
    }

    @Override protected void onActivityResult(int requestCode, int resultCode,
            @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int ci = 1;
        if (requestCode == 100) {
            if (resultCode == 200) {
                setResult(-1);
                Long expiredTime = data == null ? null : data.getLongExtra("newDeadlineTime", 0);
                Boolean isAutoBuy = data == null ? null : data.getBooleanExtra("is_auto_buy",
                    false);
                if (expiredTime != null && expiredTime > 0) {
                    if (pageData != null) {
                        pageData.expiredTime = expiredTime;
                    }
                    if (pageData != null) {
                        pageData.inUse = ci;
                    }
                    if (pageData != null) {
                        pageData.autoPay = !isAutoBuy ? 0 : ci;
                    }
                    presenter.refresh();
                }
            } else if (resultCode == 202) {
                if (pageData != null) {
                    pageData.autoPay = 0;
                }
                setResult(-1);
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


    public static final Companion Companion = new Companion();

    @NotNull public static final String EXTRA_FACE_DATA = "face_data";
    private HashMap viewCache;
    @Metadata(k = 1, mv = {1, 1, 11}, bv = {1, 0, 2}, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005", d2 = {"Lcom/sysadex/sevennujoom/shop/activities/ExpressionDetailActivity$Companion;", "", "()V", "FACE_DATA", "", "7Nujoom_haahi_googleRelease"})
    public static final class Companion {
        private Companion() {
        }
    }
}
