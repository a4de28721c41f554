/*
 * Exposes metadata backup, recovery, stop, version clearing, query and response-file deletion as
 * static entry points that forward to the CloudMetaDataSyncImpl singleton. Most entry points
 * return at once after queuing a task on the metadata scheduler. That task logs the request and
 * drops it if Utils.checkNotNull rejects an argument; for start and most stop requests it then
 * queues a second task on the metadata pool, where the real work runs. Backup and recovery each
 * come in two shapes: an in-process form, wrapped in a NoIpc adapter, and an interface form taking
 * a tar URI or service interface, wrapped in an Ipc adapter. The run-prefixed methods do their
 * work on the calling thread. clearSysVersion blocks its caller for a bounded wait, and the query
 * and count methods run entirely on the caller's thread.
 */
package com.heytap.cloudkit.libsync.metadata;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;
import com.heytap.cloudkit.libsync.bean.CloudGetMetaDataResult;
import com.heytap.cloudkit.libsync.bean.CloudQueryMetaDataRequest;
import com.heytap.cloudkit.libsync.ext.ICloudBackupMetaData;
import com.heytap.cloudkit.libsync.ext.ICloudGetMetaDataCallback;
import com.heytap.cloudkit.libsync.ext.ICloudRecoveryMetaData;
import com.heytap.cloudkit.libsync.io.scheduler.SchedulerDispatchTask;
import com.heytap.cloudkit.libsync.io.scheduler.SchedulerSyncTask;
import com.heytap.cloudkit.libsync.metadata.adapter.CloudMetaDataBackupIpcAdapter;
import com.heytap.cloudkit.libsync.metadata.adapter.CloudMetaDataBackupNoIpcAdapter;
import com.heytap.cloudkit.libsync.metadata.adapter.CloudMetaDataRecoveryIpcAdapter;
import com.heytap.cloudkit.libsync.metadata.adapter.CloudMetaDataRecoveryNoIpcAdapter;
import com.heytap.cloudkit.libsync.metadata.helper.MetaDataFileHelper;
import com.heytap.cloudkit.libsync.metadata.helper.Utils;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudMetaDataServerCount;
import com.heytap.cloudkit.libsync.service.ICloudBackupMetaDataInterface;
import com.heytap.cloudkit.libsync.service.ICloudRecoveryMetaDataInterface;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds no state of its own beyond constants; every member is static and the work is delegated to
 * CloudMetaDataSyncImpl.getInstance().
 */
public class CloudMetaDataSyncMgr {

    private static final String TAG = "CloudMetaDataSyncMgr";
    /**
     * Format suffix appended to each stop log message. Its two %s slots take stopType and
     * bizSubErrorCode, so any prefix must come first with its own slots; for example, stopBackup
     * fills cloudDataType, module and zone before those two.
     */
    private static final String LOG_TAG_STOP_TYPE = "stopType = %s, bizSubErrorCode = %s";
    /**
     * Logged when a do method finds a null argument. For start, stop, clear and complete requests
     * nothing else happens, so the caller's callback is not told that the request was dropped.
     */
    private static final String LOG_TAG_INVALID_PARAMS = "invalid input params";
    /**
     * Number of seconds clearSysVersion waits for its scheduler task before giving up with
     * CLEAR_SYS_VERSION_WAIT_FAIL.
     */
    private static final int WAIT_SECOND = 5;

    /**
     * In-process backup of an explicit record list. It returns immediately, and the request is
     * validated later on the metadata scheduler. A null argument only produces a log line, so
     * cloudBackupMetaData is never informed.
     */
    public static void startBackup(final String module, final String dataSource, final String requestSource,
            final CloudDataType cloudDataType, final int recordTypeVersion, final List<CloudMetaDataRecord> recordList,
            final ICloudBackupMetaData cloudBackupMetaData) {
        // First hop: only logging and validation run on the scheduler; doStartBackup queues the
        // actual start on the metadata pool.
        CloudThreadPoolUtil.runOnMetaDataScheduler(
                () -> doStartBackup(module, dataSource, requestSource, cloudDataType, recordTypeVersion, recordList,
                        cloudBackupMetaData));
    }

    /**
     * In-process recovery. After the scheduler task has checked the arguments, startRecoveryNoIpc
     * wraps the callback in a CloudMetaDataRecoveryNoIpcAdapter on the metadata pool.
     */
    public static void startRecovery(final String module, final String dataSource, final String requestSource,
            final CloudDataType cloudDataType, final int recordTypeVersion,
            final ICloudRecoveryMetaData cloudRecoveryMetaData) {
        CloudThreadPoolUtil.runOnMetaDataScheduler(
                () -> doStartRecovery(module, dataSource, requestSource, cloudDataType, recordTypeVersion,
                        cloudRecoveryMetaData));
    }

    /**
     * Stops one backup identified by data type, module and zone. stopType and bizSubErrorCode are
     * passed unchanged to the SchedulerSyncTask built in doStopBackup.
     */
    public static void stopBackup(final CloudDataType cloudDataType, final String module, final String zone,
            final int stopType, final int bizSubErrorCode) {
        CloudThreadPoolUtil.runOnMetaDataScheduler(
                () -> doStopBackup(cloudDataType, module, zone, stopType, bizSubErrorCode));
    }

    /**
     * Synchronous variant that calls the implementation directly on the caller's thread. It has no
     * scheduler hop, no logging and no null check, and it does not go through the
     * SchedulerSyncTask that stopBackup uses.
     */
    public static void runStopBackup(final CloudDataType cloudDataType, final String module, final String zone,
            final int stopType, final int bizSubErrorCode) {
        CloudMetaDataSyncImpl.getInstance().stopBackup(cloudDataType, module, zone, stopType, bizSubErrorCode);
    }

    /**
     * Queues a stop of every backup and recovery. Only the two codes are taken, so there is
     * nothing to validate and the request always reaches the implementation.
     */
    public static void stopAllBackupAndRecovery(final int stopType, final int bizSubErrorCode) {
        CloudThreadPoolUtil.runOnMetaDataScheduler(() -> doStopAllBackupAndRecovery(stopType, bizSubErrorCode));
    }

    /**
     * Follows the same two-hop path as stopAllBackupAndRecovery, limited to backups.
     */
    public static void stopAllBackup(final int stopType, final int bizSubErrorCode) {
        CloudThreadPoolUtil.runOnMetaDataScheduler(() -> doStopAllBackup(stopType, bizSubErrorCode));
    }

    /**
     * Stops one recovery. Data type, module and zone must all be non-null, or the request is
     * dropped with a log line.
     */
    public static void stopRecovery(CloudDataType cloudDataType, final String module, final String zone,
            final int stopType, final int bizSubErrorCode) {
        CloudThreadPoolUtil.runOnMetaDataScheduler(
                () -> doStopRecovery(cloudDataType, module, zone, stopType, bizSubErrorCode));
    }

    /**
     * Follows the same two-hop path as stopAllBackup, for recoveries.
     */
    public static void stopAllRecovery(final int stopType, final int bizSubErrorCode) {
        CloudThreadPoolUtil.runOnMetaDataScheduler(() -> doStopAllRecovery(stopType, bizSubErrorCode));
    }

    /**
     * Stops every backup of one data type; only cloudDataType is null-checked.
     */
    public static void stopBackupByDataType(CloudDataType cloudDataType, int stopType, int bizSubErrorCode) {
        CloudThreadPoolUtil.runOnMetaDataScheduler(() ->
        {
            doStopBackupByDataType(cloudDataType, stopType, bizSubErrorCode);
        });
    }

    /**
     * Stops the backups of one module within a data type. On the pool this goes through a
     * SchedulerDispatchTask rather than a direct implementation call.
     */
    public static void stopBackupByModule(CloudDataType cloudDataType, String module, int stopType,
            int bizSubErrorCode) {
        CloudThreadPoolUtil.runOnMetaDataScheduler(
                () -> doStopBackupByModule(cloudDataType, module, stopType, bizSubErrorCode));
    }

    /**
     * Synchronous counterpart of stopBackupByModule that calls the implementation directly,
     * skipping logging, null checks and the dispatch task.
     */
    public static void runStopBackupByModule(CloudDataType cloudDataType, String module, int stopType,
            int bizSubErrorCode) {
        CloudMetaDataSyncImpl.getInstance().stopBackupByModule(cloudDataType, module, stopType, bizSubErrorCode);
    }

    /**
     * Stops every recovery of one data type through the same scheduler-then-pool path.
     */
    public static void stopRecoveryByDataType(CloudDataType cloudDataType, int stopType, int bizSubErrorCode) {
        CloudThreadPoolUtil.runOnMetaDataScheduler(
                () -> doStopRecoveryByDataType(cloudDataType, stopType, bizSubErrorCode));
    }

    /**
     * Stops the recoveries of one module within a data type; both module and cloudDataType are
     * required.
     */
    public static void stopRecoveryByModule(CloudDataType cloudDataType, String module, int stopType,
            int bizSubErrorCode) {
        CloudThreadPoolUtil.runOnMetaDataScheduler(
                () -> doStopRecoveryByModule(cloudDataType, module, stopType, bizSubErrorCode));
    }

    /**
     * Queues doClearSysVersionByDataType and reports no outcome to the caller; use clearSysVersion
     * when a result is needed.
     */
    public static void clearSysVersionByDataType(CloudDataType cloudDataType) {
        CloudThreadPoolUtil.runOnMetaDataScheduler(() -> doClearSysVersionByDataType(cloudDataType));
    }

    /**
     * Runs the same clearing on the caller's thread, keeping the null check and logging done in
     * doClearSysVersionByDataType.
     */
    public static void runClearSysVersionByDataType(CloudDataType cloudDataType) {
        doClearSysVersionByDataType(cloudDataType);
    }

    /**
     * Queues a module-scoped clear with no result returned to the caller.
     */
    public static void clearSysVersionByModule(String module, CloudDataType cloudDataType) {
        CloudThreadPoolUtil.runOnMetaDataScheduler(() -> doClearSysVersionByModule(module, cloudDataType));
    }

    /**
     * Caller-thread form of clearSysVersionByModule, still validated by doClearSysVersionByModule.
     */
    public static void runClearSysVersionByModule(String module, CloudDataType cloudDataType) {
        doClearSysVersionByModule(module, cloudDataType);
    }

    /**
     * Convenience overload that passes an empty session id and a null bizAgent and completion
     * callback, so no ICompleteRecoveryCallback is supplied.
     */
    public static void completeRecovery(final String module, final String zone, final boolean isSuccess,
            final CloudDataType cloudDataType, final long metaDataTotalCount) {
        completeRecovery(module, zone, isSuccess, cloudDataType, metaDataTotalCount, "", null, null);
    }

    /**
     * Queues completion of a recovery. Only module, zone and cloudDataType are checked, so
     * syncSessionId, bizAgent and the callback may be null. If a checked argument is null, the
     * callback is not invoked.
     */
    public static void completeRecovery(final String module, final String zone, final boolean isSuccess,
            final CloudDataType cloudDataType, final long metaDataTotalCount, final String syncSessionId,
            final IGetBizMetaDataDbAgent bizAgent, final ICompleteRecoveryCallback completeRecoveryCallback) {
        CloudThreadPoolUtil.runOnMetaDataScheduler(
                () -> doCompleteRecovery(module, zone, isSuccess, cloudDataType, metaDataTotalCount, syncSessionId,
                        bizAgent, completeRecoveryCallback));
    }

    /**
     * Blocking variant of the clear. It hands doClearSysVersion to the metadata scheduler, waits
     * on a one-count latch, and returns the task's result or a wait-failure code after at most
     * WAIT_SECOND seconds.
     */
    public static CloudKitError clearSysVersion(String module, String zone, CloudDataType cloudDataType) {

        // Carries the result across threads. Both the scheduler task and the timeout and interrupt
        // paths write it, and the value read at return is whichever was written last.
        AtomicReference<CloudKitError> atomicReference = new AtomicReference<>();
        // Counted down once by the scheduler task after it has stored its result, which releases
        // the await below.
        CountDownLatch lock = new CountDownLatch(1);

        CloudThreadPoolUtil.runOnMetaDataScheduler(() ->
        {
            // The result is set before countDown, so a successful await always reads the task's
            // value rather than null from an unset reference.
            atomicReference.set(doClearSysVersion(module, zone, cloudDataType));
            lock.countDown();
        });
        try {
            // Returns false if five seconds pass first. The queued task may still run afterwards,
            // but by then this method has returned and nothing reads what it writes.
            boolean flag = lock.await(WAIT_SECOND, TimeUnit.SECONDS);
            if (!flag) {
                CloudLog.error(TAG, "clearSysVersion timed out");
                // Overwrites any value so the caller sees a timeout as a failure, not as a missing
                // result.
                atomicReference.set(CloudKitError.CLEAR_SYS_VERSION_WAIT_FAIL);
            }
        } catch (InterruptedException e) {
            // An interrupt during the wait is treated like a timeout: the error becomes
            // CLEAR_SYS_VERSION_WAIT_FAIL, and the interrupt flag is set again so code further up
            // the stack can still see it.
            CloudLog.error(TAG, "clearSysVersion clear fail:" + e.getMessage());
            atomicReference.set(CloudKitError.CLEAR_SYS_VERSION_WAIT_FAIL);
            // 捕获到中断请求
            Thread.currentThread().interrupt();
        }
        return atomicReference.get();
    }

    /**
     * Runs entirely on the calling thread and invokes the callback exactly once, with either the
     * implementation's result or an ERROR_INPUT_PARAM result. guidList is not null-checked and is
     * passed through.
     */
    public static void getMetaDataList(String module, String zone, String callerPkgName, CloudDataType cloudDataType,
            List<String> guidList, ICloudGetMetaDataCallback iGetMetaDataCallback) {
        CloudGetMetaDataResult cloudGetMetaDataResult;

        if (Utils.checkNotNull(module, zone, callerPkgName, cloudDataType)) {
            cloudGetMetaDataResult = CloudMetaDataSyncImpl.getInstance()
                    .getMetaDataList(module, zone, callerPkgName, cloudDataType, guidList);
        } else {
            CloudLog.error(TAG, "getMetaDataLis invalid input params");
            cloudGetMetaDataResult = new CloudGetMetaDataResult(CloudKitError.ERROR_INPUT_PARAM);
        }
        // Reached on both branches, so the caller always hears back through the callback, never
        // through a return value.
        iGetMetaDataCallback.onResult(cloudGetMetaDataResult);
    }

    /**
     * Query-request form. Only module and cloudDataType are required; the request object itself is
     * passed through unchecked.
     */
    public static void getMetaDataList(String module, CloudDataType cloudDataType,
            CloudQueryMetaDataRequest cloudQueryMetaDataRequest, ICloudGetMetaDataCallback iGetMetaDataCallback) {
        CloudGetMetaDataResult cloudGetMetaDataResult;

        if (Utils.checkNotNull(module, cloudDataType)) {
            cloudGetMetaDataResult = CloudMetaDataSyncImpl.getInstance()
                    .getMetaDataList(module, cloudDataType, cloudQueryMetaDataRequest);
        } else {
            CloudLog.error(TAG, "getMetaDataLis cloudQueryMetaDataRequest invalid input params");
            cloudGetMetaDataResult = new CloudGetMetaDataResult(CloudKitError.ERROR_INPUT_PARAM);
        }
        iGetMetaDataCallback.onResult(cloudGetMetaDataResult);
    }

    /**
     * Validation happens on the caller's thread. A null module or data type reports
     * ERROR_INPUT_PARAM through callBack.onError before this method returns. A valid call returns
     * at once and the report runs later on the scheduler. zone and sessionId are not checked.
     */
    public static void reportSyncEnd(String module, String zone, CloudDataType cloudDataType, String sessionId,
            CloudMetaDataSyncImpl.ReportSyncEndCallBack callBack) {
        if (!Utils.checkNotNull(module, cloudDataType)) {
            CloudLog.error(TAG, "reportSyncEnd  invalid input params");
            callBack.onError(CloudKitError.ERROR_INPUT_PARAM);
            return;
        }
        CloudThreadPoolUtil.runOnMetaDataScheduler(
                () -> CloudMetaDataSyncImpl.getInstance().reportSyncEnd(module, zone, cloudDataType, sessionId,
                        callBack));
    }

    /**
     * Synchronous server count lookup. For a null argument it returns a count of 0 with
     * ERROR_INPUT_PARAM instead of calling the implementation; version is logged under the label
     * recordTypeVersion.
     */
    public static CloudMetaDataServerCount getServerCount(String module, String zone, String callerPkgName,
            CloudDataType cloudDataType, int version) {
        CloudLog.info(TAG, String.format(
                "getServerCount module = %s, zone = %s, requestSource = %s, cloudDataType = %s, recordTypeVersion = %s",
                module, zone, callerPkgName, cloudDataType, version));
        if (Utils.checkNotNull(module, zone, callerPkgName, cloudDataType)) {
            return CloudMetaDataSyncImpl.getInstance()
                    .getServerCount(module, zone, callerPkgName, cloudDataType, version);
        } else {
            CloudLog.info(TAG, LOG_TAG_INVALID_PARAMS);
            return new CloudMetaDataServerCount(0L, CloudKitError.ERROR_INPUT_PARAM);
        }
    }

    /**
     * Interface-based backup. Once validated, tarUri and the service interface are wrapped
     * together in a CloudMetaDataBackupIpcAdapter on the metadata pool.
     */
    public static void startBackup(final String module, final String dataSource, final String requestSource,
            final CloudDataType cloudDataType, final int recordTypeVersion, final String tarUri,
            final ICloudBackupMetaDataInterface cloudBackupMetaDataInterface) {
        CloudThreadPoolUtil.runOnMetaDataScheduler(
                () -> doStartBackup(module, dataSource, requestSource, cloudDataType, recordTypeVersion, tarUri,
                        cloudBackupMetaDataInterface));
    }

    /**
     * Interface-based recovery. Once validated, the service interface is wrapped in a
     * CloudMetaDataRecoveryIpcAdapter on the metadata pool.
     */
    public static void startRecovery(final String module, final String dataSource, final String requestSource,
            final CloudDataType cloudDataType, final int recordTypeVersion,
            final ICloudRecoveryMetaDataInterface cloudRecoveryMetaDataInterface) {
        CloudThreadPoolUtil.runOnMetaDataScheduler(
                () -> doStartRecovery(module, dataSource, requestSource, cloudDataType, recordTypeVersion,
                        cloudRecoveryMetaDataInterface));
    }

    /**
     * Queues deletion of the backup response file for one data type, module and zone. The path
     * comes from MetaDataFileHelper, using the key Utils.getKey builds from those three values.
     */
    public static void deleteBackupResponseFile(final CloudDataType cloudDataType, final String module,
            final String zone) {
        CloudThreadPoolUtil.runOnMetaDataScheduler(() -> runDeleteBackupResponseFile(cloudDataType, module, zone));
    }

    /**
     * Deletes on the caller's thread. Unlike most operations here, no null check or log line
     * precedes the deletion.
     */
    public static void runDeleteBackupResponseFile(CloudDataType cloudDataType, String module, String zone) {
        doDeleteBackupResponseFile(cloudDataType, module, zone);
    }

    /**
     * Recovery counterpart of deleteBackupResponseFile, differing only in the path helper used.
     */
    public static void deleteRecoveryResponseFile(final CloudDataType cloudDataType, final String module,
            final String zone) {
        CloudThreadPoolUtil.runOnMetaDataScheduler(() -> runDeleteRecoveryResponseFile(cloudDataType, module, zone));
    }

    /**
     * Caller-thread deletion of the recovery response file, again without a null check.
     */
    public static void runDeleteRecoveryResponseFile(CloudDataType cloudDataType, String module, String zone) {
        doDeleteRecoveryResponseFile(cloudDataType, module, zone);
    }

    /**
     * Builds the NoIpc recovery adapter and starts recovery on the calling thread. doStartRecovery
     * reaches this method from the metadata pool after validating, but a direct caller skips that
     * validation and the logging.
     */
    public static void startRecoveryNoIpc(String module, String dataSource, String requestSource,
            CloudDataType cloudDataType, int recordTypeVersion,
            ICloudRecoveryMetaData iCloudRecoveryMetaDataInterface) {
        CloudMetaDataRecoveryNoIpcAdapter adapter = new CloudMetaDataRecoveryNoIpcAdapter(module, dataSource,
                requestSource, cloudDataType, recordTypeVersion, iCloudRecoveryMetaDataInterface);
        CloudMetaDataSyncImpl.getInstance()
                .startRecovery(module, dataSource, requestSource, cloudDataType, recordTypeVersion, adapter);
    }

    /**
     * Scheduler-side half of the tarUri backup. It logs, requires every object argument to be
     * non-null (recordTypeVersion is a primitive), and then queues the real start on the metadata
     * pool.
     */
    private static void doStartBackup(final String module, final String dataSource, final String requestSource,
            final CloudDataType cloudDataType, final int recordTypeVersion, final String tarUri,
            final ICloudBackupMetaDataInterface cloudBackupMetaDataInterface) {
        // dataSource is logged under the label zone; the same value is later passed as dataSource
        // to the adapter and the implementation.
        CloudLog.info(TAG, String.format(
                "startBackup module = %s, zone = %s, requestSource = %s, cloudDataType = %s, recordTypeVersion = %s, fileUri = %s",
                module, dataSource, requestSource, cloudDataType, recordTypeVersion, tarUri));
        if (Utils.checkNotNull(module, dataSource, requestSource, cloudDataType, tarUri, cloudBackupMetaDataInterface)) {
            // Second hop: the adapter is built and startBackup runs on the metadata pool, so this
            // scheduler task returns without waiting for the backup.
            CloudThreadPoolUtil.runOnMetaData(() ->
            {
                CloudMetaDataBackupIpcAdapter adapter = new CloudMetaDataBackupIpcAdapter(module, dataSource,
                        requestSource, cloudDataType, recordTypeVersion, tarUri, cloudBackupMetaDataInterface);
                CloudMetaDataSyncImpl.getInstance()
                        .startBackup(module, dataSource, requestSource, cloudDataType, recordTypeVersion, adapter);
            });
        } else {
            CloudLog.info(TAG, LOG_TAG_INVALID_PARAMS);
        }
    }

    /**
     * Record-list counterpart of the tarUri backup. recordList must be non-null and is passed to
     * the CloudMetaDataBackupNoIpcAdapter constructor.
     */
    private static void doStartBackup(final String module, final String dataSource, final String requestSource,
            final CloudDataType cloudDataType, final int recordTypeVersion, final List<CloudMetaDataRecord> recordList,
            final ICloudBackupMetaData cloudBackupMetaData) {
        CloudLog.info(TAG, String.format(
                "startBackup module = %s, zone = %s, requestSource = %s, cloudDataType = %s, recordTypeVersion = %s",
                module, dataSource, requestSource, cloudDataType, recordTypeVersion));
        if (Utils.checkNotNull(module, dataSource, requestSource, cloudDataType, recordList, cloudBackupMetaData)) {
            // The adapter is created inside the pool task, so nothing is constructed for a
            // rejected request.
            CloudThreadPoolUtil.runOnMetaData(() ->
            {
                CloudMetaDataBackupNoIpcAdapter adapter = new CloudMetaDataBackupNoIpcAdapter(module, dataSource,
                        requestSource, cloudDataType, recordTypeVersion, recordList, cloudBackupMetaData);
                CloudMetaDataSyncImpl.getInstance()
                        .startBackup(module, dataSource, requestSource, cloudDataType, recordTypeVersion, adapter);
            });
        } else {
            CloudLog.info(TAG, LOG_TAG_INVALID_PARAMS);
        }
    }

    /**
     * Interface-based recovery. After the null check, the ICloudRecoveryMetaDataInterface is
     * wrapped in a CloudMetaDataRecoveryIpcAdapter on the metadata pool.
     */
    private static void doStartRecovery(final String module, final String dataSource, final String requestSource,
            final CloudDataType cloudDataType, final int recordTypeVersion,
            final ICloudRecoveryMetaDataInterface cloudRecoveryMetaDataInterface) {
        CloudLog.info(TAG, String.format(
                "startRecovery module = %s, zone = %s, requestSource = %s, cloudDataType = %s, recordTypeVersion = %s, ICloudRecoveryMetaDataInterface",
                module, dataSource, requestSource, cloudDataType, recordTypeVersion));
        if (Utils.checkNotNull(module, dataSource, requestSource, cloudDataType, cloudRecoveryMetaDataInterface)) {
            CloudThreadPoolUtil.runOnMetaData(() ->
            {
                CloudMetaDataRecoveryIpcAdapter adapter = new CloudMetaDataRecoveryIpcAdapter(module, dataSource,
                        requestSource, cloudDataType, recordTypeVersion, cloudRecoveryMetaDataInterface);
                CloudMetaDataSyncImpl.getInstance()
                        .startRecovery(module, dataSource, requestSource, cloudDataType, recordTypeVersion, adapter);
            });
        } else {
            CloudLog.info(TAG, LOG_TAG_INVALID_PARAMS);
        }
    }

    /**
     * In-process recovery. The arguments are validated here, and then startRecoveryNoIpc builds
     * the adapter and starts recovery on the metadata pool.
     */
    private static void doStartRecovery(final String module, final String dataSource, final String requestSource,
            final CloudDataType cloudDataType, final int recordTypeVersion,
            final ICloudRecoveryMetaData cloudRecoveryMetaData) {
        CloudLog.info(TAG, String.format(
                "startRecovery module = %s, zone = %s, requestSource = %s, cloudDataType = %s, recordTypeVersion = %s, ICloudRecoveryMetaData",
                module, dataSource, requestSource, cloudDataType, recordTypeVersion));
        if (Utils.checkNotNull(module, dataSource, requestSource, cloudDataType, cloudRecoveryMetaData)) {
            CloudThreadPoolUtil.runOnMetaData(
                    () -> startRecoveryNoIpc(module, dataSource, requestSource, cloudDataType, recordTypeVersion,
                            cloudRecoveryMetaData));
        } else {
            CloudLog.info(TAG, LOG_TAG_INVALID_PARAMS);
        }
    }

    /**
     * Stop-all requests have no object arguments, so this always queues the implementation call
     * after logging.
     */
    private static void doStopAllBackupAndRecovery(final int stopType, final int bizSubErrorCode) {
        CloudLog.info(TAG,
                String.format("stopAllBackupAndRecovery, " + LOG_TAG_STOP_TYPE, stopType, bizSubErrorCode));
        CloudThreadPoolUtil.runOnMetaData(
                () -> CloudMetaDataSyncImpl.getInstance().stopAllBackupAndRecovery(stopType, bizSubErrorCode));
    }

    /**
     * Same shape as doStopAllBackupAndRecovery, restricted to backups.
     */
    private static void doStopAllBackup(final int stopType, final int bizSubErrorCode) {
        CloudLog.info(TAG, String.format("stopAllBackup, " + LOG_TAG_STOP_TYPE, stopType, bizSubErrorCode));
        CloudThreadPoolUtil.runOnMetaData(
                () -> CloudMetaDataSyncImpl.getInstance().stopAllBackup(stopType, bizSubErrorCode));
    }

    /**
     * Instead of calling the implementation, this queues a SchedulerSyncTask built from the stop
     * parameters and the constant 1, which is passed through unchanged.
     */
    private static void doStopBackup(final CloudDataType cloudDataType, final String module, final String zone,
            final int stopType, final int bizSubErrorCode) {
        CloudLog.info(TAG,
                String.format("stopBackup, cloudDataType = %s, module = %s, zone = %s, " + LOG_TAG_STOP_TYPE,
                        cloudDataType, module, zone, stopType, bizSubErrorCode));
        if (Utils.checkNotNull(cloudDataType, module, zone)) {
            CloudThreadPoolUtil.runOnMetaData(
                    new SchedulerSyncTask(cloudDataType, module, zone, stopType, bizSubErrorCode, 1));
        } else {
            CloudLog.info(TAG, LOG_TAG_INVALID_PARAMS);
        }
    }

    /**
     * Unlike doStopBackup, the recovery stop calls CloudMetaDataSyncImpl.stopRecovery directly
     * from a pool lambda.
     */
    private static void doStopRecovery(final CloudDataType cloudDataType, final String module, final String zone,
            final int stopType, final int bizSubErrorCode) {
        CloudLog.info(TAG,
                String.format("stopRecovery, cloudDataType = %s, module = %s, zone = %s, " + LOG_TAG_STOP_TYPE,
                        cloudDataType, module, zone, stopType, bizSubErrorCode));
        if (Utils.checkNotNull(cloudDataType, module, zone)) {
            CloudThreadPoolUtil.runOnMetaData(() ->
                    CloudMetaDataSyncImpl.getInstance()
                            .stopRecovery(cloudDataType, module, zone, stopType, bizSubErrorCode));
        } else {
            CloudLog.info(TAG, LOG_TAG_INVALID_PARAMS);
        }
    }

    /**
     * Same shape as doStopAllBackup, restricted to recoveries.
     */
    private static void doStopAllRecovery(final int stopType, final int bizSubErrorCode) {
        CloudLog.info(TAG, String.format("stopAllRecovery, " + LOG_TAG_STOP_TYPE, stopType, bizSubErrorCode));
        CloudThreadPoolUtil.runOnMetaData(
                () -> CloudMetaDataSyncImpl.getInstance().stopAllRecovery(stopType, bizSubErrorCode));
    }

    /**
     * Needs only the data type; a null one is logged and the stop is dropped.
     */
    private static void doStopBackupByDataType(CloudDataType cloudDataType, int stopType, int bizSubErrorCode) {
        CloudLog.info(TAG, String.format("stopBackupByDataType, cloudDataType = %s, " + LOG_TAG_STOP_TYPE,
                cloudDataType, stopType, bizSubErrorCode));
        if (Utils.checkNotNull(cloudDataType)) {
            CloudThreadPoolUtil.runOnMetaData(() ->
                    CloudMetaDataSyncImpl.getInstance().stopBackupByDataType(cloudDataType, stopType, bizSubErrorCode));
        } else {
            CloudLog.info(TAG, LOG_TAG_INVALID_PARAMS);
        }
    }

    /**
     * Queues a SchedulerDispatchTask. Its argument order (module, stop codes, the constant 1, then
     * data type) differs from SchedulerSyncTask, so check constructor positions when editing
     * either call.
     */
    private static void doStopBackupByModule(CloudDataType cloudDataType, String module, int stopType,
            int bizSubErrorCode) {
        CloudLog.info(TAG, String.format("stopBackupByModule, cloudDataType = %s, module = %s, " + LOG_TAG_STOP_TYPE,
                cloudDataType, module, stopType, bizSubErrorCode));
        if (Utils.checkNotNull(cloudDataType, module)) {
            CloudThreadPoolUtil.runOnMetaData(
                    new SchedulerDispatchTask(module, stopType, bizSubErrorCode, 1, cloudDataType));
        } else {
            CloudLog.info(TAG, LOG_TAG_INVALID_PARAMS);
        }
    }

    /**
     * Recovery counterpart of doStopBackupByDataType, calling the implementation directly on the
     * pool.
     */
    private static void doStopRecoveryByDataType(CloudDataType cloudDataType, int stopType, int bizSubErrorCode) {
        CloudLog.info(TAG, String.format("stopRecoveryByDataType, cloudDataType = %s, " + LOG_TAG_STOP_TYPE,
                cloudDataType, stopType, bizSubErrorCode));
        if (Utils.checkNotNull(cloudDataType)) {
            CloudThreadPoolUtil.runOnMetaData(() ->
                    CloudMetaDataSyncImpl.getInstance()
                            .stopRecoveryByDataType(cloudDataType, stopType, bizSubErrorCode));
        } else {
            CloudLog.info(TAG, LOG_TAG_INVALID_PARAMS);
        }
    }

    /**
     * Requires both data type and module before queuing the recovery stop on the pool.
     */
    private static void doStopRecoveryByModule(CloudDataType cloudDataType, String module, int stopType,
            int bizSubErrorCode) {
        CloudLog.info(TAG, String.format("stopRecoveryByModule, cloudDataType = %s, module = %s, " + LOG_TAG_STOP_TYPE,
                cloudDataType, module, stopType, bizSubErrorCode));
        if (Utils.checkNotNull(cloudDataType, module)) {
            CloudThreadPoolUtil.runOnMetaData(() ->
                    CloudMetaDataSyncImpl.getInstance()
                            .stopRecoveryByModule(cloudDataType, module, stopType, bizSubErrorCode));
        } else {
            CloudLog.info(TAG, LOG_TAG_INVALID_PARAMS);
        }
    }

    /**
     * Runs on the scheduler on behalf of clearSysVersion, and its return value becomes that
     * method's result. A null argument yields CLEAR_SYS_VERSION_INVALID_PARAM_FAIL, which callers
     * can tell apart from the wait failure code.
     */
    private static CloudKitError doClearSysVersion(String module, String zone, CloudDataType cloudDataType) {
        CloudLog.info(TAG, String.format("clearSysVersion module = %s, zone = %s, cloudDataType = %s", module, zone,
                cloudDataType));
        if (Utils.checkNotNull(module, zone, cloudDataType)) {
            return CloudMetaDataSyncImpl.getInstance().clearSysVersion(module, zone, cloudDataType);
        } else {
            CloudLog.info(TAG, LOG_TAG_INVALID_PARAMS);
            return CloudKitError.CLEAR_SYS_VERSION_INVALID_PARAM_FAIL;
        }
    }

    /**
     * Called from the scheduler by clearSysVersionByDataType or directly by
     * runClearSysVersionByDataType; nothing is returned to either caller.
     */
    private static void doClearSysVersionByDataType(CloudDataType cloudDataType) {
        CloudLog.info(TAG, String.format("clearSysVersionByDataType cloudDataType = %s", cloudDataType));
        if (Utils.checkNotNull(cloudDataType)) {
            CloudMetaDataSyncImpl.getInstance().clearSysVersionByDataType(cloudDataType);
        } else {
            CloudLog.info(TAG, LOG_TAG_INVALID_PARAMS);
        }
    }

    /**
     * Shared body of the queued and caller-thread module clears; it requires both module and data
     * type.
     */
    private static void doClearSysVersionByModule(String module, CloudDataType cloudDataType) {
        CloudLog.info(TAG, String.format("clearSysVersionByModule module = %s, cloudDataType = %s", module,
                cloudDataType));
        if (Utils.checkNotNull(module, cloudDataType)) {
            CloudMetaDataSyncImpl.getInstance().clearSysVersionByModule(module, cloudDataType);
        } else {
            CloudLog.info(TAG, LOG_TAG_INVALID_PARAMS);
        }
    }

    /**
     * Single hop: completion is validated and performed on the scheduler thread itself, not
     * forwarded to the metadata pool as start and stop requests are.
     */
    private static void doCompleteRecovery(final String module, final String zone, final boolean isSuccess,
            final CloudDataType cloudDataType, final long metaDataTotalCount, final String syncSessionId,
            final IGetBizMetaDataDbAgent bizAgent, final ICompleteRecoveryCallback completeRecoveryCallback) {
        CloudLog.info(TAG, String.format(
                "completeRecovery module = %s, zone = %s, isSuccess = %s, cloudDataType = %s, metaDataTotalCount = %s",
                module, zone, isSuccess, cloudDataType, metaDataTotalCount));
        if (Utils.checkNotNull(module, zone, cloudDataType)) {
            CloudMetaDataSyncImpl.getInstance()
                    .completeRecovery(module, zone, isSuccess, cloudDataType, metaDataTotalCount, syncSessionId,
                            bizAgent, completeRecoveryCallback);
        } else {
            CloudLog.info(TAG, LOG_TAG_INVALID_PARAMS);
        }
    }

    /**
     * Builds the lookup key from data type, module and zone, then deletes the matching backup
     * response file through the application context.
     */
    private static void doDeleteBackupResponseFile(CloudDataType cloudDataType, String module, String zone) {
        MetaDataFileHelper.deleteFile(CloudAppContext.appContext,
                MetaDataFileHelper.getBackupResponseFilePath(Utils.getKey(cloudDataType, module, zone)));
    }

    /**
     * Same key derivation as the backup case, resolved to the recovery response file path before
     * deletion.
     */
    private static void doDeleteRecoveryResponseFile(CloudDataType cloudDataType, String module, String zone) {
        MetaDataFileHelper.deleteFile(CloudAppContext.appContext,
                MetaDataFileHelper.getRecoveryResponseFilePath(Utils.getKey(cloudDataType, module, zone)));
    }
}
