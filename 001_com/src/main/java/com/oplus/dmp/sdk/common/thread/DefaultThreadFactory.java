/*
 * Builds non-daemon threads in the constructing thread's group at one fixed priority, naming them
 * "DmpSdk" plus the given prefix plus a counter, so prefix "Io" yields DmpSdkIo1, DmpSdkIo2.
 */
package com.oplus.dmp.sdk.common.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 默认使用的线程工厂
 */
public class DefaultThreadFactory implements ThreadFactory {
    private static final String THREAD_NAME_PREFIX = "DmpSdk";
    /**
     * Atomic, so threads created concurrently still get distinct numbers.
     */
    private final AtomicInteger mNumber = new AtomicInteger(1);
    private final String mThreadNamePrefix;
    private final ThreadGroup mThreadGroup;
    private final int mThreadPriority;

    public DefaultThreadFactory(String namePrefix) {
        this(namePrefix, Thread.NORM_PRIORITY);
    }

    public DefaultThreadFactory(String namePrefix, int threadPriority) {
        mThreadGroup = Thread.currentThread().getThreadGroup();
        mThreadNamePrefix = THREAD_NAME_PREFIX + namePrefix;
        mThreadPriority = threadPriority;
    }

    @Override
    public Thread newThread(Runnable r) {
        String threadName = mThreadNamePrefix + mNumber.getAndIncrement();
        // A stack size of 0 leaves the platform default.
        Thread thread = new Thread(mThreadGroup, r, threadName, 0L);
        // New threads inherit daemon status from the creating thread, so it is cleared explicitly.
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }
        if (thread.getPriority() != mThreadPriority) {
            // Java caps this at the thread group's maximum priority.
            thread.setPriority(mThreadPriority);
        }
        return thread;
    }
}
