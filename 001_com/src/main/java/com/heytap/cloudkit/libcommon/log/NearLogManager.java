/*
 * Keeps the on-device file log for one process. init builds a per-process directory under the app
 * files dir and opens a Logger there, and checkEnableWriteLog then gates writing on a cached flag.
 * Once more than three minutes have passed since lastCheckTime, that method queues a check task on
 * the log thread. The size and space probes read the directory and storage path that init stored,
 * so they only see real data after init. The static delete helpers take any path and do not touch
 * the shared instance reached through DefaultHolder.
 */
package com.heytap.cloudkit.libcommon.log;

import android.content.Context;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;
import com.oplus.log.ISimpleLog;
import com.oplus.log.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import unnamed.FileLogHelper;

public final class NearLogManager {
    /**
     * Both limits are 1073741824 bytes, that is 1 GiB: the log directory may grow up to it, and
     * free space at or below it counts as too little.
     */
    private static final long MAX_TOTAL_LOG_SIZE = 1073741824;
    private static final long MINIMUM_SPACE_FOR_LOGGING = 1073741824;

    private static final String TAG = "CloudNearLog";
    /**
     * Null until init; a null simpleLogger is what makes checkEnableWriteLog answer false.
     */
    public Logger logger;
    public ISimpleLog simpleLogger;
    public androidx.activity.result.LogInitParams logConfig;
    public String storagePath;
    /**
     * Volatile so reads from any caller thread see the latest write without locking.
     */
    public volatile long lastCheckTime;
    public volatile boolean writeLogEnabled;
    public String xlogDir;

    /**
     * Lazy holder: the JVM builds defaultInstance once, thread-safely, on first use of this class,
     * with writing enabled and no logger yet.
     */
    public static final class DefaultHolder {
        public static final NearLogManager defaultInstance;

        static {
            NearLogManager manager = new NearLogManager();
            manager.logger = null;
            manager.simpleLogger = null;
            manager.lastCheckTime = 0L;
            manager.writeLogEnabled = true;
            defaultInstance = manager;
        }
    }

    /**
     * Wraps deleteLogFiles so that any exception, including a failed delete, is logged instead of
     * thrown.
     */
    public static void deleteLogFilesSafely(final String logPath) {
        try {
            deleteLogFiles(logPath);
        } catch (Exception e) {
            FileLogHelper.logErrorMessage(e, new StringBuilder("deleteLogFiles exception e:").append(e).append(" msg:"), TAG);
        }
    }

    /**
     * Deletes only the direct entries of logPath; an empty path, a missing path or a plain file
     * does nothing. Files.delete throws on the first entry it cannot remove, for example a
     * non-empty subdirectory, which ends the loop and leaves the later entries in place.
     */
    public static void deleteLogFiles(final String logPath) throws IOException {
        File[] listFiles;
        if (TextUtils.isEmpty(logPath)) {
            return;
        }
        File file = new File(logPath);
        if (file.exists() && file.isDirectory() && (listFiles = file.listFiles()) != null) {
            Log.w(TAG, "deleteLogFiles delete logFiles.length:" + listFiles.length + " logPath:" + logPath);
            for (File logFile : listFiles) {
                if (logFile != null) {
                    Files.delete(logFile.toPath());
                }
            }
        }
    }

    /** Sets up this process's file log under the app's files dir; runs on the log thread. */
    public void init(Context context, String processName) {
        storagePath = context.getFilesDir().getAbsolutePath();
        // Example: files dir /data/x/files and process "main" give
        // /data/x/files/cloudkit_xlog/main, so each process writes to its own folder.
        xlogDir = storagePath + File.separator + "cloudkit_xlog" + File.separator + processName;
        logger = new Logger(xlogDir);
        simpleLogger = logger.getSimpleLog();
    }

    public final boolean checkEnableWriteLog() {
        if (this.simpleLogger != null) {
            // The log thread itself must not trigger another check, or it would loop.
            if (Thread.currentThread().getName().startsWith("CloudKitLogThread ")) {
                Log.e(TAG, "break loop executeLogRunnable call checkEnableWriteLog");
                return false;
            }
            // The check task receives this timestamp. This method changes neither lastCheckTime
            // nor writeLogEnabled, so it returns the flag as last set, which may come from before
            // the newly queued check.
            long currentTimeMillis = System.currentTimeMillis();
            // Example: lastCheckTime 0 and now 200000 give a gap above 180000 ms (three minutes),
            // so a check is queued; a gap of 100000 queues none.
            if (currentTimeMillis - this.lastCheckTime > 180000L) {
                CloudThreadPoolUtil.runOnLogThread(new LogWriteCheckTask(this, currentTimeMillis));
            }
            return this.writeLogEnabled;
        }
        return false;
    }

    public final boolean isLocalStorageNotEnough() {
        String checkPath = this.storagePath;
        boolean notEnough = false;
        try {
            StatFs statFs = new StatFs(checkPath);
            // Free bytes are free blocks times block size; e.g. 300000 blocks of 4096 bytes is
            // 1228800000, above 1 GiB, so there is enough space.
            long availableStorage = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
            if (availableStorage <= MINIMUM_SPACE_FOR_LOGGING) {
                Log.i(TAG, "isLocalStorageNotEnough not enough availableStorage:" + availableStorage + "<= " + MINIMUM_SPACE_FOR_LOGGING + ", checkPath:" + checkPath);
                notEnough = true;
            }
        } catch (Exception e) {
            FileLogHelper.logErrorMessage(e, new StringBuilder("isLocalStorageNotEnough exception "), TAG);
        }
        return notEnough;
    }

    /**
     * Exception-safe wrapper around checkXLogFileSizeTooLarge: a failure reports that the logs are
     * not too large.
     */
    public final boolean isXLogFileSizeTooLarge() {
        try {
            return checkXLogFileSizeTooLarge();
        } catch (Exception e) {
            FileLogHelper.logErrorMessage(e, new StringBuilder("isXLogFileSizeTooLarger exception ").append(e).append(", msg:"), TAG);
            return false;
        }
    }

    public final boolean checkXLogFileSizeTooLarge() {
        if (this.xlogDir == null) {
            return false;
        }
        File file = new File(this.xlogDir);
        if (file.exists() && file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles == null) {
                return false;
            }
            long totalSize = 0;
            // Sums only the direct entries of xlogDir and does not descend into subfolders; e.g.
            // three 400 MiB files total 1200 MiB, above the 1024 MiB limit, so the result is true.
            for (File logFile : listFiles) {
                if (logFile != null) {
                    totalSize += logFile.length();
                }
            }
            boolean tooLarge = totalSize > MAX_TOTAL_LOG_SIZE;
            if (tooLarge) {
                Log.e(TAG, "isXLogFileSizeTooLarger true totalSize:" + totalSize + ", MAX_TOTAL_LOG_SIZE:" + MAX_TOTAL_LOG_SIZE);
            }
            return tooLarge;
        }
        return false;
    }
}
