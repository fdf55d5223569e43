/*
 * Shows the rooms the logged-in user follows in a pull-to-refresh list, switching between a
 * spinner, the room list, a retry view and an empty view. The constructor builds the views and
 * starts the first load, and refresh, the swipe gesture and the retry view all reload through
 * loadRooms. loadRooms either requests favourite rooms from ChatRequests or, when logged out, goes
 * straight to updateView. updateView hides the spinner, stops the swipe indicator and gives the
 * adapter either the rooms or one of the two placeholder views. Tapping the empty view asks the
 * listener to switch to the voice tab.
 */
package com.sysadex.sevennujoom.home.attention;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities2.EmptyViewFactory;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.chat.ChatRequests;
import com.sysadex.sevennujoom.chat.jsonbean.AudioRoom;
import com.sysadex.sevennujoom.chat.room.parser.AudioRoomListParser;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class AudioAttentionView implements AttentionView {

    private Activity          activity;
    private RecyclerView      recyclerView;
    /**
     * Starts as the same list object the adapter holds, so the adapter's setEmptyView clears it in
     * place. A successful load replaces this reference with the parsed list, which reaches the
     * adapter only when it is non-empty.
     */
    private List<AudioRoom> rooms = new ArrayList<AudioRoom>();
    private OnTabSelectListener listener;
    private View emptyView, retryView, rootView;
    private AudioRoomAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar progressBar;

    /**
     * initViews must run before loadRooms, because updateView reads progressBar and adapter.
     */
    public AudioAttentionView(Activity activity) {
        this.activity = activity;
        initViews();
        loadRooms();
    }

    @Override
    public void refresh() {
        loadRooms();
    }

    @Override
    public void setListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        // Inflated without a parent; the caller attaches it after fetching it through getView.
        rootView = LayoutInflater.from(activity).inflate(R.layout.layout_attention_live, null);
        // Placeholder shown by updateView after a failed load or a non-zero parsed code; tapping
        // it runs the whole load again.
        retryView = EmptyViewFactory.getInstance().createSimpleView(activity, 5, new View
                .OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                loadRooms();
            }
        });
        // Placeholder shown when logged out or when nothing is followed; tapping it asks the
        // listener, if one is set, to open the voice tab.
        emptyView = EmptyViewFactory.getInstance().createView(
                activity, 4, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (listener != null) {
                            listener.onTabSelected(OnTabSelectListener.TYPE_VOICE);
                        }
                    }
                }, R.string.no_follow_voice_host
        );
        recyclerView = rootView.findViewById(R.id.rv_layout_attention);
        refreshLayout = rootView.findViewById(R.id.sl_layout_attention_refresh);
        refreshLayout.setColorSchemeResources(R.color.nav_select_text);
        progressBar = rootView.findViewById(R.id.pb_layout_attention_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new AudioRoomAdapter(activity, rooms);
        recyclerView.setAdapter(adapter);
        // Visible only until the first updateView call hides it; later reloads do not show it
        // again and rely on the swipe indicator instead.
        progressBar.setVisibility(View.VISIBLE);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadRooms();
            }

        });
    }

    @Override
    public View getView() {
        return rootView;
    }


    /**
     * Logged-out users skip the request and get the empty view at once. Each callback path ends in
     * updateView, so the spinner and the swipe indicator are always cleared whatever the outcome.
     */
    public void loadRooms() {
        if (MyApplication.isLoggedIn()) {
            ChatRequests.getFavoriteRooms().parseWith(new AudioRoomListParser())
                    .execute(new ModelCallback<AudioRoomListParser>() {
                        @Override
                        protected void onSuccess(AudioRoomListParser parser) {
                            // Only parsedCode == 0 counts as success. Any other code shows the retry
                            // view, as a network error does.
                            if (parser.parsedCode == 0) {
                                // Replaces the field instead of copying into the old list; the
                                // adapter sees the new list only through setRooms in updateView.
                                rooms = parser.rooms;
                                updateView(false);
                            } else {
                                updateView(true);
                            }
                        }

                        @Override
                        protected void onError() {
                            updateView(true);
                        }
                    });
        } else {
            updateView(false);
        }
    }

    /**
     * Login is checked again here, so a session that ends while the request is running still gets
     * the empty view. Example: logged in with no error and 3 parsed rooms leads to setRooms; 0
     * rooms or a null list leads to emptyView; an error leads to retryView.
     */
    private void updateView(boolean error) {
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        if (MyApplication.isLoggedIn()) {
            if (error) {
                adapter.setEmptyView(retryView);
            } else if (rooms != null && rooms.size() > 0) {
                adapter.setRooms(rooms);
            } else {
                adapter.setEmptyView(emptyView);
            }
        } else {
            adapter.setEmptyView(emptyView);
        }
    }
}
