/*
 * Lazily built singleton that sends runnables through one shared PriorityThreadPool. It wraps each
 * runnable in a PriorityRunnable so the pool's queue orders them by priority and then by
 * submission.
 */
package com.sysadex.sevennujoom.shortvideo.executor;

import java.util.concurrent.ExecutorService;

public class PriorityTaskManager {

    private static volatile PriorityTaskManager instance;
    private static volatile ExecutorService executor;

    public static PriorityTaskManager getInstance() {
        if (instance == null) {
            synchronized (PriorityTaskManager.class) {
                // The executor is created under the lock before instance is published, so any
                // caller that sees a non-null instance also finds the executor set.
                initExecutor();
                if (instance == null) {
                    instance = new PriorityTaskManager();
                }
            }
        }
        return instance;
    }

    private static void initExecutor() {
        if (executor == null) {
            executor = new PriorityThreadPool();
        }
    }

    public void execute(Priority priority, Runnable runnable) {
        if (priority == null) {
            priority = Priority.NORMAL;
        }
        PriorityRunnable priorityRunnable = new PriorityRunnable(priority, runnable);
        executor.execute(priorityRunnable);
    }

    public void shutdown() {
        // shutdownNow interrupts running tasks, and the list of never-started tasks it returns is
        // dropped.
        executor.shutdownNow();

    }

}
