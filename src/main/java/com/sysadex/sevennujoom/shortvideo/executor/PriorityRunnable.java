/*
 * Wraps a task with a priority, where null becomes NORMAL, and a sequence number that
 * PriorityThreadPool.execute stamps so tasks of equal priority run first-in, first-out.
 */
package com.sysadex.sevennujoom.shortvideo.executor;

public class PriorityRunnable implements Runnable {
    public final Priority priority;
    private final Runnable task;
    /**
     * Set by the pool just before queuing, not by the constructor.
     */
    public long sequence;

    public PriorityRunnable(Priority priority, Runnable task) {
        if (priority == null) {
            priority = Priority.NORMAL;
        }
        this.priority = priority;
        this.task = task;
    }

    @Override
    public final void run() {
        task.run();
    }

}
