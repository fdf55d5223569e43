/*
 * Shows a family's donor ranking in a list, with an empty view and a failure view that can each
 * take the list's place. initView sets up the list and sends the first request through the shared
 * EventSender. The reply comes back from outside through setData or showFailedView, and each of
 * them decides which of the three views is visible. Tapping the empty view or the failure view
 * sends the same request again, so the user can retry from either state.
 */
package com.sysadex.sevennujoom.union.union.views;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.union.union.activities.UnionDonateRankActivity;
import com.sysadex.sevennujoom.union.union.adapters.DonateRankAdapter;
import com.sysadex.sevennujoom.union.union.event.UnionDonateEvent;
import com.sysadex.sevennujoom.union.union.uibean.DonateRankBean;

/**
 * The family's donors, most first.
 */
public class UnionDonateRankView {

    private final UnionDonateRankActivity activity;
    private final EventSender eventSender;
    private final RecyclerView recyclerView;
    private final LinearLayout emptyLayout;
    private final LinearLayout loadFailure;
    /**
     * Made once with the view and kept; setData only swaps its items.
     */
    private final DonateRankAdapter adapter = new DonateRankAdapter();

    public UnionDonateRankView(UnionDonateRankActivity activity, View rootView, EventSender eventSender) {
        this.activity = activity;
        this.eventSender = eventSender;
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_union_list_empty);
        loadFailure = (LinearLayout) rootView.findViewById(R.id.ll_load_failure);
    }

    /**
     * Sets up the list and asks for the donors.
     */
    public void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // One listener serves both the empty layout and the failure layout, since a retry from
        // either one just repeats load().
        View.OnClickListener reload = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        };
        emptyLayout.setOnClickListener(reload);
        loadFailure.setOnClickListener(reload);
        load();
    }

    private void load() {
        // The family id is read from the activity on each call rather than stored here.
        eventSender.sendEvent(new UnionDonateEvent(activity.getUnionId(), 3634));
    }

    public void setData(DonateRankBean rank) {
        // A null bean, a null dr and an empty dr all count as empty; for example, a reply whose dr
        // has zero entries hides the list and shows the empty layout.
        boolean empty = rank == null || rank.dr == null || rank.dr.isEmpty();
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        // Every reply hides the failure view, so a retry that succeeds clears the earlier failure.
        loadFailure.setVisibility(View.GONE);
        // The adapter gets null instead of rank.dr when the result is empty, because rank or
        // rank.dr may itself be null.
        adapter.setItems(empty ? null : rank.dr);
    }

    /**
     * Hides both other views so that only the retry target is visible.
     */
    public void showFailedView() {
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        loadFailure.setVisibility(View.VISIBLE);
    }
}
