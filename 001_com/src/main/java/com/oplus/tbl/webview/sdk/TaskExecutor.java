/*
 * Supplies a thread pool for SDK tasks, sized from the processor count in a static initializer.
 * Its threads are named "TBLThreadPool #n", and each task is wrapped in
 * androidx.core.view.PoolThreadTask with the argument 11. LazyHolder creates the single shared
 * instance when the holder class is first used.
 */
package com.oplus.tbl.webview.sdk;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class TaskExecutor {
    public static final int corePoolSize;
    public static final int maxPoolSize;
    public static final ThreadFactory threadFactory;
    /**
     * Bounded to 128 waiting tasks; threads beyond the core count start only once it is full.
     */
    public static final ArrayBlockingQueue taskQueue;
    /**
     * Threads above the core count are stopped after 30 seconds idle.
     */
    public final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            corePoolSize,
            maxPoolSize,
            30L,
            TimeUnit.SECONDS,
            taskQueue,
            threadFactory
    );

    static {
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        // Core size stays between 2 and 4: 8 processors give min(7,4)=4, while a single processor
        // gives min(0,4)=0, raised to 2.
        corePoolSize = Math.max(2, Math.min(availableProcessors - 1, 4));
        // For example, 8 processors allow up to 17 threads.
        maxPoolSize = availableProcessors * 2 + 1;
        threadFactory = new ThreadFactory() {
            // Numbers threads from 1 upward, shared by every thread the factory creates.
            public final AtomicInteger threadNumber = new AtomicInteger(1);

            @Override
            public final Thread newThread(Runnable task) {
                return new Thread(
                        new androidx.core.view.PoolThreadTask(task, 11),
                        "TBLThreadPool #" + threadNumber.getAndIncrement()
                );
            }
        };
        taskQueue = new ArrayBlockingQueue<>(128);
    }

    public static final class LazyHolder {
        public static final TaskExecutor instance = new TaskExecutor();
    }
}
