/*
 * Starts the voice worker thread with a context whose getApplicationContext throws, so the engine
 * cannot be created. It then opens and closes the mic, mutes remote audio and asks the thread to
 * exit. Anything thrown out of the thread is collected by its uncaught handler. The test expects
 * that list to stay empty and the thread to be dead within five seconds of exit.
 */
package com.sysadex.sevennujoom.chat.b.a;

import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The audio room's voice thread when the RTC engine fails to start. */
@RunWith(RobolectricTestRunner.class)
public class RtcWorkerThreadTest {

    @Test
    public void micAndMuteWithNoEngineLeaveTheThreadRunningUntilItExits() throws Exception {
        // The engine's create fails here, as the SDK's does on a device where it can't start.
        Context failing = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Context getApplicationContext() {
                throw new IllegalStateException("engine can't start");
            }
        };
        RtcWorkerThread worker = new RtcWorkerThread(failing);
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // The handler is installed before start, so a throw during startup is caught too. The list
        // allows the worker thread to add while the test thread reads.
        worker.setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        worker.start();
        worker.awaitReady();

        worker.openMic("notice");
        worker.muteRemoteAudio(true);
        worker.closeMic();
        worker.exit();
        worker.join(5000);
        assertEquals(Collections.emptyList(), crashes);
        assertFalse(worker.isAlive());
    }
}
