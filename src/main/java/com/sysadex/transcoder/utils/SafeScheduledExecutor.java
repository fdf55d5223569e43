/*
 * Runs work on a scheduled thread pool but wraps each task handed to the overridden methods, so a
 * thrown exception or error is logged with its stack trace instead of escaping. Runnables are
 * wrapped so that failures end inside the wrapper. Callables passed to submit return null on
 * failure, so their future completes normally.
 */
package com.sysadex.transcoder.utils;

import com.sysadex.transcoder.PSLog;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SafeScheduledExecutor extends ScheduledThreadPoolExecutor {

    public SafeScheduledExecutor(int corePoolSize) {
        super(corePoolSize);
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {

        return super.schedule(new SafeRunnable(command), delay, unit);
    }

    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        // A periodic task that throws normally stops its later runs; since the wrapper catches
        // everything, a failing run is logged and the task keeps repeating.
        return super.scheduleWithFixedDelay(new SafeRunnable(command), initialDelay, delay, unit);
    }

    @Override
    public void execute(Runnable command) {
        super.execute(new SafeRunnable(command));
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        return super.submit(new SafeCallable<>(task));
    }

    /**
     * Catches Throwable, not just Exception, so errors are logged and swallowed too.
     */
    private static class SafeRunnable implements Runnable {
        private final Runnable delegate;

        private SafeRunnable(Runnable delegate) {
            this.delegate = delegate;
        }

        @Override
        public void run() {
            try {
                delegate.run();
            } catch (Throwable throwable) {
                PSLog.e("Transcoder", "execute error: " + ExceptionUtils.getStackTrace(throwable));
            }
        }
    }

    private static class SafeCallable<T> implements Callable<T> {
        private final Callable<T> delegate;

        private SafeCallable(Callable<T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public T call() {
            // Stays null when the delegate throws, so a caller reading the future cannot tell a
            // failure from a genuine null result.
            T t = null;
            try {
                t = delegate.call();
            } catch (Throwable throwable) {
                PSLog.e("Transcoder", "execute error: " + ExceptionUtils.getStackTrace(throwable));
            }
            return t;
        }
    }
}
