package com.sysadex.sevennujoom.shortvideo.base;

import android.os.CountDownTimer;

/**
 * A count-down of millisInFuture that calls onTick every countDownInterval and onFinish at the
 * end, on the thread that started it.
 */
public abstract class CountDownTimer2 extends CountDownTimer {

    public CountDownTimer2(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
