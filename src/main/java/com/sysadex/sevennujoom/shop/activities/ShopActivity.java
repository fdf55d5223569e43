/*
 * Shows the shop menu screen: onCreate inflates the layout and wires six tiles, each of which
 * makes a MallEvents call and then opens its own screen. A month-card red dot follows
 * DailyRecordManager's today flag. onResume shows the dot while the flag is unset and hides it
 * once set, the month-card tile sets the flag before opening MonthlyCardActivity, and event code
 * 3705 shows the dot again. Views are reached through findCachedView, so repeated lookups of a
 * found id hit the map instead of the view tree.
 */
package com.sysadex.sevennujoom.shop.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.biz.DailyRecordManager;
import com.sysadex.sevennujoom.android.events.MallEvents;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.base.BaseEventActivity;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ShopActivity extends BaseEventActivity implements EventListener {
    /**
     * Id-to-view map behind findCachedView; null until the first lookup creates it.
     */
    private HashMap _$_findViewCache;

    @Override
    protected int getTitleTextResId() {
        return R.string.usercenter_shop;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        // Must follow setContentView: before the layout is set, findCachedView gets null and
        // setting a listener on it would throw a null pointer exception.
        initClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so coming back from MonthlyCardActivity
        // (whose tile sets the flag) hides the dot without recreating the screen.
        if (!DailyRecordManager.getInstance().isRecordedToday()) {
            View v_red_dot_month_card = findCachedView(R.id.v_red_dot_month_card);
            // Throws at once, naming the view, if the layout has no such id, instead of failing
            // later on a bare null pointer.
            Intrinsics.checkExpressionValueIsNotNull(v_red_dot_month_card, "v_red_dot_month_card");
            v_red_dot_month_card.setVisibility(View.VISIBLE);
            return;
        }
        // Flag already set today: hide the dot; GONE also gives up its layout space.
        View v_red_dot_month_card = findCachedView(R.id.v_red_dot_month_card);
        Intrinsics.checkExpressionValueIsNotNull(v_red_dot_month_card, "v_red_dot_month_card");
        v_red_dot_month_card.setVisibility(View.GONE);
    }

    /**
     * Every tile keeps the same order: VdsAgent, then a MallEvents call, then navigation. VIP and
     * garage open through IntentLauncher, and the other four start an activity of this package
     * directly. The layout must already be set when this is called.
     */
    public final void initClickListeners() {
        ((RelativeLayout) findCachedView(R.id.rl_shop_vip)).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public final void onClick(View view) {
                VdsAgent.onClick(this, view);
                MallEvents.openVip();
                IntentLauncher.openMyVip(ShopActivity.this);
            }
        });
        ((RelativeLayout) findCachedView(R.id.rl_shop_garage)).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public final void onClick(View view) {
                VdsAgent.onClick(this, view);
                MallEvents.openGarage();
                IntentLauncher.openGarage(ShopActivity.this);
            }
        });
        ((RelativeLayout) findCachedView(R.id.rl_shop_headgear)).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public final void onClick(View view) {
                VdsAgent.onClick(this, view);
                MallEvents.openHeadgear();
                ShopActivity.this.startActivity(new Intent(ShopActivity.this, HeadgearShopActivity.class));
            }
        });
        ((RelativeLayout) findCachedView(R.id.rl_shop_emoji)).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public final void onClick(View view) {
                VdsAgent.onClick(this, view);
                MallEvents.openEmoticon();
                ShopActivity.this.startActivity(new Intent(ShopActivity.this, ExpressionListActivity.class));
            }
        });
        ((RelativeLayout) findCachedView(R.id.rl_shop_card_bg)).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public final void onClick(View view) {
                VdsAgent.onClick(this, view);
                MallEvents.openDataCard();
                ShopActivity.this.startActivity(new Intent(ShopActivity.this, CardBgListActivity.class));
            }
        });
        ((RelativeLayout) findCachedView(R.id.rl_shop_month_card)).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public final void onClick(View view) {
                VdsAgent.onClick(this, view);
                MallEvents.openMonthCard();
                // Set before MonthlyCardActivity starts so that the next onResume of this screen
                // finds the flag and hides the red dot.
                DailyRecordManager.getInstance().setRecordedToday(true);
                ShopActivity.this.startActivity(new Intent(ShopActivity.this, MonthlyCardActivity.class));
            }
        });
    }

    @Override
    public void onEvent(@NotNull ChatEvents.Event event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        // Only code 3705 is acted on and every other code is ignored. Unlike onResume, this path
        // can only show the dot, never hide it.
        switch (event.getCode()) {
            case 3705:
                // Show the monthly card red dot
                View v_red_dot_month_card = findCachedView(R.id.v_red_dot_month_card);
                Intrinsics.checkExpressionValueIsNotNull(v_red_dot_month_card, "v_red_dot_month_card");
                v_red_dot_month_card.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
    }

    // Looks up a view by id, caching the result
    public View findCachedView(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        // A null from findViewById is stored as well, but get returns null for it again, so the id
        // is searched anew on the next call.
        if (view == null) {
            view = findViewById(id);
            this._$_findViewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    /**
     * Makes later findCachedView calls search the view tree again; without this, entries would
     * keep pointing at views from an earlier content view. Does nothing if no lookup has happened
     * yet.
     */
    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }
}
