/*
 * Shows a horizontal list of users inside the LiveShow screen and opens a user card when one is
 * tapped. The constructor finds the RecyclerView and attaches the adapter. loadOnlineList requests
 * ApiRequests.waitAreaList for the current liveId and passes the parsed waitList to the adapter.
 * setLiveId only changes which id the next load sends; it does not reload.
 */
package com.sysadex.sevennujoom.union.views;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.bean.RoomUser;
import com.sysadex.sevennujoom.chat.chat.adapter.OnlineWaitListAdapter;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.OnlineWaitListParser;

public class OnlineWaitListPanel {

    private LiveShow liveShow;
    private OnlineWaitListAdapter adapter;
    private RecyclerView recyclerView;
    private  int liveId;
    public OnlineWaitListPanel(LiveShow liveShow,int liveId) {
        this.liveShow = liveShow;
        // The view lookup goes through liveShow, so liveShow has to be assigned before this call.
        // The method does not read liveId.
        setupRecyclerView();
        this.liveId = liveId;

    }

    private void setupRecyclerView(){
            recyclerView = (RecyclerView) liveShow.findViewById(R.id.recycler_view_online_list);
            recyclerView.setLayoutManager(new LinearLayoutManager(liveShow,LinearLayoutManager.HORIZONTAL,false));
            // The adapter and its click listener are built only once, so a second setup call
            // reuses them.
            if (null == adapter) {
                adapter = new OnlineWaitListAdapter(101);
                adapter.setOnItemClickListener((bean, position) -> {
                    // Only the user id is filled in. The tapped bean's numeric userId is turned
                    // into the string that RoomUser holds.
                    RoomUser user = new RoomUser();
                    user.setUserId(String.valueOf(bean.userId));
                    liveShow.showUserCard(null, user, false);
                });
            }
            recyclerView.setAdapter(adapter);
    }

    public void loadOnlineList(){
        synchronized (new Object()){
            // Success hands the parser to onOnlineListLoaded. onError is empty, so a failed
            // request leaves the current list on screen.
            ApiRequests.waitAreaList(liveId, 1).tag("fission_live").parser(new OnlineWaitListParser()).execute(new ModelCallback<OnlineWaitListParser>() {
                @Override
                protected void onSuccess(OnlineWaitListParser result) {
                    onOnlineListLoaded(result);
                }

                @Override
                protected void onError() {
                }
            });
        }


    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    /**
     * The adapter is never null here because the constructor always creates it before any load can
     * run.
     */
    private void onOnlineListLoaded(OnlineWaitListParser parser){
        adapter.setData(parser.waitList);
    }
}
