/*
 * Builds the followed-rooms audio list: it inflates a layout holding a RecyclerView inside a
 * SwipeRefreshLayout and a loading bar, then fetches the favorite rooms as soon as it is
 * constructed. refreshRooms is the single entry point for loading, reached from the constructor, a
 * pull-to-refresh and the retry view. Each path ends in updateViews, which hides the loading bar,
 * stops the spinner and then either refreshes the adapter's rooms or sets a header view on it.
 * Clicks on the follow prompt are handed to AttentionListener.
 */
package com.sysadex.sevennujoom.home.audio.view;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities2.EmptyViewFactory;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.chat.ChatRequests;
import com.sysadex.sevennujoom.chat.jsonbean.AudioRoom;
import com.sysadex.sevennujoom.chat.room.parser.AudioRoomListParser;
import com.sysadex.sevennujoom.home.audio.adapter.AudioRoomListAdapter;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;

import java.util.ArrayList;
import java.util.List;

public class AttentionAudioView {

    private Activity activity;
    private AttentionListener listener;
    private View contentView;
    private View retryView;
    private View emptyFollowView;

    private ProgressBar loadingBar;
    private RecyclerView listView;
    private AudioRoomListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Replaced by the list from each successful response, which may be null; updateViews checks
     * for null before use.
     */
    private List<AudioRoom> rooms = new ArrayList<AudioRoom>();

    public AttentionAudioView(Activity activity, AttentionListener listener) {
        this.activity = activity;
        this.listener = listener;
        // initViews must run first, since refreshRooms, its callbacks and updateViews all use the
        // adapter, loading bar and refresh layout it creates.
        initViews();
        refreshRooms();
    }

    private void initViews() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_attention_audio_room, null);
        // Both header views are built once here and reused on every later update; the retry view
        // reloads on click.
        retryView = EmptyViewFactory.getInstance().createSimpleView(activity, 5, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshRooms();
            }
        });

        emptyFollowView = EmptyViewFactory.getInstance().createView(activity, 4, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.onFollowClick();
            }
        }, R.string.no_follow_voice_host);

        // The cast assumes the prompt's icon sits in a LinearLayout; the 55dp top margin is
        // converted to pixels for the current density.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((ImageView) emptyFollowView.findViewById(R.id.iv_follow_empty_icon)).getLayoutParams();
        params.setMargins(0, ScreenUtils.dipToPxTyped(55.0F), 0, 0);

        listView = (RecyclerView) contentView.findViewById(R.id.rv_layout_attention);
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.sl_layout_attention_refresh);
        refreshLayout.setColorSchemeResources(R.color.nav_select_text);

        loadingBar = (ProgressBar) contentView.findViewById(R.id.pb_layout_attention_view);

        listView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new AudioRoomListAdapter(activity);
        listView.setAdapter(adapter);

        // Starts visible and is hidden by the first updateViews call, whichever path leads to it.
        loadingBar.setVisibility(View.VISIBLE);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refreshRooms();
            }
        });
    }

    public View getView() {
        return contentView;
    }

    /**
     * A logged-out user skips the request and gets the follow prompt. Only parsedCode == 0 counts as
     * success. Any other code or a network error shows the retry header.
     */
    public void refreshRooms() {

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }

        // The logged-out path makes no request and goes straight to updateViews, which still stops
        // the spinner started above.
        if (MyApplication.isLoggedIn()) {
            ChatRequests.getFavoriteRooms().withParser(new AudioRoomListParser()).enqueue(new ModelCallback<AudioRoomListParser>() {
                @Override
                protected void onSuccess(AudioRoomListParser response) {
                    if (response.parsedCode == 0) {
                        // The field is replaced before updateViews reads it, so the adapter and
                        // updateViews see the same list.
                        rooms = response.rooms;
                        adapter.addRooms(rooms, false);
                        updateViews(false);
                    } else {
                        updateViews(true);
                    }
                }

                @Override
                protected void onError() {
                    updateViews(true);
                }
            });
        } else {
            updateViews(false);
        }
    }

    /**
     * Example, logged in: a success with one room whose roomId equals login value 1 calls setData
     * with that room and the follow prompt. Three rooms call notifyDataSetChanged, and zero or
     * null rooms show the follow prompt header. A failure shows the retry header whatever rooms
     * holds from earlier.
     */
    private void updateViews(boolean hasFailed) {
        if (loadingBar.getVisibility() == View.VISIBLE) {
            loadingBar.setVisibility(View.GONE);
        }

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        if (MyApplication.isLoggedIn()) {
            if (hasFailed) {
                adapter.setHeaderView(retryView);
            } else if (rooms != null && rooms.size() > 0) {
                if (rooms.size() == 1 && MyApplication.getLoginInfo(1).equals(rooms.get(0).roomId)) {
                    adapter.setData(rooms.get(0), emptyFollowView);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                adapter.setHeaderView(emptyFollowView);
            }
        } else {
            adapter.setHeaderView(emptyFollowView);
        }
    }

    public interface AttentionListener {
        void onFollowClick();
    }

}
