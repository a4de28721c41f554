/*
 * Runs file transfer runnables on one of three kinds of lazily created pools, and removes queued
 * ones from the same pool. Thumbnail downloads share a thumbnail pool. Files with no module
 * parallel config share the default pool. All others get one pool per module and transfer type,
 * held in a static map. Each pool queues work in a priority queue ordered by CloudIOComparator, so
 * higher-priority files start first. Submission returns false when the chosen queue already holds
 * the configured wait count, and removal repeats the submission routing so both must change
 * together.
 */
package com.heytap.cloudkit.libsync.io.scheduler;

import androidx.annotation.NonNull;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.config.CloudModuleParallelConfig;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil.CloudThreadPoolExecutor;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil.LoggingRejectHandler;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil.NamedThreadFactory;
import com.heytap.cloudkit.libsync.io.CloudIOConfig;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CloudIOThreadPoolMgr {
    private static final String TAG = "CloudIOThreadPoolMgr";

    /**
     * Built on the first thumbnail download and reused after that.
     */
    private static ThreadPoolExecutor defaultThumbIoFileThreadExecutor;

    /**
     * Built on the first default-routed submission with the thread count passed on that call;
     * counts passed on later calls are ignored.
     */
    private static ThreadPoolExecutor defaultIoFileThreadExecutor;

    /**
     * Keyed by CloudConfig.getModuleAndIOTypeKey of module and transfer type. Entries are added on
     * first use and not removed in this class.
     */
    private static final Map<String, ThreadPoolExecutor> parallelFileThreadPool = new HashMap<>();

    private CloudIOThreadPoolMgr() {
    }

    /**
     * 执行IO操作
     */
    public static boolean executeIoFileRunnable(CloudIOFile cloudIOFile, @NonNull Runnable runnable) {
        // A new comparator is only used if this call creates a pool; existing pools keep the
        // comparator they were built with.
        CloudIOComparator cloudIOComparator = new CloudIOComparator();
        CloudModuleParallelConfig cloudModuleParallelConfig = CloudIOConfig.getCloudModuleParallelConfig(cloudIOFile);
        int maxQueueCount = CloudIOConfig.getMaxWaitQueueFileCount(cloudIOFile);
        // Thumbnail routing is checked first, so a thumbnail download uses the thumbnail pool even
        // when its module has a parallel config.
        if (isDownloadThumb(cloudIOFile)) {
            return executeThumbIoFileRunnable(runnable, maxQueueCount, cloudIOComparator);
        } else if (cloudModuleParallelConfig == null) {
            return executeIoFileRunnableByDefault(runnable, CloudIOConfig.getMaxParallelFileCount(),
                    maxQueueCount, cloudIOComparator);
        } else {
            // Passes 0 as the thread count if this call creates the module pool; an existing pool
            // for the key is returned unchanged.
            ThreadPoolExecutor moduleExecutor = getThreadPoolExecutor(cloudIOFile,
                    0, cloudIOComparator);
            int currentQueueSize = moduleExecutor.getQueue().size();
            // With maxQueueCount 10, a submission succeeds while 0 to 9 tasks are waiting and is
            // refused at 10. Running tasks have left the queue and are not counted.
            if (maxQueueCount > moduleExecutor.getQueue().size()) {
                moduleExecutor.execute(runnable);
                return true;
            }
            CloudLog.error(TAG, "executeIoRunnable module:" + cloudIOFile.getModule()
                    + ", maxQueueCount:" + maxQueueCount + "<= currentQueueSize:" + currentQueueSize);
            return false;
        }
    }

    private static boolean executeIoFileRunnableByDefault(@NonNull Runnable runnable, int coreCount,
                                                          int maxQueueCount, Comparator comparator) {
        initIOExecutor(coreCount, comparator);
        int currentQueueSize = defaultIoFileThreadExecutor.getQueue().size();
        if (maxQueueCount > defaultIoFileThreadExecutor.getQueue().size()) {
            defaultIoFileThreadExecutor.execute(runnable);
            return true;
        }
        CloudLog.error(TAG, "executeIoRunnable maxQueueCount:" + maxQueueCount
                + "<= currentQueueSize:" + currentQueueSize);
        return false;
    }

    private static boolean executeThumbIoFileRunnable(@NonNull Runnable runnable, int maxQueueCount, Comparator comparator) {
        if (defaultThumbIoFileThreadExecutor == null) {
            CloudConfig config = CloudAppContext.config;
            // Without app config the pool gets 2 threads. Otherwise it gets the configured
            // thumbnail count capped at the processor count, so a setting of 6 on 4 processors
            // gives 4.
            int threadCount = config == null ? 2
                    : Math.min(config.getParallelThumbFileCount(),
                    Runtime.getRuntime().availableProcessors());
            CloudLog.warn(TAG, "executeThumbIoFileRunnable threadCount:" + threadCount);
            // Capacity 11 is only the starting size of the PriorityBlockingQueue, which grows as
            // needed. The maxQueueCount check before each execute is what bounds the waiting
            // tasks.
            defaultThumbIoFileThreadExecutor = new CloudThreadPoolExecutor(
                    threadCount,
                    threadCount, TimeUnit.SECONDS,
                    new PriorityBlockingQueue(11, comparator), new NamedThreadFactory("ThumbIOFile"),
                    new LoggingRejectHandler());
        }
        int currentQueueSize = defaultThumbIoFileThreadExecutor.getQueue().size();
        if (maxQueueCount > defaultThumbIoFileThreadExecutor.getQueue().size()) {
            defaultThumbIoFileThreadExecutor.execute(runnable);
            return true;
        }
        CloudLog.error(TAG, "executeThumbIoFileRunnable maxQueueCount:"
                + maxQueueCount
                + "<= currentQueueSize:"
                + currentQueueSize);
        return false;
    }

    private static ThreadPoolExecutor getThreadPoolExecutor(CloudIOFile cloudIOFile, int coreCount,
                                                            Comparator comparator) {
        ThreadPoolExecutor realExecutor;
        // removeIoFileRunnableByModule computes the same key, so both methods reach the same pool.
        String key = CloudConfig.getModuleAndIOTypeKey(cloudIOFile.getModule(),
                cloudIOFile.getType());
        ThreadPoolExecutor threadPoolExecutor = parallelFileThreadPool.get(key);
        if (threadPoolExecutor == null) {
            realExecutor = new CloudThreadPoolExecutor(coreCount, coreCount,
                    TimeUnit.SECONDS, new PriorityBlockingQueue(11, comparator),
                    new NamedThreadFactory("ModuleIOFile"), new CloudThreadPoolUtil.LoggingRejectHandler());
            parallelFileThreadPool.put(key, realExecutor);
        } else {
            realExecutor = threadPoolExecutor;
        }
        return realExecutor;
    }

    /**
     * 初始化线程池
     *
     * @param maximumPoolSize 核心线程数
     */
    private static void initIOExecutor(int maximumPoolSize, Comparator comparator) {
        // Creates the default pool only once, using maximumPoolSize for both the core and the
        // maximum thread count.
        if (defaultIoFileThreadExecutor == null) {
            defaultIoFileThreadExecutor = new CloudThreadPoolExecutor(
                    maximumPoolSize, maximumPoolSize,
                    TimeUnit.SECONDS,
                    new PriorityBlockingQueue(11, comparator), new NamedThreadFactory("IOFile"),
                    new LoggingRejectHandler());
        }
    }

    public static boolean isDownloadThumb(CloudIOFile cloudIOFile) {
        // A transfer is a thumbnail download only if it is a download and carries non-null,
        // non-empty thumbnail info. Other types with thumbnail info still take the other routes.
        if (cloudIOFile.getType() != CloudIOType.DOWNLOAD.getType()
                || cloudIOFile.getCloudThumbInfo() == null
                || cloudIOFile.getCloudThumbInfo().isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * 删除IO任务
     */
    public static boolean removeIoFileRunnable(CloudIOFile cloudIOFile, @NonNull Runnable runnable) {
        CloudModuleParallelConfig cloudModuleParallelConfig = CloudIOConfig.getCloudModuleParallelConfig(cloudIOFile);
        // Uses the same order of checks as executeIoFileRunnable, so a task is looked for in the
        // pool it was sent to.
        if (isDownloadThumb(cloudIOFile)) {
            return removeThumbIoFileRunnable(runnable);
        } else if (cloudModuleParallelConfig == null) {
            return removeIoFileRunnableByDefault(runnable);
        } else {
            return removeIoFileRunnableByModule(cloudIOFile, runnable);
        }
    }

    private static boolean removeIoFileRunnableByDefault(@NonNull Runnable runnable) {
        ThreadPoolExecutor threadPoolExecutor = defaultIoFileThreadExecutor;
        // No pool means nothing was ever sent this way, so there is nothing to remove.
        if (threadPoolExecutor == null) {
            return false;
        }
        // ThreadPoolExecutor.remove only takes a task still waiting in the queue; a task already
        // running is left alone.
        return threadPoolExecutor.remove(runnable);
    }

    private static boolean removeIoFileRunnableByModule(
            CloudIOFile cloudIOFile, @NonNull Runnable runnable) {
        String key = CloudConfig.getModuleAndIOTypeKey(cloudIOFile.getModule(), cloudIOFile.getType());
        ThreadPoolExecutor threadPoolExecutor = parallelFileThreadPool.get(key);
        if (threadPoolExecutor == null) {
            return false;
        }
        return threadPoolExecutor.remove(runnable);
    }

    private static boolean removeThumbIoFileRunnable(@NonNull Runnable runnable) {
        ThreadPoolExecutor threadPoolExecutor = defaultThumbIoFileThreadExecutor;
        if (threadPoolExecutor == null) {
            return false;
        }
        return threadPoolExecutor.remove(runnable);
    }
}
