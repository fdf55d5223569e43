package com.sysadex.fission_iroom.data;

import com.sysadex.fission_iroom.api.Logger;

import java.util.Map;
import java.util.TreeMap;

/**
 * Times of numbered room events (join request sent, answered, first frame ...): put records the
 * current time for an event, get reads it back (0 if it never happened).
 */
public class Statistics {
    private final Logger logger;
    private final Map<Integer, Long> times = new TreeMap<>();

    public Statistics(Logger logger) {
        this.logger = logger;
    }

    public synchronized void put(int event) {
        times.put(event, System.currentTimeMillis());
    }

    public synchronized long get(int event) {
        Long time = times.get(event);
        return time == null ? 0 : time;
    }

    public synchronized void log() {
        logger.severe("Statistics", times.toString());
    }
}
