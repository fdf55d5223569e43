/*
 * Pages must be created with newInstance, because onCreateView reads the tag from the arguments.
 * Selecting the page's tab fetches hosts from the server, while refresh and loadHosts take the
 * cached path. Either way the grid's onHostsLoaded gets the hosts, or null on error.
 */
package com.sysadex.sevennujoom.android.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sysadex.sevennujoom.android.bean.Level1Tag;
import com.sysadex.sevennujoom.android.models.Host;
import com.sysadex.sevennujoom.android.pk.PkCallback;
import com.sysadex.sevennujoom.android.servicies.TagCache;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.home.live.event.LiveTabSelectEvent;
import com.sysadex.sevennujoom.home.live.tabs.HomeTabFragment;

import java.util.List;

/**
 * A live tag page of the home tab strip: the host grid of HomeTabFragment for one Level1Tag. The
 * grid asks for hosts with a LiveTabSelectEvent (3102) on this page's event bus; they come from
 * TagCache, fresh from the server for such a request, cached for loadHosts.
 */
public class LiveTagFragment extends HomeFragment implements EventListener {

    private static final String KEY_LEVEL1_TAG = "level1Tag";

    private Level1Tag level1Tag;
    private HomeTabFragment tabView;

    public static LiveTagFragment newInstance(Level1Tag level1Tag) {
        LiveTagFragment fragment = new LiveTagFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_LEVEL1_TAG, level1Tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments returns null when the fragment was built with the plain constructor, and
        // this line then throws.
        level1Tag = (Level1Tag) getArguments().getSerializable(KEY_LEVEL1_TAG);
        // addEventListeners skips a listener already present, so a recreated view does not
        // register this fragment twice.
        addEventListeners(this);
        FrameLayout root = new FrameLayout(getActivity());
        // The grid posts through an EventSender on this fragment's eventBus, which is how its
        // events reach onEvent.
        tabView = new HomeTabFragment(getActivity(), level1Tag, new EventSender(eventBus));
        tabView.attachTo(root);
        return root;
    }

    @Override
    public void onEvent(ChatEvents.Event event) {
        // Events with code 3102 are cast to LiveTabSelectEvent, and deselection events are
        // ignored.
        if (event.getCode() == 3102 && ((LiveTabSelectEvent) event).selected) {
            requestHosts(true);
        }
    }

    public void loadHosts() {
        requestHosts(false);
    }

    @Override
    public void refresh() {
        // This override replaces HomeFragment.refresh, so refreshData is not called and a refresh
        // reads the cache.
        loadHosts();
    }

    private void requestHosts(boolean fromServer) {
        // Without a tag no request is made and the grid is never told.
        if (level1Tag == null) {
            return;
        }
        TagCache.getInstance().loadHosts(level1Tag.id, fromServer, new PkCallback<List<Host>>() {
            @Override
            public void onError(int taskId) {
                // tabView is null until onCreateView runs, so a result arriving before then is
                // dropped.
                if (tabView != null) {
                    tabView.onHostsLoaded(false, null);
                }
            }

            @Override
            public void onSuccess(long taskId, int status, List<Host> hosts) {
                if (tabView != null) {
                    tabView.onHostsLoaded(false, hosts);
                }
            }
        });
    }
}
