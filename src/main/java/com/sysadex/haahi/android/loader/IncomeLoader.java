/*
 * Fetches a host's income from the server and hands the results to a screen through one of two
 * callback interfaces. The two-argument constructor sends the month-income and reward requests at
 * once, and each is answered on its own through IncomeCallback. The three-argument constructor
 * sends a single request for one day through DailyIncomeCallback. A successful answer replaces the
 * matching list and calls the loaded method, after which the screen reads the list through a
 * getter. A null list or a request error calls the failed method instead.
 */
package com.sysadex.haahi.android.loader;

import android.content.Context;

import com.sysadex.sevennujoom.android.bean.HostDailyBean;
import com.sysadex.sevennujoom.android.bean.HostMonthBean;
import com.sysadex.sevennujoom.android.bean.HostReward;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.HostDailyParser;
import com.sysadex.sevennujoom.optimize.response.HostMonthParser;
import com.sysadex.sevennujoom.optimize.response.HostRewardParser;

import java.util.ArrayList;
import java.util.List;

public class IncomeLoader {
    /**
     * Only one of the two callbacks is set, depending on the constructor, and the other stays
     * null. Each request path uses only its own callback.
     */
    private DailyIncomeCallback dailyCallback;
    private IncomeCallback incomeCallback;

    /**
     * The lists start empty, and updates clear and refill them in place, so each getter keeps
     * returning the same list object.
     */
    List<HostMonthBean> monthBeans = new ArrayList<>();
    List<HostDailyBean> dailyBeans = new ArrayList<>();
    List<HostReward> rewards = new ArrayList<>();


    private Context context;


    public interface IncomeCallback {
        void onMonthIncomeLoaded();

        void onMonthIncomeFailed();

        void onRewardLoaded();

        void onRewardFailed();
    }

    public interface DailyIncomeCallback {
        void onDailyIncomeLoaded();

        void onDailyIncomeFailed();
    }


    public IncomeLoader(Context context, IncomeCallback incomeCallback) {
        this.context = context;
        this.incomeCallback = incomeCallback;

        // Requests go out from the constructor, so the caller must be ready for callbacks as soon
        // as it creates the loader.
        fetchIncomeData();
    }

    public IncomeLoader(Context context, DailyIncomeCallback dailyCallback, String day) {
        this.context = context;
        this.dailyCallback = dailyCallback;

        fetchDailyBeans(day);
    }

    private void fetchIncomeData() {
        ApiRequests.hostMonthIncome()
                .withParser(new HostMonthParser())
                .withCallback(new ModelCallback<HostMonthParser>() {
                    @Override
                    protected void onSuccess(HostMonthParser response) {
                        updateMonthBeans(response.hostMonths);
                    }

                    @Override
                    protected void onError() {
                        incomeCallback.onMonthIncomeFailed();
                    }
                });


        // The reward request is sent right after the month request without waiting for it, so
        // their callbacks may arrive in either order.
        ApiRequests.rewardInfo()
                .withParser(new HostRewardParser())
                .withCallback(new ModelCallback<HostRewardParser>() {
                    @Override
                    protected void onSuccess(HostRewardParser response) {
                        updateRewards(response.hostRewards);
                    }

                    @Override
                    protected void onError() {
                        incomeCallback.onRewardFailed();
                    }
                });
    }


    private void fetchDailyBeans(String day) {
        ApiRequests.hostDayIncome(day)
                .withParser(new HostDailyParser())
                .withCallback(new ModelCallback<HostDailyParser>() {
                    @Override
                    protected void onSuccess(HostDailyParser response) {
                        updateDailyBeans(response.hostDailies);
                    }

                    @Override
                    protected void onError() {
                        dailyCallback.onDailyIncomeFailed();
                    }
                });
    }


    private void updateMonthBeans(List<HostMonthBean> hostMonthBeans) {
        // A null list from the parser counts as a failure: the old entries are cleared and the
        // failed callback runs, so getMonthBeans then returns an empty list.
        if (hostMonthBeans != null) {
            monthBeans.clear();
            monthBeans.addAll(hostMonthBeans);

            incomeCallback.onMonthIncomeLoaded();
        } else {
            monthBeans.clear();

            incomeCallback.onMonthIncomeFailed();
        }
    }

    private void updateDailyBeans(List<HostDailyBean> hostDailyBeans) {
        // Same rule as for months: a null list clears the day records and reports failure through
        // the daily callback.
        if (hostDailyBeans != null) {
            dailyBeans.clear();
            dailyBeans.addAll(hostDailyBeans);

            dailyCallback.onDailyIncomeLoaded();
        } else {
            dailyBeans.clear();

            dailyCallback.onDailyIncomeFailed();
        }
    }


    private void updateRewards(List<HostReward> hostRewards) {
        if (hostRewards != null) {
            rewards.clear();
            rewards.addAll(hostRewards);

            incomeCallback.onRewardLoaded();
        } else {
            rewards.clear();

            incomeCallback.onRewardFailed();
        }
    }


    public HostDailyBean getFirstDailyBean() {
        // Returns the first record of the day's answer, or null when the answer held none.
        return dailyBeans != null && dailyBeans.size() > 0 ? dailyBeans.get(0) : null;
    }

    /**
     * Returns the loader's own list, not a copy.
     */
    public List<HostMonthBean> getMonthBeans() {
        return monthBeans;
    }

    public List<HostReward> getRewards() {
        return rewards;
    }

}
