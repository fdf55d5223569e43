/*
 * Holds the current voting activity and drives it through its phases on the given Handler. Once
 * data is applied, a task runs every second, subtracts 1000 ms from remainingTime and moves
 * acState from 1 (pending) to 2 (running) to 3 (ended). Each tick reports the remaining time to
 * the presenter, which renders it. Each phase change reloads the activity through refreshView. The
 * constructor attaches this object to the presenter, so the presenter can call back with
 * loadActivity. The countdown task, the timing fields and timerRunning are shared by every method
 * here.
 */
package com.sysadex.sevennujoom.android.vote;

import android.os.Handler;
import android.text.format.DateUtils;

import com.sysadex.sevennujoom.android.activities2.GiftBagPanel;
import com.sysadex.sevennujoom.android.bean.ActivitiesInfo;
import com.sysadex.sevennujoom.android.bean.ActivitiesList;
import com.sysadex.sevennujoom.android.bean.ActivitiesRank;
import com.sysadex.sevennujoom.android.bean.SingleActivitiesData;
import com.sysadex.sevennujoom.android.models.Host;
import com.sysadex.sevennujoom.chat.b.IntParser;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.response.PkConfigResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class VoteActivityScreen implements VoteContract.ActivityView {

    ActivitiesList activitiesList;
    SingleActivitiesData activityData;

    GiftBagPanel voteService;
    Handler handler;

    VoteContract.ActivityPresenter presenter;
    VoteRankApi voteApi;
    int roomId;

    /**
     * Milliseconds left in the current phase. applyActivity seeds it from activityData.time, each
     * tick lowers it by 1000, and the pending-to-running switch resets it to endTime minus
     * startTime.
     */
    long remainingTime;

    long startTime, endTime, showStartTime, showEndTime, activeStartTime;

    /**
     * Guards against posting countdownTask twice. startCountdown posts only while this is false,
     * and the task reposts itself only while it is true, so stopCountdown ends the loop after the
     * current run.
     */
    boolean timerRunning=false;

    Host host;

    public VoteActivityScreen(VoteContract.ActivityPresenter presenter, GiftBagPanel voteService, Handler handler, Host host) {
        this.presenter = presenter;
        this.presenter.attachView(this);
        this.voteService = voteService;
        this.handler = handler;
        this.host = host;

        // A room id of 0 falls back to the value parsed from host.getSurfing().
        roomId = host.getRoomId() == 0 ? IntParser.parseInt(host.getSurfing()) : host.getRoomId();

        voteApi = new VoteRankApi();
    }

    @Override
    public void showActivitiesList(ActivitiesList activitiesList) {
        this.activitiesList = activitiesList;
    }

    private void updateActivityState(){
        int state = activityData.acState;

        switch (state){
            case 1:  //未开始
                // The phase changes only once remainingTime drops below zero, not at zero. A value
                // of 2500 ms ticks to 1500, then 500, then -500, and only that third tick starts
                // the running phase.
                if (remainingTime < 0){
                    activeStartTime = activityData.startTime;
                    activityData.acState = 2;
                    // The running phase lasts endTime minus startTime, counted from the end of the
                    // pending phase.
                    remainingTime = activityData.endTime - activeStartTime;

                    presenter.updateRunningCountdown(remainingTime);

                    refreshView();
                }else {
                    presenter.updatePendingCountdown(remainingTime);
                }
                break;
            case 2:  //进行中
                if (remainingTime < 0){
                    // Order matters here. stopCountdown clears timerRunning so the current tick
                    // won't repost, and the recursive updateActivityState then runs the ended
                    // branch for state 3.
                    activityData.acState = 3;

                    stopCountdown();

                    updateActivityState();

                    // refreshView reloads through applyActivity, which replaces activityData and
                    // calls startCountdown again. When activitiesList is set, the gift id below is
                    // read from the reloaded data.
                    refreshView();

                    if (voteService != null){
                        voteService.loadStoreGifts(activityData.gifiId);
                    }

                }else {
                    presenter.updateRunningCountdown(remainingTime);
                }
                break;
            case 3: //已结束
                presenter.refreshDialog();

                if (voteService != null) {
                    voteService.onEmptyAction();
                }

                presenter.refreshDialog();

                if (voteService!=null){
                    voteService.onEmptyAction();
                }
                break;
        }
    }

    @Override
    public void refreshView() {
        if (activitiesList!=null){
            reloadActivity(activitiesList.acType, activitiesList.acId, roomId);
        }
    }

    @Override
    public void initView() {

    }

    /**
     * Each run lowers remainingTime by one second before evaluating the state, so the first value
     * reported after startCountdown is one second below the applied time.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            remainingTime = remainingTime - DateUtils.SECOND_IN_MILLIS;

            updateActivityState();

            if (timerRunning){
                handler.postDelayed(this, DateUtils.SECOND_IN_MILLIS);
            }
        }
    };


    private void stopCountdown() {
        if (timerRunning) {
            timerRunning = false;
            handler.removeCallbacks(countdownTask);
        }
    }

    private void startCountdown(){
        if (!timerRunning){
            timerRunning = true;
            handler.postDelayed(countdownTask, DateUtils.SECOND_IN_MILLIS);
        }
    }

    @Override
    public void showVoteResult(int type, int acid, int roomId) {
        // The roomId argument is sent, not the field. A non-null response reloads with fixed type
        // 2 and acid 3, and a failed request changes nothing.
        voteApi.fetchRankList(roomId, new ModelCallback<PkConfigResponseHandler>() {
            @Override
            protected void onSuccess(PkConfigResponseHandler data) {
                if (data!=null){
                    reloadActivity(2, 3, roomId);
                }
            }

            @Override
            protected void onError() { }
        });
    }

    @Override
    public void reloadActivity(int type, int acid, int roomId) {
        // The arguments are not read. Every reload applies freshly built data with show false, so
        // rebindActivity is skipped.
        applyActivity(buildMockData(), false);
    }

    @Override
    public void loadActivity(boolean show) {
        applyActivity(buildMockData(), show);
    }

    /**
     * Copies the timing fields before handing the data to the presenter, then starts the
     * countdown. If the timer is already running, startCountdown does nothing, so re-applying only
     * resets remainingTime and the existing loop keeps its pace.
     */
    private void applyActivity(SingleActivitiesData activityData, boolean show) {
        this.activityData = activityData;
        remainingTime = activityData.time;
        showStartTime = activityData.showStartTime;
        startTime = activityData.startTime;
        endTime = activityData.endTime;
        showEndTime = activityData.showEndTime;
        presenter.bindActivity(activityData);
        if (show) {
            presenter.rebindActivity(activityData);
        }
        startCountdown();
    }

    /**
     * Builds a fixed activity: a title and description plus four ranks with gift ids 260 to 263
     * and counts 0, 100, 42 and 63. The second count, 21, is overwritten to 100 in the switch.
     * acState and the times are not assigned here.
     */
    private SingleActivitiesData buildMockData() {
        SingleActivitiesData data = new SingleActivitiesData();

        ActivitiesInfo info = new ActivitiesInfo();
        info.backPic = "jp";
        info.description = "我是内容";
        info.title = "我是标题";

        List<ActivitiesRank> rankList = new ArrayList<>();

        for (int i = 0; i < 4; i++) {
            ActivitiesRank rank = new ActivitiesRank();
            rank.giftId = 260+i;
            rank.name = "我是" + i;
            rank.num = i*20+i;

            switch (i){
                case 0: rank.giftPic = "show/image/v3/gift/1484539252952.png"; break;
                case 1: rank.giftPic = "show/image/v3/gift/1484539444017.png"; rank.num=100; break;
                case 2: rank.giftPic = "show/image/v3/gift/1484540706374.png"; break;
                case 3: rank.giftPic = "show/image/v3/gift/1484540994777.png"; break;
                default: rank.giftPic = "show/image/v3/gift/1484541295053.png"; break;
            }

            rankList.add(rank);
        }

        info.rank = rankList;
        data.info = info;
        return data;
    }

    @Override
    public void loadIfMissing() {
        if (this!=null){
            // Reloads only when nothing has been applied yet, and only if activitiesList was
            // provided.
            if (activityData==null){
                refreshView();
            }
        }
    }
}
