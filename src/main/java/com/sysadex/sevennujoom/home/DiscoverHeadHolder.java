/*
 * Builds the discover header from layout_discover_head and serves as the single click listener for
 * its ranking, guild and mall tiles. createView must run before any click arrives, since it
 * attaches this listener to each tile. onClick then routes by view id, starting the matching
 * screen and logging an analytics event for it.
 */
package com.sysadex.sevennujoom.home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.RankActivity;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.ExplorePageEvents;
import com.sysadex.sevennujoom.android.events.EntertainmentPageEvents;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.shop.activities.ShopActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class DiscoverHeadHolder implements View.OnClickListener {

    public Context context;
    /**
     * Set only in createView; they are null until that has run.
     */
    private View rankingView;
    private View guildView;

    public DiscoverHeadHolder(Context context) {
        this.context = context;
    }

    public View createView() {
        // No parent is passed, so the caller must add the returned view to its own hierarchy.
        View view = LayoutInflater.from(context).inflate(
                R.layout.layout_discover_head, null);
        rankingView = view.findViewById(R.id.fl_discover_ranking);
        rankingView.setOnClickListener(this);
        guildView = view.findViewById(R.id.fl_discover_guild);
        guildView.setOnClickListener(this);
        view.findViewById(R.id.fl_discover_mall).setOnClickListener(this);
        return view;

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The click is reported to the GrowingIO agent before it is routed.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.fl_discover_ranking:
                Intent intent = new Intent(context, RankActivity.class);
                context.startActivity(intent);
                ExplorePageEvents.clickRank();
                break;
            case R.id.fl_discover_guild:
                // A user whose family id is above 0 opens that union's detail; a null user, a null
                // familyInfo or an id of 0 or below opens the union list instead, and the guild
                // event is logged in both cases.
                if (MyApplication.getCurrentUser() != null && MyApplication.getCurrentUser().familyInfo != null &&
                        MyApplication.getCurrentUser().familyInfo.getFamilyId() > 0) {
                    IntentLauncher.openUnionDetail(context, MyApplication.getCurrentUser().familyInfo.getFamilyId());
                } else {
                    IntentLauncher.openUnionList(context);
                }
                ExplorePageEvents.clickGuild();
                break;
            case R.id.fl_discover_mall:
                // Unlike the other tiles, the mall event is logged before the activity starts.
                EntertainmentPageEvents.clickMall();
                context.startActivity(new Intent(context, ShopActivity.class));
                break;
        }
    }

}
