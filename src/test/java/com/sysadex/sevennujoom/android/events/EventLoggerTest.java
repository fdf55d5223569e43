/*
 * Checks EventLogger's batching, reading what arrives in the counters queue of the ApiServer from
 * Servers.api(). Each test starts by flushing anything left pending, pausing half a second, and
 * clearing the queue, so only its own events are counted. The first test expects sixteen events,
 * in the order they were logged. The second expects trackers given an empty or null source to add
 * nothing.
 */
package com.sysadex.sevennujoom.android.events;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sysadex.stub.api.ApiServer;

import com.sysadex.sevennujoom.android.tracking.base.ClickStat;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import testsupport.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EventLoggerTest {

    /**
     * Kept for the class so both tests can read and clear its counters queue.
     */
    private static ApiServer api;

    @BeforeClass
    public static void servers() {
        // Runs once, before both tests.
        api = Servers.api();
        // the user agent a device's runtime names
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
    }

    /** Events wait until fifteen are pending; the next one sends them all, gzipped, to the counters URL. */
    @Test
    public void aFullBatchOfTrackedEventsReachesTheCounters() throws Exception {
        // The flush, pause and clear keep events from earlier tests out of this one's count.
        EventLogger.flushPending();
        Thread.sleep(500);
        api.counters.clear();
        // Fifteen Box1 events plus the click below make the 16 events expected.
        for (int i = 0; i < 15; i++) {
            RechargeEvents.sendBox1(RechargeEvents.balancePage);
        }
        EventLogger.logClick("Main", "Search");

        List<Object> got = new ArrayList<>();
        long end = System.currentTimeMillis() + 15000;
        // Events may come in more than one batch, so batches are collected one second at a time,
        // for up to 15 seconds, until 16 events are in.
        while (got.size() < 16 && System.currentTimeMillis() < end) {
            String batch = api.counters.poll(1, TimeUnit.SECONDS);
            if (batch != null) {
                got.addAll(JSON.parseArray(batch));
            }
        }
        assertEquals(16, got.size());
        // Order is kept: the first event is the first Box1 call, and the sixteenth is the click,
        // keyed "Main#Search#click" in category "click".
        assertEquals(ClickStat.buildKey(RechargeEvents.balancePage, "Box1"),
                ((JSONObject) got.get(0)).getString("action_type"));
        assertEquals("Main#Search#click", ((JSONObject) got.get(15)).getString("action_type"));
        assertEquals("click", ((JSONObject) got.get(15)).getString("category"));
    }

    @Test
    public void trackersLogNothingWithoutASource() throws Exception {
        EventLogger.flushPending();
        Thread.sleep(500);
        api.counters.clear();
        // Neither call may queue an event; the test expects the first batch to hold only the Rank
        // click.
        RechargeEvents.sendCoupon("");
        RechargeEvents.sendBox2(null);
        EventLogger.flushPending();
        EventLogger.logClick("Main", "Rank");
        EventLogger.flushPending();
        JSONArray batch = JSON.parseArray(api.counters.poll(10, TimeUnit.SECONDS));
        assertNotNull(batch);
        assertEquals(1, batch.size());
        // Checked with startsWith, since the key carries a suffix after Main#Rank, as "#click"
        // follows Main#Search in the first test.
        assertTrue(batch.getJSONObject(0).getString("action_type").startsWith("Main#Rank"));
    }
}
