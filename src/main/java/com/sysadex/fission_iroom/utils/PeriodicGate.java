/*
 * Counts calls to tick. reset restarts the count, so the next tick opens again.
 */
package com.sysadex.fission_iroom.utils;

/**
 * Opens on the first tick of every period.
 */
public class PeriodicGate {

    private final int period;
    private int count;

    public PeriodicGate(int period) {
        this.period = period;
        count = 0;
    }

    /**
     * With period 3, ticks return true, false, false, true, and so on; a period of 0 throws
     * ArithmeticException.
     */
    public boolean tick() {
        count += 1;
        return (count - 1) % period == 0;
    }

    public void reset() {
        count = 0;
    }

    public int getCount() {
        return count;
    }
}
