/*
 * Loads a room's activities and builds a vote screen for vote-type entries. loadActivities first
 * passes a locally built type-3 entry to handleActivity, then requests the room's list and sends
 * each returned entry down the same path. The host must be set before loading. Handler, view and
 * activity are handed to the vote screen when it is first built, so they should be set beforehand.
 * bindData and the lifecycle methods do nothing.
 */
package com.sysadex.sevennujoom.android.activities2;

import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.sysadex.sevennujoom.android.bean.ActivitiesList;
import com.sysadex.sevennujoom.android.models.Host;
import com.sysadex.sevennujoom.android.vote.VoteActivityScreen;
import com.sysadex.sevennujoom.android.vote.VoteContract;
import com.sysadex.sevennujoom.android.vote.VotePanel;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.response.ActivitiesListParser;

import java.util.List;

public class ActivityPresenterImpl implements ActivityPresenter {

    Host host;

    Handler handler;

    GiftBagPanel view;

    VoteContract.ActivityView activityPresenter;

    AppCompatActivity activity;

    public ActivityPresenterImpl(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setHost(Host host) {
        this.host = host;
    }

    @Override
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void setView(GiftBagPanel view) {
        this.view = view;
    }

    @Override
    public void bindData(Object data) {

    }

    @Override
    public void loadActivities() {
        if (host != null) {
            // The local type-3 entry is handled before the request, so the vote screen exists
            // whatever the request returns; type-3 entries from the server then only reach
            // loadIfMissing.
            ActivitiesList list = new ActivitiesList();
            list.acId = 1;
            list.acType = 3;
            handleActivity(list);
            ActivityListLoader.load(host.getRoomId(), new ModelCallback<ActivitiesListParser>() {
                @Override
                protected void onSuccess(ActivitiesListParser parser) {
                    // A null or empty list leaves only the screen built from the local entry.
                    List<ActivitiesList> activities = parser.rankList;
                    if (activities != null && activities.size() > 0) {
                        for (ActivitiesList activitiesList : activities) {
                            handleActivity(activitiesList);
                        }
                    }
                }

                @Override
                protected void onError() {

                }
            });
        } else {
            // Loading without a host fails at once instead of requesting with no room id.
            throw new RuntimeException("you must give a broadcaster info");
        }
    }

    public void handleActivity(ActivitiesList list) {
        // Only acType 3 is acted on; every other type is ignored.
        switch (list.acType) {
            case 3: // vote activity
                // The vote screen is built once and shows its list only when it is created. Later
                // type-3 entries only call loadIfMissing() again, so their list is not shown.
                if (activityPresenter == null) {
                    activityPresenter = new VoteActivityScreen(new VotePanel(activity), view, handler, host);
                    activityPresenter.showActivitiesList(list);
                }
                activityPresenter.loadIfMissing();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onCreate() {

    }

}
