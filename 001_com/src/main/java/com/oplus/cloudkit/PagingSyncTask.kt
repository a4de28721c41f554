/*
 * Runs one cloud sync of a data type in two phases: it first pulls server records page by page,
 * then uploads locally dirty records page by page, and reports the outcome to a SyncCallback.
 * startSync sets the volatile isSyncing flag and starts recovery. Each recovery page goes to
 * onRecoveryPage and then to completeRecoveryMetaData, and the next page is requested while the
 * server reports more. After the last page, startBackup is posted to the main thread and cuts
 * queryDirtyData's records into pages, each sent with a BackupPageCallback that chains the next
 * page or calls finishSync, which maps the error to onStop or onRetry.
 */
package com.oplus.cloudkit

import android.util.Log
import androidx.annotation.WorkerThread
import com.heytap.cloudkit.libcommon.netrequest.error.CloudBizError
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.heytap.cloudkit.libsync.ext.ICloudRecoveryMetaData
import com.heytap.cloudkit.libsync.metadata.helper.CloudBackupRequestSource
import com.heytap.cloudkit.libsync.metadata.helper.CloudRecoveryRequestSource
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseError
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.oplus.cloudkit.lib.BackupErrorHolder
import com.oplus.cloudkit.lib.BackupRecordHolder
import com.oplus.cloudkit.lib.CloudErrorHolder
import com.oplus.cloudkit.lib.DataTypeHolder
import com.oplus.cloudkit.lib.MetaDataRecordWrapper
import com.oplus.note.logger.NoteLoggers
import org.json.JSONException
import kotlin.math.min

/**
 * Subclasses supply the data hooks and the thread hop in postToMain. module and zone go to every
 * CloudSyncManager call, and the int type goes to the recovery and backup requests.
 */
abstract class PagingSyncTask(val module: String, val zone: String, val type: Int) {

    @Volatile
    var isSyncing = false
    /**
     * onStop is called for success and for terminal failures, while onRetry carries a kind of 0, 1
     * or 2 that finishSync chooses from the error code.
     */
    interface SyncCallback {
        fun onStop(success: Boolean, billNotEnoughSpace: Boolean, manualStop: Boolean, e: CloudErrorHolder?)
        fun onRetry(type: Int, e: CloudErrorHolder)
    }

    var callback: SyncCallback? = null

    open fun scheduleStart() {
        // This only posts the work, which runs whenever the subclass's postToMain runs it.
        // startSync itself drops the call if a run is already active.
        postToMain(::startSync)
    }

    abstract fun getSyncType(): Int

    /** Query all dirty data. */
    abstract fun queryDirtyData(): List<MetaDataRecordWrapper>

    /**
     * Used both to slice the dirty list in startPagingBackup and, through BackupPageCallback, to
     * decide whether the slice just sent was the last.
     */
    open fun getPageSize() = 500

    @WorkerThread
    fun startSync() {
        // A second start while a run is active is ignored rather than queued.
        if (isSyncing) return
        isSyncing = true
        onSyncStart()
        startRecovery()
    }

    abstract fun onSyncStart()

    open val logTag: String by lazy {
        "${javaClass.simpleName}_${type}_$module"
    }

    fun startRecovery() {
        // Checked before every recovery page, so clearing isSyncing between pages ends the run
        // with the manual-stop recovery error instead of requesting more.
        if (!isSyncing) {
            finishSync(CloudKitError.ERROR_RECOVERY_STOPPED_MANUAL)
            return // stopped by manual
        }
        runCatching {
            onRecoveryStart()
        }.onFailure { e ->
            NoteLoggers.cloudKitLogger.errorWithThrowable(logTag, "Error when onPagingRecoveryStart.", e)
        }

        CloudSyncManager.getInstance().startRecoveryMetaData(module, zone,
            CloudRecoveryRequestSource.MANUAL,
            type,
            object : ICloudRecoveryMetaData {
                override fun onSuccess(
                    cloudDataTyp: CloudDataType,
                    metaDataList: List<CloudMetaDataRecord>?,
                    hasMore: Boolean,
                    totalCount: Long,
                    remainCount: Long
                ) {
                    NoteLoggers.cloudKitLogger.log(
                        3,
                        logTag,
                        "doRecovery onSuccess hasMoreData:$hasMore, totalCount:$totalCount, remainCount:$remainCount dataSize:${metaDataList?.size}"
                    )
                    // streamOk is false if onRecoveryPage throws, and that value is reported to
                    // completeRecoveryMetaData. Paging carries on either way.
                    val streamOk = runCatching {
                        onRecoveryPage(MetaDataRecordWrapper.wrapRecords(metaDataList))
                        true
                    }.onFailure { e ->
                        NoteLoggers.cloudKitLogger.errorWithThrowable(logTag, "Error when onPagingRecoveryEnd.", e)
                    }.getOrElse {
                        false
                    }
                    CloudSyncManager.getInstance().completeRecoveryMetaData(
                        module, zone,
                        streamOk, cloudDataTyp, getSyncType().toLong()
                    ) // ignore result

                    // Each further page is requested through the same call, so recovery repeats
                    // through this callback until hasMore is false.
                    if (hasMore) {
                        startRecovery()
                    } else {
                        afterFetchData()
                        postToMain(::startBackup)
                    }
                }

                override fun onError(type: CloudDataType, e: CloudKitError) {
                    // notifyError is handed a lambda that restarts the whole sync from recovery,
                    // and the run is then ended with the server's error.
                    notifyError { startSync() }
                    finishSync(e)
                }
            })
    }

    /** Runs once the last page of the server's data has been read, before the backup is posted. */
    open fun afterFetchData() {
    }

    abstract fun onRecoveryStart()
    @Throws(JSONException::class)
    abstract fun onRecoveryPage(pageOfServerData: ArrayList<MetaDataRecordWrapper>)
    abstract fun onBackupStart()
    abstract fun onBackupPageStart(pageOfLocalData: ArrayList<MetaDataRecordWrapper>)
    abstract fun onBackupPage(
        pageOfSuccessData: ArrayList<BackupRecordHolder>,
        pageOfErrorData: ArrayList<BackupErrorHolder>
    )

    /**
     * The default ignores the restart lambda.
     */
    open fun notifyError(backUp: () -> Unit) {

    }

    abstract fun postToMain(action: () -> Unit)

    private fun startBackup() {
        runCatching {
            onBackupStart()
        }.onFailure { e ->
            NoteLoggers.cloudKitLogger.errorWithThrowable(logTag, "Error when onStartBackup.", e)
        }
        // If queryDirtyData throws, the error is logged and treated as no dirty data, which ends
        // the run through finishSync(null) as a success.
        val result = runCatching { queryDirtyData() }
            .onFailure {
                NoteLoggers.cloudKitLogger.errorWithThrowable(logTag, "Error when onQueryDirtyData.", it)
            }.getOrElse { emptyList() }
        if (result.isNotEmpty()) {
            val recordList = result.map { it.record }
            startPagingBackup(0, recordList)
        } else {
            finishSync(null)
        }
    }


    fun startPagingBackup(pageIndex: Int, allList: List<CloudMetaDataRecord>) {
        if (!isSyncing) {
            finishSync(CloudKitError.ERROR_BACKUP_STOPPED_MANUAL)
            return
        }
        val pageSize = getPageSize()
        val pageData = runCatching {
            // Example with pageSize 500 and 1200 records: page 2 is subList(1000, 1200). If
            // slicing or onBackupPageStart throws, pageData is null and is still passed to
            // startBackupMetaData.
            val subList = allList.subList(
                pageSize * pageIndex,
                min(pageSize * (pageIndex + 1), allList.size)
            )
            onBackupPageStart(MetaDataRecordWrapper.wrapRecords(subList))
            subList
        }.onFailure { e ->
            NoteLoggers.cloudKitLogger.errorWithThrowable(logTag, "Error when onPagingBackupStart.", e)
        }.getOrNull()
        CloudSyncManager.getInstance().startBackupMetaData(
            module, zone,
            CloudBackupRequestSource.MANUAL,
            type,
            pageData,
            BackupPageCallback(this, pageSize, pageIndex, allList)
        )
    }

    /**
     * Requests server metadata for the errored records in slices of 100 ids, with pageIndex
     * choosing the slice. For example, pageIndex 1 over 250 errors gives entries 100 to 199. The
     * result goes to a PagedMetaDataCallback built with the same list and index.
     */
    fun fetchItems(type: CloudDataType, serverList: List<CloudBackupResponseError>, pageIndex: Int) {
        val idList = runCatching {
            val pageSize = 100
            val subList = serverList.subList(
                pageSize * pageIndex,
                min(pageSize * (pageIndex + 1), serverList.size)
            )
            subList.map { it.sysRecordId }
        }.onFailure {
            NoteLoggers.cloudKitLogger.errorWithThrowable(logTag, "fetchItems paging data error: ", it)
        }.getOrNull()
        CloudSyncManager.getInstance().getMetaDataList(module, zone, type, idList, PagedMetaDataCallback(this, pageIndex, serverList, type))
    }

    /**
     * Clears isSyncing before notifying, so the callback can start a new run.
     */
    fun finishSync(e: CloudKitError?) {
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, logTag, "finishSync: $e")
        isSyncing = false
        if (e == null) {
            callback?.onStop(
                success = true, billNotEnoughSpace = false,
                manualStop = false, null
            )
        } else {
            // The checks run in order and the first match wins: subServerErrorCode 9530, 429 and
            // 423 are tested before the bizErrorCode cases, and any other error stops the run as a
            // plain failure.
            when {
                e.subServerErrorCode == 9530 -> {
                    callback?.onStop(
                        success = false, billNotEnoughSpace = true,
                        manualStop = false, CloudErrorHolder(e)
                    )
                }

                e.subServerErrorCode == 429 -> {
                    callback?.onRetry(1, CloudErrorHolder(e))
                }

                e.subServerErrorCode == 423 -> {
                    callback?.onRetry(0, CloudErrorHolder(e))
                }

                e.bizErrorCode == CloudBizError.NO_LOCAL_SPACE.code -> {
                    callback?.onRetry(2, CloudErrorHolder(e))
                }

                e.bizErrorCode == CloudBizError.MANUAL_STOP.code -> {
                    callback?.onStop(success = false, billNotEnoughSpace = false, manualStop = true, CloudErrorHolder(e))
                }

                else -> {
                    callback?.onStop(success = false, billNotEnoughSpace = false, manualStop = false, CloudErrorHolder(e))
                }
            }
        }
    }

    /**
     * Returns the first page error whose subServerErrorCode is not 1104, or null when none
     * remains. For example, errors with codes 1104 and 1200 yield the 1200 one. BackupPageCallback
     * passes its result's cloudKitError to finishSync.
     */
    open fun findFailure(
        dataTypeProxy: DataTypeHolder,
        pageOfSuccessData: ArrayList<BackupRecordHolder>,
        pageOfErrorData: ArrayList<BackupErrorHolder>?
    ): BackupErrorHolder? {
        val pageOfErrorDataFiltered = pageOfErrorData?.filter {
            it.subServerErrorCode != 1104 // ignore error code 1104.
        }

        val hasNoDataPerhaps = (pageOfErrorData != null && pageOfErrorData.size == 0
            && pageOfSuccessData.size == 0) // this means we have no dirty data.

        val hasNoFlag = (pageOfErrorDataFiltered != null && pageOfErrorDataFiltered.isNotEmpty())

        val returnFailure =  hasNoDataPerhaps || hasNoFlag

        return if (!returnFailure) {
            null
        } else {
            pageOfErrorDataFiltered?.firstOrNull()
        }
    }

    companion object {
        /** ::startSync, which scheduleStart posts to the main thread, as its Java dispatcher calls it. */
        @JvmStatic
        fun runTask(task: PagingSyncTask) = task.startSync()

        /** ::startBackup, posted once the last recovery page is in. */
        @JvmStatic
        fun onSyncFinished(task: PagingSyncTask) = task.startBackup()
    }
}
