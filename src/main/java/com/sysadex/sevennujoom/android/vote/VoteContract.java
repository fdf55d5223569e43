/*
 * Pairs the vote view with its presenter. The view owns the activity data and timing, and the
 * presenter renders them and calls back through the view it receives in attachView.
 */
package com.sysadex.sevennujoom.android.vote;

import com.sysadex.sevennujoom.android.bean.ActivitiesList;
import com.sysadex.sevennujoom.android.bean.SingleActivitiesData;

public interface VoteContract {
    interface ActivityView extends BaseView {

        void showActivitiesList(ActivitiesList activitiesList);

        void loadActivity(boolean reload);

        /**
         * 投票结果
         */
        void showVoteResult(int type, int acid, int roomId);

        void reloadActivity(int type, int acid, int roomId);

        void loadIfMissing();
    }

    interface ActivityPresenter extends BasePresenter<ActivityView> {

        /**
         * Called on each one-second tick while state 2 runs; updatePendingCountdown is the state 1
         * counterpart.
         */
        void updateRunningCountdown(long time);

        void bindActivity(SingleActivitiesData data);

        void updatePendingCountdown(long time);

        void rebindActivity(SingleActivitiesData data);

        void refreshDialog();
    }
}
