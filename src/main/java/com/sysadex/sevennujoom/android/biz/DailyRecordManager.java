/*
 * Keeps a comma-separated list of millisecond timestamps for the current user in preferences,
 * keyed by the user id plus "MC", and appends the current time only when no stored timestamp falls
 * on today's date. The recordedToday flag is separate: recordLoginTime resets it to false and only
 * setRecordedToday can set it.
 */
package com.sysadex.sevennujoom.android.biz;

import android.text.TextUtils;

import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.DateUtils;
import com.sysadex.sevennujoom.android.util.PrefsUtil;

/**
 * TO check the user is first in the day
 *
 */
public class DailyRecordManager {

    private static DailyRecordManager instance;

    boolean recordedToday;

    public DailyRecordManager() {

    }

    public static DailyRecordManager getInstance() {
        if (instance == null) {
            synchronized (DailyRecordManager.class) {
                if (instance == null) {
                    instance = new DailyRecordManager();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing when no user is signed in. Example: a stored "1000,2000" with neither on
     * today's date becomes "1000,2000,<now>"; if either is on today's date, preferences stay
     * unchanged.
     */
    public void recordLoginTime() {
        boolean has = false;
        recordedToday = false;

        if (MyApplication.getCurrentUser() != null) {
            String key = MyApplication.getCurrentUser().getUserId() + "MC";
            if (PrefsUtil.contains(MyApplication.appContext, key)) {
                String data = (String) PrefsUtil.get(MyApplication.appContext, key, "");

                // An existing but empty value is overwritten with the current time alone, so no
                // leading comma is written.
                if (TextUtils.isEmpty(data)) {
                    PrefsUtil.put(MyApplication.appContext, key, System.currentTimeMillis() + "");
                } else {
                    String[] times = data.split(",");

                    for (String time : times) {
                        // Long.valueOf throws NumberFormatException if a stored entry is not a
                        // number; the loop does not stop at the first match, but has can only
                        // become true.
                        if (DateUtils.isSameDay(Long.valueOf(time), System.currentTimeMillis())) {
                            has = true;
                        }
                    }

                    if (!has) {
                        data += "," + System.currentTimeMillis();
                        PrefsUtil.put(MyApplication.appContext, key, data);
                    }
                }
            } else {
                PrefsUtil.put(MyApplication.appContext, key, System.currentTimeMillis() + "");
            }
        }
    }

    public boolean isRecordedToday() {
        return recordedToday;
    }

    public void setRecordedToday(boolean recordedToday) {
        this.recordedToday = recordedToday;
    }
}
