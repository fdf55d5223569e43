package com.sysadex.sevennujoom.shortvideo.executor;

import com.sysadex.sevennujoom.shortvideo.util.DeviceInfo;

import java.util.Comparator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Thread pool whose queue orders tasks by Priority first and then by submission sequence.
 */
public class PriorityThreadPool extends ThreadPoolExecutor {
    /**
     * With 4 CPUs this gives 5 core threads and a maximum of 9. PriorityBlockingQueue never
     * refuses a task, so work waits in the queue instead of starting threads beyond the core
     * count.
     */
    private static final int CORE_POOL_SIZE = DeviceInfo.cpuCount + 1;
    // Maximum thread count
    private static final int MAX_POOL_SIZE = DeviceInfo.cpuCount * 2 + 1;
    // Idle thread lifetime
    private static final int KEEP_ALIVE_SECONDS = 1;
    // Initial capacity of the task queue
    private static final int QUEUE_CAPACITY = 50;
    // Holds the sequence number of the assigned task to determine the task order
    private static final AtomicLong sequence = new AtomicLong(0);
    // Thread factory, create a new worker thread
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Each worker gets a fixed name prefix plus a counter that starts at 1.
            return new Thread(r, "工作线程" + threadCounter.getAndIncrement());
        }
    };

    private static final Comparator<Runnable> TASK_COMPARATOR = new Comparator<Runnable>() {
        @Override
        public int compare(Runnable lhs, Runnable rhs) {
            return compareTasks(lhs, rhs);
        }

        public int compareTasks(Runnable lhs, Runnable rhs) {
            // A task that is not a PriorityRunnable compares as equal to everything, so its place
            // in the queue is not ordered.
            if (lhs instanceof PriorityRunnable && rhs instanceof PriorityRunnable) {
                PriorityRunnable lhsTask = (PriorityRunnable) lhs;
                PriorityRunnable rhsTask = (PriorityRunnable) rhs;
                // Lower ordinal sorts first. HIGH(0) minus LOW(2) gives -2, so HIGH is taken
                // first.
                int result = lhsTask.priority.ordinal() - rhsTask.priority.ordinal();
                if (result == 0) {
                    // If the priorities are equal, the smallest sequence value is elevated first to execute
                    result = (int) (lhsTask.sequence - rhsTask.sequence);
                }
                return result;
            }
            return 0;
        }
    };

    public PriorityThreadPool() {
        this(CORE_POOL_SIZE);
    }

    public PriorityThreadPool(int corePoolSize) {
        this(corePoolSize, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(QUEUE_CAPACITY, TASK_COMPARATOR), THREAD_FACTORY);
    }


    public PriorityThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    public boolean isBusy() {
        // True once active threads reach the core count. Because the pool does not grow past core,
        // new tasks then wait in the queue.
        return this.getActiveCount() >= this.getCorePoolSize();
    }

    @Override
    public void execute(Runnable command) {
        // Stamp PriorityRunnable tasks with a sequence number so equal priorities run in submission order
        if (command instanceof PriorityRunnable) {
            ((PriorityRunnable) command).sequence = sequence.getAndIncrement();
        }
        super.execute(command);
    }
}
