/*
 * Creates process-wide executors on first use, one per kind of work (IO, log, metadata, metadata
 * scheduling, network, default, statistics), and reuses them afterwards. Each runOn method wraps
 * the caller's Runnable so that ThreadStateManager.setOifaceBind receives a flag just before the
 * task runs: false for log tasks, the caller's choice for IO, and true for the rest. The pooled
 * executors share one setup: threads are named through NamedThreadFactory, idle threads (core ones
 * included) end after 10 ms, and a reject handler may notify tasks that implement RejectCallback.
 * CloudFutureTask and CallableWrapper carry the same flag for callers that build futures or
 * callables themselves.
 */
package com.heytap.cloudkit.libcommon.utils;

import com.heytap.cloudkit.libcommon.framework.ThreadStateManager;
import com.heytap.cloudkit.libcommon.log.CloudLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class CloudThreadPoolUtil
{
    /**
     * Each executor field stays null until its runOn method first runs. The fields are volatile so
     * that a thread reading a non-null value in the double-checked locking below also sees a fully
     * constructed executor.
     */
    public static volatile ExecutorService ioExecutor;
    public static volatile ExecutorService metaDataSchedulerExecutor;
    public static volatile CloudThreadPoolExecutor metaDataExecutor;
    public static volatile CloudThreadPoolExecutor netExecutor;
    public static volatile CloudThreadPoolExecutor defaultExecutor;
    public static volatile CloudThreadPoolExecutor logExecutor;
    public static volatile CloudThreadPoolExecutor statExecutor;

    /**
     * A task implements this to be told that its executor refused it. Both reject handlers check
     * for it.
     */
    public interface RejectCallback
    {
        void onRejected();
    }

    public static final class NamedThreadFactory implements ThreadFactory
    {
        /**
         * The counter starts at 1 and is atomic because a pool can ask for threads from several
         * threads at once. For example, prefix "Net" gives "NetCloudThreadPool thread #1", then
         * "#2", with no space after the prefix.
         */
        public final AtomicInteger threadCounter = new AtomicInteger(1);
        public final String threadPrefix;

        public NamedThreadFactory(String prefix)
        {
            this.threadPrefix = prefix;
        }

        @Override
        public final Thread newThread(Runnable runnable)
        {
            Thread thread = new Thread(runnable, this.threadPrefix + "CloudThreadPool thread #" + this.threadCounter.getAndIncrement());
            return thread;
        }
    }

    public static final class CloudFutureTask<V> extends FutureTask<V>
    {
        public boolean flag;

        public Runnable runnable;

        @Override
        public final void run()
        {
            // The flag is applied on the pool thread itself, before super.run executes the wrapped
            // work.
            ThreadStateManager.getInstance().setOifaceBind(this.flag);
            super.run();
            try {
                // After super.run the task is done, so get returns at once. It rethrows any
                // failure of the task as an ExecutionException, which FutureTask would otherwise
                // keep without reporting. The cause is handed to the default uncaught exception
                // handler, so the failure surfaces like one on a plain thread.
                this.get();
            } catch (ExecutionException e) {
                CloudLog.error("CloudThreadPoolUtil", "CloudFutureTask ExecutionException exception " + e.getMessage());
                if (Thread.getDefaultUncaughtExceptionHandler() != null && e.getCause() != null) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e.getCause());
                }
            } catch (InterruptedException e) {
                CloudLog.error("CloudThreadPoolUtil", "CloudFutureTask InterruptedException " + e.getMessage());
            }
        }

        public CloudFutureTask() {
            // FutureTask rejects a null callable, so this constructor always throws
            super((Callable<V>) null);
        }

        /**
         * get returns this result when the runnable finishes normally.
         */
        public CloudFutureTask(Runnable runnable, Object result) {
            super(runnable, (V) result);
        }

        public CloudFutureTask(Callable<V> callable) {
            super(callable);
        }
    }

    public static final class CallableWrapper<T> implements Callable<T>
    {
        public final boolean flag;
        public final Callable<T> callable;

        public CallableWrapper(Callable<T> wrappedCallable, boolean isOifaceBind)
        {
            flag = isOifaceBind;
            callable = wrappedCallable;
        }

        @Override
        public final T call()
        throws Exception
        {
            // The flag is set first and the call is then delegated, so exceptions from the wrapped
            // callable pass through unchanged.
            ThreadStateManager.getInstance().setOifaceBind(this.flag);
            return this.callable.call();
        }
    }

    /**
     * Always clears the flag before running its task. runOnLogThread uses it.
     */
    public static final class UnflaggedRunnable implements Runnable
    {
        public Runnable runnable;

        @Override
        public final void run()
        {
            ThreadStateManager.getInstance().setOifaceBind(false);
            runnable.run();
        }
    }

    public static final class FlaggedRunnable implements Runnable
    {
        public final boolean flag;
        public final Runnable runnable;

        public FlaggedRunnable(boolean isOifaceBind, Runnable wrappedRunnable)
        {
            flag = isOifaceBind;
            runnable = wrappedRunnable;
        }

        @Override
        public final void run()
        {
            ThreadStateManager.getInstance().setOifaceBind(flag);
            runnable.run();
        }
    }

    /**
     * Runs on a single thread with an unbounded queue, so tasks run one at a time in submission
     * order. Only here does the caller choose the flag.
     */
    public static void runOnIoScheduler(boolean isOifaceBind, Runnable runnable)
    {
        // The outer check skips the lock once the executor exists. The inner check stops two
        // racing first callers from each creating one. Every runOn method locks on the same class
        // object.
        if (ioExecutor == null) {
            synchronized (CloudThreadPoolUtil.class) {
                if (ioExecutor == null) {
                    ioExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("IOScheduler"));
                }
            }
        }
        FlaggedRunnable flaggedRunnable = new FlaggedRunnable(isOifaceBind, runnable);
        ioExecutor.execute(flaggedRunnable);
    }

    /**
     * The keep-alive is fixed at 10 in the given unit, and every call site passes milliseconds.
     * allowCoreThreadTimeOut lets even core threads end when idle, so an unused pool holds no
     * threads.
     */
    public static final class CloudThreadPoolExecutor extends ThreadPoolExecutor
    {
        public CloudThreadPoolExecutor(int corePoolSize, int maximumPoolSize, TimeUnit unit, BlockingQueue<Runnable> blockingQueue, NamedThreadFactory namedThreadFactory, RejectedExecutionHandler rejectedExecutionHandler)
        {
            super(corePoolSize, maximumPoolSize, 10L, unit, blockingQueue, namedThreadFactory, rejectedExecutionHandler);
            allowCoreThreadTimeOut(true);
        }
    }

    public static final class LoggingRejectHandler implements RejectedExecutionHandler
    {
        @Override
        public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor)
        {
            // The handler does not throw, so execute returns normally to the caller even when the
            // task is refused.
            CloudLog.warn("CloudThreadPoolUtil", "rejectedExecution Runnable:" + runnable + " executor:" + threadPoolExecutor);
            // onRejected is called only when the rejected Runnable itself implements
            // RejectCallback.
            if (runnable instanceof RejectCallback) {
                ((RejectCallback) runnable).onRejected();
            }
        }
    }

    public static void runOnLogThread(Runnable runnable)
    {
        if (logExecutor == null) {
            synchronized (CloudThreadPoolUtil.class) {
                if (logExecutor == null) {
                    // With one thread and a queue of 99, at most 100 log tasks can be pending: 1
                    // running and 99 waiting. The 101st goes to CallbackRejectHandler, which does
                    // not log.
                    logExecutor = new CloudThreadPoolExecutor(1, 1, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(99), new NamedThreadFactory("CloudKitLogThread "), new CallbackRejectHandler());
                }
            }
        }
        UnflaggedRunnable flaggedRunnable = new UnflaggedRunnable();
        flaggedRunnable.runnable = runnable;
        logExecutor.execute(flaggedRunnable);
    }

    public static void runOnMetaData(Runnable runnable)
    {
        if (metaDataExecutor == null) {
            synchronized (CloudThreadPoolUtil.class) {
                if (metaDataExecutor == null) {
                    // ThreadPoolExecutor first starts up to 5 threads, then fills the queue to 99,
                    // and only then adds threads up to 100. That admits 100 running plus 99
                    // queued, 199 tasks, before the next one is rejected.
                    metaDataExecutor = new CloudThreadPoolExecutor(5, 100, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(99), new NamedThreadFactory("MetaData"), new LoggingRejectHandler());
                }
            }
        }
        FlaggedRunnable flaggedRunnable = new FlaggedRunnable(true, runnable);
        metaDataExecutor.execute(flaggedRunnable);
    }

    public static void runOnMetaDataScheduler(Runnable runnable)
    {
        if (metaDataSchedulerExecutor == null) {
            synchronized (CloudThreadPoolUtil.class) {
                if (metaDataSchedulerExecutor == null) {
                    // A single thread with an unbounded queue, so metadata scheduling tasks never
                    // overlap and keep their order.
                    metaDataSchedulerExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("MetaDataScheduler"));
                }
            }
        }
        FlaggedRunnable flaggedRunnable = new FlaggedRunnable(true, runnable);
        metaDataSchedulerExecutor.execute(flaggedRunnable);
    }

    public static void runOnNet(Runnable runnable)
    {
        if (netExecutor == null) {
            synchronized (CloudThreadPoolUtil.class) {
                if (netExecutor == null) {
                    // Network work uses the same limits as the metadata pool but a separate pool,
                    // so a backlog of one kind does not hold up the other.
                    netExecutor = new CloudThreadPoolExecutor(5, 100, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(99), new NamedThreadFactory("Net"), new LoggingRejectHandler());
                }
            }
        }
        FlaggedRunnable flaggedRunnable = new FlaggedRunnable(true, runnable);
        netExecutor.execute(flaggedRunnable);
    }

    public static void runOnDefault(Runnable runnable)
    {
        if (defaultExecutor == null) {
            synchronized (CloudThreadPoolUtil.class) {
                if (defaultExecutor == null) {
                    // Same 5/100/99 limits as the network and metadata pools.
                    defaultExecutor = new CloudThreadPoolExecutor(5, 100, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(99), new NamedThreadFactory("Default"), new LoggingRejectHandler());
                }
            }
        }
        FlaggedRunnable flaggedRunnable = new FlaggedRunnable(true, runnable);
        defaultExecutor.execute(flaggedRunnable);
    }

    public static void runOnStat(Runnable runnable)
    {
        if (statExecutor == null) {
            synchronized (CloudThreadPoolUtil.class) {
                if (statExecutor == null) {
                    // The queue here is unbounded and never fills, so the pool stays at its 5 core
                    // threads. Extra tasks wait in the queue instead of being rejected for
                    // capacity.
                    statExecutor = new CloudThreadPoolExecutor(5, 100, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), new NamedThreadFactory("Stat"), new LoggingRejectHandler());
                }
            }
        }
        FlaggedRunnable flaggedRunnable = new FlaggedRunnable(true, runnable);
        statExecutor.execute(flaggedRunnable);
    }

    /**
     * Acts like LoggingRejectHandler but writes no log line. It only notifies tasks that implement
     * RejectCallback.
     */
    public static final class CallbackRejectHandler implements RejectedExecutionHandler
    {
        @Override
        public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor)
        {
            if (runnable instanceof RejectCallback) {
                ((RejectCallback) runnable).onRejected();
            }
        }
    }

}
