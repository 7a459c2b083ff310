/*
 * Provides a lazily created singleton that owns thread pools whose waiting tasks are ordered by an
 * integer priority. Callers post a Runnable with a priority; it is wrapped in a PriorityTask so
 * the pool's PriorityBlockingQueue can sort it with PriorityComparator, and a higher number is
 * taken sooner once a worker frees up.
 */
package com.rensanix.loong.utils;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    private final int mediumPoolSize = 5, smallPoolSize = 3, largePoolSize = 10;
    private Comparator<PriorityTask> priorityComparator = new PriorityComparator();
    /**
     * The queues are raw, but the comparator casts to PriorityTask, so only PriorityTask instances
     * may be queued.
     */
    private PriorityBlockingQueue smallQueue = new PriorityBlockingQueue(smallPoolSize, priorityComparator);
    private PriorityBlockingQueue mediumQueue = new PriorityBlockingQueue(mediumPoolSize, priorityComparator);
    private PriorityBlockingQueue largeQueue = new PriorityBlockingQueue(smallPoolSize, priorityComparator);
    private ThreadPoolExecutor smallExecutor;
    private ThreadPoolExecutor mediumExecutor;
    private ThreadPoolExecutor largeExecutor;
    private static ThreadPoolManager instance;

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    private ThreadPoolManager() {
        smallExecutor = new ThreadPoolExecutor(smallPoolSize, smallPoolSize, 0L, TimeUnit.MILLISECONDS, smallQueue);
        mediumExecutor = new ThreadPoolExecutor(mediumPoolSize, mediumPoolSize, 0L, TimeUnit.MILLISECONDS, mediumQueue);
        largeExecutor = new ThreadPoolExecutor(largePoolSize, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS, largeQueue); //能伸缩的线程池
    }

    public void postMediumTask(Runnable runnable, int priority) {
        // Once the pool is shut down, posts are dropped silently instead of throwing
        // RejectedExecutionException.
        if (mediumExecutor.isShutdown())
            return;
        // Priority only matters for tasks that wait in the queue; while fewer than the core number
        // of threads exist, each new task starts a thread at once.
        mediumExecutor.execute(new PriorityTask(priority, runnable));
    }

    public void postLargeTask(Runnable runnable, int priority) {
        if (largeExecutor.isShutdown())
            return;
        largeExecutor.execute(new PriorityTask(priority, runnable));
    }


    public class PriorityTask implements Runnable {
        private Runnable task;
        private int priority;

        public PriorityTask(int priority, Runnable runnable) {
            this.priority = priority;
            this.task = runnable;
        }

        public int getPriority() {
            return priority;
        }


        @Override
        public void run() {
            if (task != null) {
                task.run();
            }
        }
    }

    public class PriorityComparator implements Comparator<PriorityTask> {
        @Override
        public int compare(PriorityTask t1, PriorityTask t2) {
            return comparePriority(t1, t2);
        }

        private int comparePriority(PriorityTask t1, PriorityTask t2) {
            // Sorts in descending order: comparing priority 5 with 1 gives 1 - 5 = -4, so the
            // priority-5 task is taken first.
            return t2.getPriority() - t1.getPriority();
        }
    }
}
