/*
 * Wraps blocking calls on threads, latches and monitors so they keep waiting through interrupts.
 * Each helper records whether an interrupt arrived and sets the current thread's interrupt flag
 * again only after the wait ends, so callers still see it.
 */
package com.sysadex.fission_iroom.utils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Helpers that block while ignoring interrupts, restoring the interrupt flag afterwards.
 */
public class ThreadUtils2 {

    /**
     * Blocking work that may be interrupted.
     */
    public interface ThrowingTask {
        void run() throws InterruptedException;
    }


    /**
     * Reruns work from the start after each interrupt, so work must be safe to repeat. It loops
     * until one run returns without InterruptedException.
     */
    public static void runUninterruptibly(ThrowingTask work) {
        boolean retry = true;
        boolean interrupted = false;
        while (retry) {
            try {
                work.run();
                retry = false;
            } catch (InterruptedException e) {
                interrupted = true;
                retry = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * After an interrupt it retries with the time left rather than the full timeout: with millis
     * 1000 and an interrupt after 300 ms, it joins again for 700 ms. A millis of zero or less
     * skips join and only reports whether the thread has already ended.
     */
    public static boolean joinQuietly(Thread thread, long millis) {
        boolean interrupted = false;
        long remainingMs = millis;
        long startMs = System.nanoTime();
        while (remainingMs > 0) {
            try {
                thread.join(remainingMs);
                break;
            } catch (InterruptedException e) {
                interrupted = true;
                remainingMs = millis - TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startMs);
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        return !thread.isAlive();
    }

    public static void joinUninterruptibly(final Thread thread) {
        runUninterruptibly(new ThrowingTask() {
            @Override
            public void run() throws InterruptedException {
                thread.join();
            }
        });
    }

    public static void awaitUninterruptibly(final CountDownLatch latch) {
        runUninterruptibly(new ThrowingTask() {
            @Override
            public void run() throws InterruptedException {
                latch.await();
            }
        });
    }

    /**
     * Returns false when the timeout passes first, including when an interrupt leaves no time. A
     * timeout of zero or less still makes one await that returns at once.
     */
    public static boolean awaitLatchUninterruptibly(
            CountDownLatch latch, long timeoutMillis) {
        boolean result = false;
        long remainingMs = timeoutMillis;
        long startMs = System.nanoTime();
        boolean interrupted = false;
        while (true) {
            try {
                result = latch.await(remainingMs, TimeUnit.MILLISECONDS);
                break;
            } catch (InterruptedException e) {
                interrupted = true;
                remainingMs = timeoutMillis - TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startMs);
                if (remainingMs <= 0) break;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        return result;
    }

    /**
     * The caller must hold the lock's monitor, or wait throws IllegalMonitorStateException. Each
     * interrupt starts a fresh wait.
     */
    public static void waitUninterruptibly(final Object lock) {
        runUninterruptibly(new ThrowingTask() {
            @Override
            public void run() throws InterruptedException {
                lock.wait();
            }
        });
    }

    /**
     * Places inner frames first, then outer frames, in a new array.
     */
    static StackTraceElement[] concatStackTraces(StackTraceElement[] inner, StackTraceElement[] outer) {
        StackTraceElement[] combined = new StackTraceElement[inner.length + outer.length];
        System.arraycopy(inner, 0, combined, 0, inner.length);
        System.arraycopy(outer, 0, combined, inner.length, outer.length);
        return combined;
    }
}
