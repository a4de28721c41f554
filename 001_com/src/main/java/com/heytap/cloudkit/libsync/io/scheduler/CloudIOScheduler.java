/*
 * Schedules uploads and downloads of cloud files and manages their local records. Each public
 * entry point posts its work to the IO scheduler of CloudThreadPoolUtil, and that work then reads
 * or writes the per-data-type CloudDataBase. A transfer is built by CloudIOTransferFactory,
 * wrapped in a CloudFutureTask and submitted through CloudIOThreadPoolMgr; it stays in
 * executingCloudIOFileTaskMap under the file's key until its finish callback removes it, and a
 * request for a key already in that map only adds another listener. Stop operations share stopImpl
 * and differ only in the IStopMatcher that picks tasks and lists rows whose space to release;
 * delete operations first stop the matching tasks with release enabled and then remove rows, slice
 * rows and download cache files. init must run before any transfer, because execute fails while
 * the context is unset.
 */
package com.heytap.cloudkit.libsync.io.scheduler;

import android.annotation.SuppressLint;
import android.content.Context;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.bean.io.CloudIOStatus;
import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;
import com.heytap.cloudkit.libsync.ext.ICloudQueryIOCallback;
import com.heytap.cloudkit.libsync.helper.CloudOifaceBindHelper;
import com.heytap.cloudkit.libsync.io.CloudIOConfig;
import com.heytap.cloudkit.libsync.io.CloudIOFileListener;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.file.CloudFileIOUtil;
import com.heytap.cloudkit.libsync.io.report.CloudIOTrack;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferFactory;
import com.heytap.cloudkit.libsync.io.transfer.CloudReportTransferTaskListener;
import com.heytap.cloudkit.libsync.io.transfer.ICloudIOTransferTask;
import com.heytap.cloudkit.libsync.io.transfer.download.CloudDownloadCacheUtil;
import com.heytap.cloudkit.libsync.io.transfer.upload.CloudSpaceController;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * There is one shared instance, reached through getInstance. Its mutable state is the context, the
 * listener manager and the running-task map, and its synchronized methods lock on this instance.
 */
public class CloudIOScheduler {

    private static final String TAG = "CloudIOScheduler";
    /**
     * Separator placed before the exception message in the error logs of the delete and query
     * paths.
     */
    private static final String TAG_EXCEPTION = ", exception:";

    /**
     * Holds the application context set by init. Pool threads read it, hence volatile. While it is
     * null, execute finishes each request with ERROR_INPUT_PARAM instead of submitting it.
     */
    private volatile Context context = null;
    /**
     * Holds the listeners waiting on each file key. transferFileImpl adds to it; the progress
     * bridge in execute and onFinishCall report through it.
     */
    private final CloudIOFileListenerMgr cloudIOFileListenerMgr = new CloudIOFileListenerMgr();
    /**
     * Maps CloudIOFile.getKey(dataType) to its submitted task, one entry per key. An entry is put
     * only after the pool accepts the task and is removed in onFinishCall. Stop and abort passes
     * iterate this map while other threads may remove entries, which the weakly consistent
     * iterators of ConcurrentHashMap allow without ConcurrentModificationException.
     */
    private final Map<String, CloudThreadPoolUtil.CloudFutureTask<?>> executingCloudIOFileTaskMap = new ConcurrentHashMap<>();

    /**
     * Strategy that stopImpl applies to each tracked task. getCallMethod only labels log lines,
     * and isStop selects the tasks to stop. getReleaseSpaceFiles is asked once per data type, and
     * only when release was requested, for the rows whose space CloudSpaceController should
     * release.
     */
    public interface IStopMatcher {
        /**
         * 日志
         *
         * @return
         */
        String getCallMethod();

        /**
         * 是停止task
         *
         * @param iCloudIOTransferTask
         * @return
         */
        boolean isStop(ICloudIOTransferTask iCloudIOTransferTask);

        /**
         * 获取释放空间的cloudIOFile列表
         *
         * @param cloudDataType
         * @return
         */
        List<CloudIOFile> getReleaseSpaceFiles(CloudDataType cloudDataType);
    }

    /**
     * Holder-class singleton: the JVM creates the instance when this class is first initialized,
     * on the first getInstance call or field access. Class initialization makes that creation
     * happen once across threads. The lint suppression covers the Context that the instance keeps.
     */
    public static class CloudIOSchedulerHolder {
        @SuppressLint("StaticFieldLeak")
        public static final CloudIOScheduler cloudIOScheduler = new CloudIOScheduler();

        private CloudIOSchedulerHolder() {

        }
    }

    /**
     * Private, so only the holder creates the instance.
     */
    private CloudIOScheduler() {

    }

    public static CloudIOScheduler getInstance() {
        return CloudIOSchedulerHolder.cloudIOScheduler;
    }

    /**
     * 检查cloudFutureTask是否运行过
     *
     * @param cloudIOFile
     */
    private boolean isRunning(CloudIOFile cloudIOFile, CloudDataType cloudDataType) {
        // Uses the same key that transferFileImpl stores tasks under. A file therefore counts as
        // running from successful submission until onFinishCall removes the key, whether it is
        // still queued or already transferring.
        String key = cloudIOFile.getKey(cloudDataType);
        return executingCloudIOFileTaskMap.containsKey(key);
    }

    /**
     * 当前任务取消其他所有的运行中的任务。
     *
     * @param cloudFutureTask
     * @param cloudKitError
     * @param printLog
     */
    private void checkAbortWaitingTask(CloudThreadPoolUtil.CloudFutureTask<?> cloudFutureTask, CloudKitError cloudKitError, String printLog) {
        // The future's runnable was set in execute to the transfer task, so this cast holds for
        // every entry this class creates.
        ICloudIOTransferTask iCloudIOTransferTask = (ICloudIOTransferTask) cloudFutureTask.runnable;
        // When the finished task does not ask to abort the others, the map is left untouched.
        if (!iCloudIOTransferTask.isAbortOtherTask()) {
            return;
        }
        CloudIOLogger.i(TAG, "checkAbortWaitingTask AbortOtherTask executingCloudIOFileTaskMap.size:"
                + this.executingCloudIOFileTaskMap.size() + " by " + printLog);
        // Every task still tracked, queued or running, is aborted with the finishing task's file
        // and error. onFinishCall removes the finishing task's own key before calling here, so
        // that task is not among them.
        for (Map.Entry<String, CloudThreadPoolUtil.CloudFutureTask<?>> entry : executingCloudIOFileTaskMap.entrySet()) {
            CloudThreadPoolUtil.CloudFutureTask<?> task = entry.getValue();
            ICloudIOTransferTask cloudIOFileTask = (ICloudIOTransferTask) task.runnable;
            cloudIOFileTask.abort(iCloudIOTransferTask.getCloudIOFile(),cloudKitError);
        }
        CloudIOLogger.i(TAG, "checkAbortWaitingTask end");
    }

    /**
     * Copies the error's inner code and message onto the file before notifying, so the listener
     * sees them on the file as well as in the error. It serves failures that happen before a task
     * is registered, which is why it calls the given listener directly rather than going through
     * the listener manager.
     */
    private void onFinish(CloudKitError cloudKitError,
                          CloudIOFile cloudIOFile,
                          CloudDataType cloudDataType,
                          CloudIOFileListener cloudIOFileListener) {
        cloudIOFile.setErrorCode(cloudKitError.getInnerErrorCode());
        cloudIOFile.setErrorMsg(cloudKitError.getErrorMsg());
        cloudIOFileListener.onFinish(cloudIOFile, cloudDataType, cloudKitError);
    }


    /**
     * 提交传输任务
     *
     * @param cloudIOFile
     * @param cloudDataType
     * @param cloudIOFileListener
     */
    private CloudThreadPoolUtil.CloudFutureTask<Void> execute(CloudIOFile cloudIOFile,
                                     CloudDataType cloudDataType,
                                     CloudIOFileListener cloudIOFileListener) {
        // Without a context no transfer task can be built. The caller gets ERROR_INPUT_PARAM
        // through its own listener, and the null return tells transferFileImpl that submission
        // failed.
        if (context == null) {
            String printLog = "execute fail context is null";
            CloudIOLogger.e(TAG, printLog);
            onFinish(CloudKitError.ERROR_INPUT_PARAM, cloudIOFile, cloudDataType, cloudIOFileListener);
            return null;
        }

        // Bridges the transfer task's callbacks to every listener registered for the file's key,
        // not only to the caller that started it.
        CloudReportTransferTaskListener reportCloudIOFileListener = new CloudReportTransferTaskListener() {
            @Override
            public void onProcessLimitCall(CloudIOFile cloudIOFile,
                                              CloudDataType cloudDataType,
                                              long curSize,
                                              long totalSize) {
                // Progress is curSize / totalSize as a double; for example, 512 of 2048 bytes
                // gives 0.25. Because the division uses double arithmetic, a totalSize of 0 yields
                // NaN or Infinity instead of throwing.
                cloudIOFileListenerMgr.onProgress(cloudIOFile, cloudDataType, curSize / (double) totalSize);
            }

            @Override
            public void onFinish(CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudKitError cloudKitError) {
                // The base listener's handling runs first; the scheduler's own bookkeeping follows
                // in onFinishCall.
                super.onFinish(cloudIOFile, cloudDataType, cloudKitError);
                CloudIOLogger.d(TAG, "onFinish " + cloudKitError + " " + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile));
                onFinishCall(cloudIOFile, cloudDataType, cloudKitError);
            }
        };
        // The factory chooses the concrete task from the file and data type, and that task reports
        // back through the bridge listener above.
        ICloudIOTransferTask iCloudIOTransferTask
                = CloudIOTransferFactory.create(context,
                cloudIOFile,
                cloudDataType,
                reportCloudIOFileListener);
        // Read only so the limit can be put into the error message if the pool rejects the task.
        int maxWaitQueueFileCount = CloudIOConfig.getMaxWaitQueueFileCount(cloudIOFile);
        // This is the same bind test that transferFile uses to choose the high-priority lane. Here
        // it is stored on the future's flag.
        boolean isBindFile = CloudOifaceBindHelper.isOifaceBind(cloudIOFile);
        CloudThreadPoolUtil.CloudFutureTask<Void> cloudFutureTask = new CloudThreadPoolUtil.CloudFutureTask<Void>(iCloudIOTransferTask, null);
        cloudFutureTask.flag = isBindFile;
        // The transfer task is stored on the future so that stopImpl, checkAbortWaitingTask and
        // onFinishCall can cast it back.
        cloudFutureTask.runnable = iCloudIOTransferTask;
        boolean executeResult = CloudIOThreadPoolMgr.executeIoFileRunnable(cloudIOFile, cloudFutureTask);
        // A false result means the pool did not accept the task.
        if (!executeResult) {
            CloudKitError cloudKitError = null;
            // The error depends on direction: DOWNLOAD_EXCEED_LIMIT for downloads and
            // UPLOAD_EXCEED_LIMIT for any other type. It is formatted with the limit, so a limit
            // of 100 puts "100" into the message.
            if (cloudIOFile.getType() == CloudIOType.DOWNLOAD.getType()) {
                cloudKitError = CloudKitError.createByFormat(CloudKitError.DOWNLOAD_EXCEED_LIMIT, String.valueOf(maxWaitQueueFileCount));
            } else {
                cloudKitError = CloudKitError.createByFormat(CloudKitError.UPLOAD_EXCEED_LIMIT, String.valueOf(maxWaitQueueFileCount));
            }
            String printLog = "execute fail exceedMaxWaitQueue maxWaitQueueFileCount:" + maxWaitQueueFileCount + " " + cloudKitError + " " + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile);
            CloudIOLogger.e(TAG, printLog);
            // The task was never queued, so no finish will come from it. The caller is finished
            // here, and null tells transferFileImpl not to track the key.
            onFinish(cloudKitError, cloudIOFile, cloudDataType, cloudIOFileListener);
            return null;
        }
        return cloudFutureTask;
    }

    /**
     * 上传或下载文件
     *
     * @param cloudIOFile
     * @param cloudDataType
     * @param cloudIOFileListener
     */
    private synchronized void transferFileImpl(
            CloudIOFile cloudIOFile,
            CloudDataType cloudDataType,
            CloudIOFileListener cloudIOFileListener) {
        // Synchronized with onFinishCall on this scheduler. A finish callback arriving on another
        // thread waits for the lock, so it cannot slip between the running check, the map put and
        // the listener registration.
        String printLog = CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile);
        // The repeat interceptor is consulted before anything else, using the results that
        // onFinishCall records.
        CheckRepeatResult checkRepeatResult = CloudRepeatTransferInterceptor.intercept(cloudDataType, cloudIOFile);
        if (checkRepeatResult.isIntercept()) {
            CloudIOLogger.e(TAG, "transferFileImpl intercept true " + printLog);
            // An intercepted file gets the success error when the success count is exceeded and
            // the fail error otherwise. It is neither submitted nor tracked.
            if (checkRepeatResult.isSuccessCountExceed()) {
                onFinish(CloudKitError.IO_REPEAT_FILE_TRANSFER_SUCCESS_ERROR, cloudIOFile, cloudDataType, cloudIOFileListener);
            } else {
                onFinish(CloudKitError.IO_REPEAT_FILE_TRANSFER_FAIL_ERROR, cloudIOFile, cloudDataType, cloudIOFileListener);
            }
            return;
        }
        // A request for a key that is already tracked does not start a second task. It only adds
        // its listener, which then hears the existing task's progress and finish.
        if (isRunning(cloudIOFile, cloudDataType)) {
            CloudIOLogger.i(TAG, "transferFileImpl already run executing.size:"
                    + executingCloudIOFileTaskMap.size() + " " + printLog);
            cloudIOFileListenerMgr.addCloudIOFileListener(cloudIOFile, cloudDataType, cloudIOFileListener);
        } else {
            // On a null return, execute has already finished the caller's listener with the
            // reason, so only a non-null future is tracked.
            CloudThreadPoolUtil.CloudFutureTask<Void> cloudFutureTask = execute(cloudIOFile, cloudDataType, cloudIOFileListener);
            if (cloudFutureTask != null) {
                // The put follows submission, so only tasks the pool accepted are stored.
                executingCloudIOFileTaskMap.put(cloudIOFile.getKey(cloudDataType), cloudFutureTask);
                cloudIOFileListenerMgr.addCloudIOFileListener(cloudIOFile, cloudDataType, cloudIOFileListener);
                CloudIOLogger.i(TAG, "transferFileImpl execute success executing.size:"
                        + executingCloudIOFileTaskMap.size() + " " + printLog);
            } else {
                CloudIOLogger.i(TAG, "transferFileImpl execute fail executing.size:"
                        + executingCloudIOFileTaskMap.size() + " " + printLog);
            }
        }
    }

    private void transferFileSafely(
            CloudIOFile cloudIOFile,
            CloudDataType cloudDataType,
            CloudIOFileListener cloudIOFileListener) {
        // Any exception from scheduling is turned into a finish with IO_QUERY_EXCEPTION_ERROR, so
        // the caller's listener still receives an outcome.
        try {
            transferFileImpl(cloudIOFile, cloudDataType, cloudIOFileListener);
        } catch (Exception e) {
            String printLog = "transferFile exception " + e.getMessage();
            CloudIOLogger.e(TAG, printLog);
            String errorString = e.getMessage();
            // The error format gets an empty string rather than null when the exception has no
            // message.
            if (errorString == null) {
                errorString = "";
            }
            onFinish(CloudKitError.createByFormat(CloudKitError.IO_QUERY_EXCEPTION_ERROR, errorString),
                    cloudIOFile, cloudDataType, cloudIOFileListener);
        }
    }

    public void transferFile(
            final CloudIOFile cloudIOFile,
            final CloudDataType cloudDataType,
            final CloudIOFileListener cloudIOFileListener) {
        // Bind files are posted with high priority and other transfers take the normal lane. Every
        // stop, delete and query in this class posts with high priority.
        boolean highPriority = CloudOifaceBindHelper.isOifaceBind(cloudIOFile);
        CloudThreadPoolUtil.runOnIoScheduler(highPriority, new Runnable() {
            @Override
            public void run() {
                transferFileSafely(cloudIOFile, cloudDataType, cloudIOFileListener);
            }
        });
    }

    private void stopTransferFileImpl(
            final int stopType,
            final CloudIOFile cloudIOFile,
            final CloudDataType cloudDataType,
            final int limitCode,
            final boolean stopRelease) {
        // The key is computed once. Only the tracked task whose file yields the same key for this
        // data type is stopped.
        final String currentTaskKey = cloudIOFile.getKey(cloudDataType);
        stop(stopType, limitCode, new IStopMatcher() {
            @Override
            public String getCallMethod() {
                return "stopTransferFileImpl ";
            }

            @Override
            public boolean isStop(ICloudIOTransferTask iCloudIOTransferTask) {
                return iCloudIOTransferTask.getCloudIOFile()
                        .getKey(cloudDataType).equals(currentTaskKey);
            }

            @Override
            public List<CloudIOFile> getReleaseSpaceFiles(CloudDataType cloudDataType) {
                CloudDataBase cloudDataBase = CloudDataBase.getInstance(cloudDataType);
                ArrayList<CloudIOFile> result = new ArrayList<>();
                // When release is requested, the space to release belongs to the file's existing
                // database row. If there is no row the list is empty, and stopImpl skips empty
                // lists.
                CloudIOFile uploadedIO = cloudDataBase.getIoManager().queryExistCloudIOFile(cloudIOFile);
                if (uploadedIO != null) {
                    result.add(uploadedIO);
                }
                return result;
            }
        }, stopRelease);
    }

    public void stopTransferFile(
            final CloudIOFile cloudIOFile,
            final CloudDataType cloudDataType,
            final int stopType,
            final int limitCode) {
        // Posts a stop without release for one file. The stop type and limit code reach the task's
        // stop unchanged.
        String printLog = "stopTransferFile "
                + "stopType:" + stopType + ",,limitErrorCode:" + limitCode + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile);
        CloudIOLogger.i(TAG, printLog);
        CloudThreadPoolUtil.runOnIoScheduler(true, new Runnable() {
            @Override
            public void run() {
                stopTransferFileImpl(stopType, cloudIOFile, cloudDataType, limitCode, false);
            }
        });
    }

    /**
     * 模块+域删除
     *
     * @param module
     * @param zone
     */
    private void deleteModuleImpl(String module, String zone) {
        String printLog = "deleteModuleImpl1 module:" + module;
        CloudIOLogger.i(TAG, printLog);
        // Stops the module's tasks with release enabled before deleting rows, so no task writes
        // back to rows that are being removed. The stop covers only this zone of the module.
        stopModuleZoneImpl(module, zone, 1, 0, true);
        // Runs the three-argument deleteModuleImpl once for each data type that
        // CloudDataType.forEach yields.
        CloudDataType.forEach(cloudDataType -> deleteModuleImpl(module, zone, cloudDataType));
    }

    /**
     * 模块+域删除
     *
     * @param module
     * @param zone
     */
    private void deleteModuleSafely(String module, String zone) {
        // Exceptions are logged and swallowed, since there is no listener to inform.
        try {
            deleteModuleImpl(module, zone);
        } catch (Exception e) {
            String printLog = "delete module:" + module + ", zone:" + zone + TAG_EXCEPTION + e.getMessage();
            CloudIOLogger.e(TAG, printLog);
        }
    }

    /**
     * Posts the module-and-zone delete to the high-priority IO scheduler and returns at once.
     */
    public void delete(final String module, final String zone) {
        CloudThreadPoolUtil.runOnIoScheduler(true, new Runnable() {
            @Override
            public void run() {
                deleteModuleSafely(module, zone);
            }
        });
    }

    /** Body of delete(module, zone)'s task, run by SchedulerFrameTask. */
    public static void runDeleteModuleZone(CloudIOScheduler scheduler, String module, String zone) {
        // Does the same work directly on the calling thread, so the caller blocks until the stop
        // and the deletion end.
        scheduler.deleteModuleSafely(module, zone);
    }

    /**
     * 模块+域删除单个dataType的数据
     *
     * @param module
     * @param zone
     * @param cloudDataType
     */
    private void deleteModuleImpl(String module, String zone, CloudDataType cloudDataType) {
        // Rows are fetched before they are deleted because their ids and fields are needed to
        // remove each row's slice rows and download cache file.
        CloudDataBase cloudDataBase = CloudDataBase.getInstance(cloudDataType);

        // The io rows come from the database found again through the io manager's dataType. The
        // slice rows use the taskDao of the database for the given type.
        List<CloudIOFile> cloudIOFileList = CloudDataBase.getInstance(cloudDataBase.getIoManager().dataType)
                .getIoDao().queryByModuleAndZone(module, zone);
        for (CloudIOFile cloudIOFile : cloudIOFileList) {
            CloudDownloadCacheUtil.deleteDownloadCacheFile(context, cloudIOFile);
            // deleteByTaskId returns the number of slice rows removed, and that number is only
            // logged.
            int sliceFileCount = cloudDataBase.getTaskDao().deleteByTaskId(cloudIOFile.getId());
            String printLog = "deleteModuleImpl2 module:" + module
                    + " " + cloudDataType
                    + ", cloudSliceFileCount:" + sliceFileCount;
            CloudIOLogger.i(TAG, printLog);
        }

        // The module-and-zone rows are deleted in one query after their slice rows and cache files
        // are gone. The count is only logged.
        int cloudIOFileCount = CloudDataBase.getInstance(cloudDataBase.getIoManager().dataType)
                .getIoDao().deleteByModuleAndZone(module, zone);
        String printLog = "deleteModuleImpl3 module:" + module
                + " " + cloudDataType
                + ", cloudIOFileCount:" + cloudIOFileCount;
        CloudIOLogger.i(TAG, printLog);
    }

    /**
     * Logs and swallows any exception from stopImpl, so the delete paths that call it still go on
     * to remove rows when stopping fails.
     */
    private void stop(int stopType, int limitCode, IStopMatcher stopMatcher, boolean stopRelease) {
        try {
            stopImpl(stopType, limitCode, stopMatcher, stopRelease);
        } catch (Exception e) {
            String printLog = "stop exception:" + e.getMessage();
            CloudIOLogger.e(TAG, printLog);
        }
    }

    private void stopImpl(int stopType, int limitCode, IStopMatcher stopMatcher, boolean stopRelease) {
        // Stops matching tasks in two phases. Queued tasks are pulled from the pool and run here
        // once stopped. Tasks the pool cannot remove are collected and waited on after the loop,
        // so every match has ended before space is released.
        List<CloudThreadPoolUtil.CloudFutureTask<?>> realRunningTaskList = new ArrayList<CloudThreadPoolUtil.CloudFutureTask<?>>();
        String methodLog = stopMatcher.getCallMethod();
        CloudIOLogger.i(TAG, "stop " + methodLog + " stopType:" + stopType + ",limitErrorCode:" + limitCode + " executing.size" + executingCloudIOFileTaskMap.size());
        for (Map.Entry<String, CloudThreadPoolUtil.CloudFutureTask<?>> entry : executingCloudIOFileTaskMap.entrySet()) {
            CloudThreadPoolUtil.CloudFutureTask<?> cloudFutureTask = entry.getValue();
            ICloudIOTransferTask iCloudIOTransferTask = (ICloudIOTransferTask) cloudFutureTask.runnable;
            if (stopMatcher.isStop(iCloudIOTransferTask)) {
                // A true result means the task had not started. Removing it keeps the pool from
                // starting it later.
                boolean removeSuccess = CloudIOThreadPoolMgr.removeIoFileRunnable(iCloudIOTransferTask.getCloudIOFile(), cloudFutureTask);
                CloudIOLogger.i(TAG, "stop removeQueueResult:" + removeSuccess + " stop " + CloudIOLogger.getPrintLog(iCloudIOTransferTask.getCloudIOFile()));
                // The stop type and limit code are set on the task whether it was queued or
                // running.
                iCloudIOTransferTask.stop(stopType, limitCode);
                if (removeSuccess) {
                    // Runs the removed task on this thread after it has been stopped, since the
                    // pool will no longer run it.
                    iCloudIOTransferTask.run();
                } else {
                    // The pool could not remove this task, so it is treated as running and waited
                    // on below.
                    realRunningTaskList.add(cloudFutureTask);
                }
            }
        }

        CloudIOLogger.i(TAG, "stop " + methodLog + " realRunningTaskList.size:" + realRunningTaskList.size());

        for (CloudThreadPoolUtil.CloudFutureTask<?> cloudFutureTask : realRunningTaskList) {
            ICloudIOTransferTask iCloudIOTransferTask = (ICloudIOTransferTask) cloudFutureTask.runnable;
            String printLog = CloudIOLogger.getPrintLog(iCloudIOTransferTask.getCloudIOFile());
            try {
                CloudIOLogger.d(TAG, "stop cloudFutureTask get start " + printLog);
                // Blocks the calling IO thread until the running task ends. Any exception,
                // including cancellation, is logged, and the loop moves on to the next task.
                cloudFutureTask.get();
                CloudIOLogger.d(TAG, "stop cloudFutureTask get end " + printLog);
            } catch (Exception e) {
                CloudIOLogger.e(TAG, "stop stop get exception " + e.getMessage() + printLog);
            }
        }

        // Release runs only after both phases, when no matched task is still in progress. Every
        // data type is asked for its files, and a null or empty list is skipped.
        if (stopRelease) {
            CloudDataType.forEach(cloudDataType -> {
                List<CloudIOFile> cloudIOFileList = stopMatcher.getReleaseSpaceFiles(cloudDataType);
                if (cloudIOFileList != null && !cloudIOFileList.isEmpty()) {
                    CloudSpaceController.releaseSpace(cloudDataType, cloudIOFileList);
                }
            });
        }
        CloudIOLogger.i(TAG, "stop over " + methodLog + " stopType:" + stopType + ",  limitErrorCode:" + limitCode);
    }

    /**
     * 停止模块+域的上传&下载任务
     *
     * @param module
     * @param zone
     * @param stopType
     * @param limitErrorCode
     */
    public void stopByModuleZone(String module, String zone, int stopType, int limitErrorCode) {
        // Posts a stop without release of every task whose file has both this module and this
        // zone.
        String printLog = "stopByModuleZone module:" + module + ", limitErrorCode:" + limitErrorCode;
        CloudIOLogger.i(TAG, printLog);
        CloudThreadPoolUtil.runOnIoScheduler(true, new Runnable() {
            @Override
            public void run() {
                stopModuleZoneImpl(module, zone, stopType, limitErrorCode, false);
            }
        });
    }

    /** Synchronous counterpart of stopByModuleZone, run by SchedulerSyncTask. */
    public static void runStopByModuleZone(CloudIOScheduler scheduler, String module, String zone, int stopType, int limitErrorCode) {
        // Calls the zone stop directly on the calling thread, so the caller waits while stopImpl
        // joins the running tasks.
        scheduler.stopModuleZoneImpl(module, zone, stopType, limitErrorCode, false);
    }

    /**
     * 停止模块+域的上传&下载任务
     *
     * @param module
     * @param zone
     * @param stopType
     * @param limitCode
     * @param deleted
     */
    private void stopModuleZoneImpl(String module, String zone, int stopType, int limitCode, boolean deleted) {
        // The deleted flag becomes stopImpl's release flag. It is true when the stop precedes a
        // delete and false for a plain stop.
        stop(stopType, limitCode, new IStopMatcher() {

            @Override
            public String getCallMethod() {
                String printLog = "stopModuleZoneImpl " + "module:" + module + ", zone:" + zone;
                return printLog;
            }

            @Override
            public boolean isStop(ICloudIOTransferTask iCloudIOTransferTask) {
                // Module and zone are both compared with equals against the task file's values, so
                // both must match exactly.
                return iCloudIOTransferTask.getCloudIOFile().getModule().equals(module)
                        && iCloudIOTransferTask.getCloudIOFile().getZone().equals(zone);
            }

            @Override
            public List<CloudIOFile> getReleaseSpaceFiles(CloudDataType cloudDataType) {
                CloudDataBase cloudDataBase = CloudDataBase.getInstance(cloudDataType);
                // Release candidates are the zone's rows, queried with the success status and the
                // upload type, for each data type in turn.
                return CloudDataBase.getInstance(cloudDataBase.getIoManager().dataType).getIoDao()
                        .queryUnfinishedByModuleAndZone(CloudIOStatus.SUCCESS.getStatus(), CloudIOType.UPLOAD.getType(), module, zone);
            }
        }, deleted);
    }

    /**
     * 删除所有缓存数据
     */
    private void deleteAllImpl(CloudDataType cloudDataType) {
        CloudDataBase cloudDataBase = CloudDataBase.getInstance(cloudDataType);
        // Clears one data type: first all io rows, then all slice rows. Each count is only logged.
        int cloudFileCount = CloudDataBase.getInstance(cloudDataBase.getIoManager().dataType).getIoDao().deleteAll();
        String printLog = "deleteAllImpl cloudFileResult:" + cloudFileCount + "," + cloudDataType;
        CloudIOLogger.i(TAG, printLog);

        int cloudSliceFileCount = cloudDataBase.getTaskDao().deleteAll();
        printLog = "deleteAllImpl cloudSliceFileResult:" + cloudSliceFileCount + "," + cloudDataType;
        CloudIOLogger.i(TAG, printLog);
        // Deletes the download cache for the whole app context, not just this data type. When
        // called from the no-argument deleteAllImpl, it runs once per data type.
        CloudDownloadCacheUtil.deleteAllDownloadCacheFile(CloudAppContext.appContext);
    }

    private void deleteAllImpl() {
        CloudIOLogger.i(TAG, "deleteAllImpl ");
        // Stops every task with stop type 1, limit code 0 and release enabled before any row is
        // deleted, then clears each data type.
        stopAllImpl(1, 0, true);
        CloudDataType.forEach(cloudDataType -> deleteAllImpl(cloudDataType));
    }

    /**
     * 停止所有上传&下载任务
     *
     * @param stopType
     * @param limitCode
     */
    public void stopAll(int stopType, int limitCode) {
        // Posts a stop without release of every tracked task.
        String printLog = "stopAll stopType:" + stopType + ",  limitErrorCode:" + limitCode;
        CloudIOLogger.i(TAG, printLog);
        CloudThreadPoolUtil.runOnIoScheduler(true, new Runnable() {
            @Override
            public void run() {
                stopAllImpl(stopType, limitCode, false);
            }
        });
    }

    /**
     * 停止所有上传&下载任务
     *
     * @param stopType
     * @param limitCode
     * @param deleted
     */
    private void stopAllImpl(int stopType, int limitCode, boolean deleted) {
        stop(stopType, limitCode, new IStopMatcher() {


            @Override
            public String getCallMethod() {
                return "stopAllImpl";
            }

            @Override
            public boolean isStop(ICloudIOTransferTask iCloudIOTransferTask) {
                // Matches every task, so the whole map is stopped.
                return true;
            }

            @Override
            public List<CloudIOFile> getReleaseSpaceFiles(CloudDataType cloudDataType) {
                CloudDataBase cloudDataBase = CloudDataBase.getInstance(cloudDataType);
                // Release candidates are each data type's rows queried with the success status and
                // the upload type, with no module filter.
                return CloudDataBase.getInstance(cloudDataBase.getIoManager().dataType).getIoDao()
                        .queryUnfinished(CloudIOStatus.SUCCESS.getStatus(), CloudIOType.UPLOAD.getType());
            }
        }, deleted);
    }

    /**
     * Posts deleteAllSafely to the high-priority IO scheduler.
     */
    public void deleteAll() {
        CloudIOLogger.i(TAG, "deleteAll ");
        CloudThreadPoolUtil.runOnIoScheduler(true, new Runnable() {

            @Override
            public void run() {
                deleteAllSafely();
            }
        });
    }

    /**
     * Synchronous public form of deleteAll. It runs on the caller's thread and logs and swallows
     * any exception.
     */
    public void deleteAllSafely() {
        try {
            deleteAllImpl();
        } catch (Exception e) {
            String printLog = "deleteAll exception:" + e.getMessage();
            CloudIOLogger.e(TAG, printLog);
        }
    }

    /**
     * Posts the delete of one data type. Failures are only logged.
     */
    public void deleteByDataType(final CloudDataType cloudDataType) {
        CloudThreadPoolUtil.runOnIoScheduler(true, new Runnable() {

            @Override
            public void run() {
                deleteByDataTypeSafely(cloudDataType);
            }
        });
    }

    private void deleteByDataTypeSafely(CloudDataType cloudDataType) {
        try {
            deleteByDataTypeImpl(cloudDataType);
        } catch (Exception e) {
            String printLog = "deleteByDataType"
                    + " cloudDataType:" + cloudDataType
                    + TAG_EXCEPTION + e.getMessage();
            CloudIOLogger.e(TAG, printLog);
        }
    }

    private void deleteByDataTypeImpl(CloudDataType cloudDataType) {
        String printLog = "deleteByDataTypeImpl " + cloudDataType;
        CloudIOLogger.i(TAG, printLog);
        // Stops that type's tasks with release before its rows go, in the same order deleteAllImpl
        // uses for all types.
        stopByDataTypeImpl(cloudDataType, 1, 0, true);
        deleteAllImpl(cloudDataType);
    }

    /**
     * 停止指定dataType任务
     *
     * @param stopType
     * @param limitCode
     */
    public void stopByDataType(
            CloudDataType cloudDataType,
            int stopType,
            int limitCode) {
        String printLog = "stopByDataType"
                + " cloudDataType:" + cloudDataType
                + ",stopType:" + stopType
                + ",limitErrorCode:" + limitCode;
        CloudIOLogger.i(TAG, printLog);
        // Posts the data-type stop to the high-priority IO scheduler without release.
        CloudThreadPoolUtil.runOnIoScheduler(true, new Runnable() {
            @Override
            public void run() {
                stopByDataTypeImpl(cloudDataType, stopType, limitCode, false);
            }
        });
    }

    private void stopByDataTypeImpl(final CloudDataType stopCloudDataType,
                                    final int stopType,
                                    final int limitCode,
                                    final boolean deleted) {
        stop(stopType, limitCode, new IStopMatcher() {

            @Override
            public String getCallMethod() {
                return "stopByDataTypeImpl";
            }

            @Override
            public boolean isStop(ICloudIOTransferTask iCloudIOTransferTask) {
                // Types are matched by their getType values with equals, not by object identity.
                return iCloudIOTransferTask.getCloudDataType().getType().equals(stopCloudDataType.getType());
            }

            @Override
            public List<CloudIOFile> getReleaseSpaceFiles(CloudDataType cloudDataType) {
                // stopImpl asks every data type. Only the stopped type returns rows; the others
                // return an empty list, which is skipped.
                if (cloudDataType.getType().equals(stopCloudDataType.getType())) {
                    CloudDataBase cloudDataBase = CloudDataBase.getInstance(stopCloudDataType);
                    return CloudDataBase.getInstance(cloudDataBase.getIoManager().dataType).getIoDao()
                            .queryUnfinished(CloudIOStatus.SUCCESS.getStatus(), CloudIOType.UPLOAD.getType());
                }
                return new ArrayList<>();
            }
        }, deleted);
    }

    /**
     * 停止模块的上传&下载任务
     *
     * @param module
     * @param stopType
     * @param limitErrorCode
     */
    public void stopByModule(String module, int stopType, int limitErrorCode) {
        // Posts a stop without release of every task whose file belongs to this module, in any
        // zone.
        String printLog = "stopByModule module:" + module + ", limitErrorCode:" + limitErrorCode;
        CloudIOLogger.i(TAG, printLog);
        CloudThreadPoolUtil.runOnIoScheduler(true, new Runnable() {

            @Override
            public void run() {
                stopModuleImpl(module, stopType, limitErrorCode, false);
            }
        });
    }

    /** Synchronous counterpart of stopByModule, run by SchedulerDispatchTask. */
    public static void runStopByModule(CloudIOScheduler scheduler, String module, int stopType, int limitErrorCode) {
        // Calls the module stop directly on the calling thread, so the caller waits while running
        // tasks are joined.
        scheduler.stopModuleImpl(module, stopType, limitErrorCode, false);
    }

    /**
     * 停止模块的上传&下载任务
     *
     * @param module
     * @param stopType
     * @param limitCode
     * @param deleted
     */
    private void stopModuleImpl(String module, int stopType, int limitCode, boolean deleted) {
        stop(stopType, limitCode, new IStopMatcher() {
            @Override
            public boolean isStop(ICloudIOTransferTask iCloudIOTransferTask) {
                // Only the module is compared, so tasks in every zone of the module match.
                return iCloudIOTransferTask.getCloudIOFile().getModule().equals(module);
            }

            @Override
            public String getCallMethod() {
                String printLog = "stopModuleImpl2 module:" + module;
                return printLog;
            }

            @Override
            public List<CloudIOFile> getReleaseSpaceFiles(CloudDataType cloudDataType) {
                CloudDataBase cloudDataBase = CloudDataBase.getInstance(cloudDataType);
                // Release candidates are the module's rows, queried with the success status and
                // the upload type, for each data type.
                return CloudDataBase.getInstance(cloudDataBase.getIoManager().dataType).getIoDao()
                        .queryUnfinishedByModule(CloudIOStatus.SUCCESS.getStatus(), CloudIOType.UPLOAD.getType(), module);
            }
        }, deleted);
    }

    private void deleteModuleImpl(String module, CloudDataType cloudDataType) {
        // Same steps as the module-and-zone variant, but rows are selected by module alone, so
        // every zone's rows are removed.
        CloudDataBase cloudDataBase = CloudDataBase.getInstance(cloudDataType);

        List<CloudIOFile> cloudIOFileList = CloudDataBase.getInstance(cloudDataBase.getIoManager().dataType)
                .getIoDao().queryByModule(module);
        for (CloudIOFile cloudIOFile : cloudIOFileList) {
            CloudDownloadCacheUtil.deleteDownloadCacheFile(context, cloudIOFile);
            int sliceFileCount = cloudDataBase.getTaskDao().deleteByTaskId(cloudIOFile.getId());
            String printLog = "deleteModuleImpl2 module:" + module
                    + " " + cloudDataType
                    + ", cloudSliceFileCount:" + sliceFileCount;
            CloudIOLogger.i(TAG, printLog);
        }

        int cloudIOFileCount = CloudDataBase.getInstance(cloudDataBase.getIoManager().dataType)
                .getIoDao().deleteByModule(module);
        String printLog = "deleteModuleImpl3 module:" + module
                + " " + cloudDataType
                + ", cloudIOFileCount:" + cloudIOFileCount;
        CloudIOLogger.i(TAG, printLog);
    }

    /**
     * 模块删除
     *
     * @param module
     */
    private void deleteModuleImpl(String module) {
        String printLog = "deleteModuleImpl1 module:" + module;
        CloudIOLogger.i(TAG, printLog);
        // Stops the module's tasks in every zone with stop type 1, limit code 0 and release
        // enabled. The tasks tracked at that moment have ended before their rows are deleted.
        stopModuleImpl(module, 1, 0, true);
        CloudDataType.forEach(cloudDataType -> deleteModuleImpl(module, cloudDataType));
    }

    /**
     * 模块删除
     *
     * @param module
     */
    public void deleteModuleSafely(String module) {
        // Synchronous public form of the module delete. Exceptions are logged and swallowed.
        try {
            deleteModuleImpl(module);
        } catch (Exception e) {
            String printLog = "delete module:" + module + TAG_EXCEPTION + e.getMessage();
            CloudIOLogger.e(TAG, printLog);
        }
    }

    /**
     * 模块删除
     *
     * @param module
     */
    public void delete(final String module) {
        // Posts the module delete to the high-priority IO scheduler.
        CloudThreadPoolUtil.runOnIoScheduler(true, new Runnable() {
            @Override
            public void run() {
                deleteModuleSafely(module);
            }
        });
    }

    public void query(
            final String module,
            final CloudDataType cloudDataType,
            final int execCount,
            final ICloudQueryIOCallback iCloudQueryIOCallback) {
        // The callback is invoked on the IO thread, with either the rows or an error.
        CloudThreadPoolUtil.runOnIoScheduler(true, new Runnable() {

            @Override
            public void run() {
                try {
                    queryImpl(module, cloudDataType, execCount, iCloudQueryIOCallback);
                } catch (Exception e) {
                    String printLog = "query "
                            + "module:" + module
                            + ", cloudDataType:" + cloudDataType
                            + TAG_EXCEPTION + e.getMessage();
                    CloudIOLogger.e(TAG, printLog);
                    String errorString = e.getMessage();
                    if (errorString == null) {
                        errorString = "";
                    }
                    // On failure the callback gets IO_QUERY_EXCEPTION_ERROR, formatted with the
                    // exception message or with an empty string when that message is null.
                    CloudKitError cloudKitError = CloudKitError.createByFormat(
                            CloudKitError.IO_QUERY_EXCEPTION_ERROR, errorString);
                    // The failure result carries an empty list rather than null.
                    iCloudQueryIOCallback.onResult(cloudKitError, new ArrayList<>());
                }
            }
        });

    }

    private void queryImpl(
            String module,
            CloudDataType cloudDataType,
            int execCount,
            ICloudQueryIOCallback iCloudQueryIOCallback
    ) {
        CloudDataBase cloudDataBase = CloudDataBase.getInstance(cloudDataType);
        // Passes execCount as the limit of the module query. The limit and the result size are
        // logged together.
        List<CloudIOFile> cloudIOFileList = CloudDataBase.getInstance(cloudDataBase.getIoManager().dataType)
                .getIoDao().queryByModuleWithLimit(execCount, module);
        String printLog = String.format("queryImpl module:%s, cloudDataType:%s, limitSize:%s, resultSize:%s",
                module, cloudDataType, execCount, cloudIOFileList.size());
        CloudIOLogger.i(TAG, printLog);
        // Success is reported with NO_ERROR even when the list is empty.
        iCloudQueryIOCallback.onResult(CloudKitError.NO_ERROR, cloudIOFileList);
    }

    public void delete(final CloudIOFile cloudIOFile, final CloudDataType cloudDataType) {
        // Posts the single-file delete to the high-priority IO scheduler.
        CloudThreadPoolUtil.runOnIoScheduler(true, new Runnable() {
            @Override
            public void run() {
                deleteImplSafely(cloudIOFile, cloudDataType);
            }
        });
    }

    private void deleteImplSafely(CloudIOFile cloudIOFile, CloudDataType cloudDataType) {
        try {
            // Exceptions are logged and swallowed, since there is no listener to inform.
            deleteImpl(cloudIOFile, cloudDataType);
        } catch (Exception e) {
            String printLog = "delete exception " + e.getMessage();
            CloudIOLogger.e(TAG, printLog);
        }
    }

    private void deleteImpl(CloudIOFile cloudIOFile, CloudDataType cloudDataType) {
        String printLog = "deleteImpl " + cloudDataType
                + " " + CloudIOLogger.getPrintLog(cloudIOFile);
        CloudIOLogger.i(TAG, printLog);
        CloudDataBase cloudDataBase = CloudDataBase.getInstance(cloudDataType);
        // The stop with release comes first because its release list is found by querying the
        // file's existing row. Deleting the row before the stop would leave nothing to release for
        // that file.
        stopTransferFileImpl(1, cloudIOFile, cloudDataType, 0, true);
        // The stored row is looked up from the passed file. If none exists, the method ends after
        // the stop with no cache, row or slice cleanup.
        CloudIOFile dbFile = cloudDataBase.getIoManager().queryExistCloudIOFile(cloudIOFile);
        if (dbFile == null) {
            String errlog = "deleteImpl error, queryExistCloudIOFile fail "
                    + CloudIOLogger.getPrintLog(cloudIOFile);
            CloudIOLogger.e(TAG, errlog);
            return;
        }
        CloudDownloadCacheUtil.deleteDownloadCacheFile(context, dbFile);
        int result = cloudDataBase.getIoManager().deleteCloudIOFile(dbFile);
        printLog = "deleteImpl deleteDbFile result:" + result + " " + CloudIOLogger.getPrintLog(dbFile);
        CloudIOLogger.i(TAG, printLog);
        // Slice rows are deleted by the stored row's id, not by the id on the passed object.
        int cloudSliceFileCount = cloudDataBase.getTaskDao().deleteByTaskId(dbFile.getId());
        printLog = "deleteImpl cloudSliceFileCount:" + cloudSliceFileCount;
        CloudIOLogger.i(TAG, printLog);
    }

    public void deleteExpireData() {
        // Posts the expiry cleanup and the missing-file sweep to the high-priority IO scheduler.
        CloudThreadPoolUtil.runOnIoScheduler(true, new Runnable() {
            @Override
            public void run() {
                deleteExpireDataSafely();
            }
        });
    }

    /**
     * 删除失效数据
     */
    /** Body of deleteExpireData()'s task (ViewAndPanelRunnable 2). */
    public static void runDeleteExpireData(CloudIOScheduler scheduler) {
        // Runs both cleanups directly on the calling thread.
        scheduler.deleteExpireDataSafely();
    }

    private void deleteExpireDataSafely() {
        try {
            // Both cleanup steps share one try, so an exception in the expiry step skips the
            // missing-file sweep for that run.
            deleteExpireDataImpl();
            deleteNotExistUploadDataImpl();
        } catch (Exception e) {
            String printLog = "deleteExpireData exception:" + e.getMessage();
            CloudIOLogger.e(TAG, printLog);
        }
    }

    /**
     * 删除过期的数据库信息
     */
    private void deleteExpireDataImpl() {
        int expiredDay = CloudIOConfig.getExpiredDay();
        long currentTs = System.currentTimeMillis();
        // The cutoff is now minus expiredDay days in milliseconds. For example, expiredDay 7
        // subtracts 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
        long expiredTs = currentTs - expiredDay * 24 * 60 * 60 * 1000L;
        // The expiry and count checks below use only the PRIVATE data type's database.
        CloudDataBase cloudDataBase = CloudDataBase.getInstance(CloudDataType.PRIVATE);
        List<CloudIOFile> expiredCloudList = CloudDataBase.getInstance(cloudDataBase.getIoManager().dataType)
                .getIoDao().queryExpiredBefore(expiredTs);
        String printLog = "deleteExpireDataImpl currentTs:" + currentTs
                + ",expiredDay:" + expiredDay
                + ", expiredTs:" + expiredTs
                + ", expiredCloudList.size:" + expiredCloudList.size();
        CloudIOLogger.i(TAG, printLog);
        for (CloudIOFile cloudIOFile : expiredCloudList) {
            // Only downloads have a download cache file to delete. Every expired row, of any type,
            // is tracked, deleted and loses its slice rows.
            if (cloudIOFile.getType() == CloudIOType.DOWNLOAD.getType()) {
                CloudDownloadCacheUtil.deleteDownloadCacheFile(CloudAppContext.appContext, cloudIOFile);
            }
            CloudIOTrack.fileTimeExpire(cloudIOFile);
            int result = cloudDataBase.getIoManager().deleteCloudIOFile(cloudIOFile);
            int cloudSliceFileCount = cloudDataBase.getTaskDao().deleteByTaskId(cloudIOFile.getId());
            printLog = "deleteExpireDataImpl expiredTask result:" + result + " " + CloudIOLogger.getPrintLog(cloudIOFile);
            CloudIOLogger.w(TAG, printLog);
        }

        int count = CloudDataBase.getInstance(cloudDataBase.getIoManager().dataType).getIoDao().count2();
        // The limit is inclusive: with a limit of 5000, a count of exactly 5000 triggers it. All
        // io rows and all slice rows of this database are then wiped at once.
        if (count >= CloudIOConfig.getExpiredFileDbCount()) {
            CloudIOTrack.fileTaskCountExceed(count);
            CloudDataBase.getInstance(cloudDataBase.getIoManager().dataType).getIoDao().deleteAll();
            printLog = "deleteExpireDataImpl fileCount:" + count
                    + ", sliceCount:" + cloudDataBase.getTaskDao().deleteAll();
            CloudIOLogger.w(TAG, printLog);
        }
        // Slice rows are counted separately, so a slice-only overflow is also wiped. If the block
        // above ran, its deleteAll has already removed the slice rows.
        count = cloudDataBase.getTaskDao().countSlices();
        if (count >= CloudIOConfig.getExpiredSliceFileDbCount()) {
            CloudIOTrack.fileSliceRecordCountExceed(count);
            cloudDataBase.getTaskDao().deleteAll();
            printLog = "deleteExpireDataImpl sliceCount:" + count;
            CloudIOLogger.w(TAG, printLog);
        }

        // Deletes download cache files older than the same expiry across the app context. A
        // positive count is tracked and logged.
        count = CloudDownloadCacheUtil.deleteExpiredDownloadCacheFile(CloudAppContext.appContext, currentTs, expiredDay);
        if (count > 0) {
            CloudIOTrack.fileDownloadFileCountExceed(count);
            printLog = "deleteExpireDataImpl deleteDownloadCacheFileCount:" + count;
            CloudIOLogger.w(TAG, printLog);
        }
        // Old repeat-transfer records are dropped for both PUBLIC and PRIVATE, unlike the database
        // checks above.
        CloudRepeatTransferInterceptor.removeExpiredRecord(CloudDataType.PUBLIC);
        CloudRepeatTransferInterceptor.removeExpiredRecord(CloudDataType.PRIVATE);
    }

    private void deleteNotExistUploadDataImpl() {
        // Runs the missing-local-file sweep for each data type.
        CloudDataType.forEach(cloudDataType -> deleteNotExistUploadDataForType(cloudDataType));
    }

    private void deleteNotExistUploadDataForType(CloudDataType cloudDataType) {
        CloudDataBase cloudDataBase = CloudDataBase.getInstance(cloudDataType);
        String printLog = "deleteNotExistUploadDataImpl, start, dataType:" + cloudDataType.getType();
        CloudIOLogger.w(TAG, printLog);
        // Keyset cursor: each query asks for a batch after lastBatchMaxId. The loop ends only on
        // an empty batch. For example, with a batch size of 100 and ids 1 to 250 returned in
        // ascending order, the cursor goes 100, 200, 250, and the fourth query ends the loop.
        long lastBatchMaxId = 0;
        while (true) {
            List<CloudIOFile> unSuccessUploadFileList = CloudDataBase
                    .getInstance(cloudDataBase.getIoManager().dataType)
                    .getIoDao()
                    .queryPendingBatch(CloudIOStatus.SUCCESS.getStatus(), CloudIOType.UPLOAD.getType(),
                            CloudIOConfig.getUnSuccessUploadFileBatchSize(), lastBatchMaxId);
            printLog = "deleteNotExistUploadDataImpl unSuccessUploadFileList size:" + unSuccessUploadFileList.size();
            CloudIOLogger.w(TAG, printLog);
            if (unSuccessUploadFileList.isEmpty()) {
                break;
            }
            // The cursor moves to the last row's id before the batch is checked, so a batch left
            // by continue is not fetched again in this run.
            lastBatchMaxId = unSuccessUploadFileList.get(unSuccessUploadFileList.size() - 1).getId();
            printLog = "deleteNotExistUploadDataImpl lastBatchMaxId:" + lastBatchMaxId;
            CloudIOLogger.w(TAG, printLog);

            List<CloudIOFile> notExistUploadFileList = new LinkedList<>();
            for (CloudIOFile cloudIOFile : unSuccessUploadFileList) {
                // Collects the rows whose local file no longer exists, checked with the context
                // set by init.
                if (!CloudFileIOUtil.isExist(context, cloudIOFile)) {
                    notExistUploadFileList.add(cloudIOFile);
                }
            }
            printLog = "deleteNotExistUploadDataImpl, notExistUploadFileList size:" + notExistUploadFileList.size();
            CloudIOLogger.w(TAG, printLog);
            // A batch whose files all still exist changes nothing, and the loop moves on.
            if (notExistUploadFileList.isEmpty()) {
                continue;
            }

            // Space is released for all missing files of the batch together. Rows are deleted only
            // when that release succeeds, so a failed release keeps them for a later run.
            boolean isReleaseSpaceSuccess = CloudSpaceController.releaseSpace(cloudDataType, notExistUploadFileList);
            printLog = "deleteNotExistUploadDataImpl releaseSpace result:" + isReleaseSpaceSuccess;
            CloudIOLogger.w(TAG, printLog);
            if (!isReleaseSpaceSuccess) {
                continue;
            }

            // Each missing file's io row and its slice rows are removed.
            for (CloudIOFile notExistCloudIOFile : notExistUploadFileList) {
                cloudDataBase.getIoManager().deleteCloudIOFile(notExistCloudIOFile);
                cloudDataBase.getTaskDao().deleteByTaskId(notExistCloudIOFile.getId());
            }
        }

        printLog = "deleteNotExistUploadDataImpl, end, dataType:" + cloudDataType.getType();
        CloudIOLogger.w(TAG, printLog);
    }

    public void init() {
        // Must run before transfers. It stores the application context used by execute, the module
        // deletes, deleteImpl and the missing-file sweep.
        context = CloudAppContext.appContext;
    }

    /**
     * 单个任务结束处理
     */
    private synchronized void onFinishCall(CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudKitError cloudKitError) {
        // Synchronized with transferFileImpl, so a key is never registered and released at the
        // same time.
        String printLog = CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile);
        CloudIOLogger.d(TAG, "onFinishCall start " + cloudKitError + " " + printLog);
        // Listeners for the key are told first, while the key is still tracked and no new listener
        // can be added for it.
        cloudIOFileListenerMgr.finish(cloudIOFile, cloudDataType, cloudKitError);
        String key = cloudIOFile.getKey(cloudDataType);
        // The future is read before the key is removed so that checkAbortWaitingTask can inspect
        // the finished task.
        CloudThreadPoolUtil.CloudFutureTask<?> cloudFutureTask = executingCloudIOFileTaskMap.get(key);
        // Removing the key before the abort pass keeps this task out of that loop and lets a later
        // transfer of the same file start a new task.
        executingCloudIOFileTaskMap.remove(key);
        checkAbortWaitingTask(cloudFutureTask, cloudKitError, printLog);
        // The result is recorded for CloudRepeatTransferInterceptor, whose intercept check
        // transferFileImpl runs before each new submission.
        CloudRepeatTransferInterceptor.recordTransferResult(cloudDataType, cloudIOFile, cloudKitError);
        CloudIOLogger.d(TAG, "onFinishCall end executing.size:" + executingCloudIOFileTaskMap.size()
                + " " + cloudKitError + " cloudIOFile:" + printLog);
    }

}
