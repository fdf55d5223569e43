package com.sysadex.sevennujoom.shortvideo.base;

/**
 * The count-down the union screens start.
 */
public abstract class PauseAbleCountDownTimer extends CountDownTimer2 {

    public PauseAbleCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
