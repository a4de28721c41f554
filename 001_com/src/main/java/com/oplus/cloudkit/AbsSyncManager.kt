/*
 * Runs one cloud sync cycle for a module and zone: start() sets the isSyncing flag, calls
 * onStartSync, then doRecovery pulls metadata pages and hands each to recoverData while more data
 * remains. After the last page, runAfterFetch launches startBackup, which queries dirty records
 * and uploads them in 500-record slices through backupPage. finishSync clears the flag and maps
 * the result to listener calls. Subclasses supply the data hooks, and clearing isSyncing mid-cycle
 * makes the next doRecovery or backupPage report a manual-stop error.
 */
package com.oplus.cloudkit

import android.util.Log
import com.heytap.cloudkit.libcommon.netrequest.error.CloudBizError
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.heytap.cloudkit.libsync.ext.ICloudRecoveryMetaData
import com.heytap.cloudkit.libsync.metadata.helper.CloudBackupRequestSource
import com.heytap.cloudkit.libsync.metadata.helper.CloudRecoveryRequestSource
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseError
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord
import com.heytap.cloudkit.libsync.service.CloudDataType
import datatype.CloudDataTypeProxy
import syncdata.CloudRecordWithCode
import syncdata.SyncRecord
import logging.LogHolder
import org.json.JSONException

abstract class AbsSyncManager(val module: String, val zone: String, val syncVersion: Int) {

    /** 是否正在同步数据[start] ->[finishSync]*/
    @Volatile
    private var isSyncing: Boolean = false
    /**
     * Zone and version joined by a plus, e.g. zone "a" with version 2 gives "a+2".
     */
    val tag by lazy {
        "$zone+$syncVersion"
    }
    /* 同步状态回调通知监听*/
    var listener: SyncCallback? = null

    /**
     * Default passes an empty lambda to runAfterFetch.
     */
    open fun afterFetchData() = runAfterFetch {}

    /* 开始同步触发 */
    abstract fun onStartSync()

    /* 查询待备份的脏数据 */
    abstract fun queryDirtyData(): List<SyncRecord>

    /* 开始备份回调   可以用来清理数据开始备份等等操作*/
    abstract fun onStartBackup()

    /**
     * Gets each 500-record slice before upload; throwing makes that page's upload send null
     * records.
     */
    abstract fun backupData(metaDatas: ArrayList<CloudRecordWithCode>)

    /**
     * Throwing here marks the recovered page as failed in completeRecoveryMetaData.
     */
    @Throws(JSONException::class)
    abstract fun recoverData(metaDatas: ArrayList<CloudRecordWithCode>)

    abstract fun diffData(dirtyData: ArrayList<SyncRecord>, metaDatas: ArrayList<CloudRecordWithCode>)
    /**
     * Called before every recovery request; failures are logged and the request still starts.
     */
    abstract fun pageRecovery()

    companion object {
        /* 备份流程入口：查询脏数据后分页上传 */
        fun startBackup(syncManager: AbsSyncManager) {
            // A failing onStartBackup is only logged; the backup still proceeds.
            try {
                syncManager.onStartBackup()
            } catch (e: Throwable) {
                LogHolder.log.error(syncManager.tag, "Error when onStartBackup.", e)
            }
            // A failing query counts as no dirty data, so the sync ends as a success.
            val dirtyData: List<SyncRecord> = try {
                syncManager.queryDirtyData()
            } catch (e: Throwable) {
                LogHolder.log.error(syncManager.tag, "Error when onQueryDirtyData.", e)
                emptyList()
            }
            if (dirtyData.isEmpty()) {
                syncManager.finishSync(null)
            } else {
                val cloudRecordList = dirtyData.map { record: SyncRecord -> record.cloudRecord }
                syncManager.backupPage(0, cloudRecordList)
            }
        }
    }
    /**
     * Default ignores the lambda, so a recovery error starts no backup unless overridden.
     */
    open fun prepareBackUp(backUp: () -> Unit) {
    }
    /* 开始同步外层调用 1.同步锁  2.状态初始化*/
    fun start() {
        // A second start while syncing is ignored.
        if (isSyncing) return
        isSyncing = true
        onStartSync()
        doRecovery()
    }

    /* 恢复流程执行   在数据恢复完成后   再回调备份流程 */
    fun doRecovery() {
        if (!isSyncing) {
            finishSync(CloudKitError.ERROR_RECOVERY_STOPPED_MANUAL)
            return
        }
        val innerCallback: ICloudRecoveryMetaData =
            object : ICloudRecoveryMetaData {
                override fun onSuccess(
                    itemInfo: CloudDataType,
                    metaDatas: List<CloudMetaDataRecord>?,
                    hasMoreData: Boolean,
                    totalCount: Long,
                    remainCount: Long
                ) {
                    LogHolder.log.log(
                        Log.DEBUG,
                        tag,
                        "doRecovery onSuccess hasMoreData:" + hasMoreData + ", totalCount:" + totalCount + ", remainCount:" + remainCount + " dataSize:" + metaDatas?.size
                    )
                    // Stays false unless recoverData returns normally, and is reported either way.
                    var result = false
                    try {
                        recoverData(SyncRecord.convert(metaDatas))
                        result = true
                    } catch (e: Throwable) {
                        LogHolder.log.error(tag, "Error when onPagingRecoveryEnd.", e)
                    }
                    CloudSyncManager.getInstance().completeRecoveryMetaData(module, zone, result, itemInfo, getSyncMode())
                    /** 如果有更多数据,则接着之前的拉取 */
                    if (hasMoreData) {
                        doRecovery()
                    } else {
                        runAfterFetch { startBackup(this@AbsSyncManager) }
                    }
                }
                override fun onError(itemInfo: CloudDataType, error: CloudKitError?) {
                    // The backup hook is offered before finishSync clears the flag.
                    prepareBackUp { startBackup(this@AbsSyncManager) }
                    finishSync(error)
                }
            }
        try {
            pageRecovery()
        } catch (e: Throwable) {
            LogHolder.log.error(tag, "Error when onPagingRecoveryStart.", e)
        }
        CloudSyncManager.getInstance().startRecoveryMetaData(module, zone, CloudRecoveryRequestSource.MANUAL, syncVersion, innerCallback)
    }

    /* 上传流程执行 */
    fun backupPage(page: Int, dirtyList: List<CloudMetaDataRecord>) {
        if (!isSyncing) {
            finishSync(CloudKitError.ERROR_BACKUP_STOPPED_MANUAL)
            return
        }
        // Page p covers [p*500, min((p+1)*500, size)); with 1200 records page 2 is 1000..1200. An
        // out-of-range page or failing backupData yields null, which is still sent.
        val cloudRecords: List<CloudMetaDataRecord>? = try {
            val start = page * 500
            val toIndex = ((page + 1) * 500).coerceAtMost(dirtyList.size)
            val subList = dirtyList.subList(start, toIndex)
            /* 上传数据 */
            backupData(SyncRecord.convert(subList))
            subList
        } catch (e: Throwable) {
            LogHolder.log.error(tag, "Error when onPagingBackupStart.", e)
            null
        }
        // Gets the page index and the full list.
        val callback = PagingBackupCallback(page, this, dirtyList)
        CloudSyncManager.getInstance().startBackupMetaData(module, zone, CloudBackupRequestSource.MANUAL, syncVersion, cloudRecords, callback)
    }
    /**
     * Passed to completeRecoveryMetaData after each recovered page.
     */
    abstract fun getSyncMode(): Int

    /**
     * Requests error record ids 100 at a time; with 250 errors page 2 covers 200..250, and a
     * slicing failure sends a null id list.
     */
    fun fetchItems(type: CloudDataType, errors: List<CloudBackupResponseError>, page: Int) {
        val idList: List<String>? = try {
            val start = page * 100
            val end = ((page + 1) * 100).coerceAtMost(errors.size)
            val subList = errors.subList(start, end)
            subList.map { it.sysRecordId }
        } catch (e: Throwable) {
            LogHolder.log.error(tag, "fetchItems paging data error: ", e)
            null
        }
        CloudSyncManager.getInstance().getMetaDataList(module, zone, type, idList, FetchCallback(page, this, errors, type))
    }
    /**
     * Returns the first error whose code is not 1104, or null if none remain; codes [1104, 500, 7]
     * return the 500 entry.
     */
    open fun selectError(cloudDataTypeProxy: CloudDataTypeProxy, dirtyData: ArrayList<SyncRecord>, errors: ArrayList<CloudRecordWithCode>): CloudRecordWithCode? {
        val secondError: ArrayList<CloudRecordWithCode> = ArrayList<CloudRecordWithCode>()
        for (error in errors) {
            if (error.code != 1104) {
                secondError.add(error)
            }
        }
        val meta = (dirtyData.isNullOrEmpty() && errors.isNullOrEmpty()) || secondError.isEmpty()
        val cloudRecordWithCode = if (secondError.isNotEmpty()) secondError[0] else null
        return if (meta) null else cloudRecordWithCode
    }


    /*数据同步完毕*/
    fun finishSync(error: CloudKitError?) {
        LogHolder.log.log(Log.DEBUG, tag, "finishSync: $error")
        // Cleared before notifying, so a listener can call start again.
        isSyncing = false
        // First match wins: null error is success, sub codes 9530, 429 and 423 and the no-space
        // and manual-stop biz codes each get their own report.
        if (error == null) {
            listener?.onSyncFinished(true, false, false)
        } else if (error.subServerErrorCode == 9530) {
            listener?.onSyncFinished(false, true, false)
        } else if (error.subServerErrorCode == 429) {
            listener?.onErrorCode(1)
        } else if (error.subServerErrorCode == 423) {
            listener?.onErrorCode(0)
        } else if (error.bizErrorCode == CloudBizError.NO_LOCAL_SPACE.code) {
            listener?.onErrorCode(2)
        } else if (error.bizErrorCode == CloudBizError.MANUAL_STOP.code) {
            listener?.onSyncFinished(false, false, true)
        } else {
            listener?.onSyncFinished(false, false, false)
        }
    }
    /* 执行回调*/
    abstract fun runAfterFetch(callback: () -> Unit)

    /** 同步回调监听*/
    interface SyncCallback {
        // finishSync sets at most one flag: success, busy for 9530, or limited for a manual stop.
        fun onSyncFinished(isSuccess: Boolean, isBusy: Boolean, limited: Boolean)
        // Receives 1 for sub code 429, 0 for 423, and 2 when local space runs out.
        fun onErrorCode(errorCode: Int)
    }
}
