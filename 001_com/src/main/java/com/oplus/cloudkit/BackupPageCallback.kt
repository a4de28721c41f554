/*
 * Handles the server's reply to one page of uploaded records and decides the next step for the
 * owning PagingSyncTask. The page's success and error responses are wrapped in holders and handed
 * to owner.onBackupPage. Errors with subServerErrorCode 1202 are passed to owner.fetchItems from
 * its first slice. If this page was the last one, the run ends through owner.finishSync with the
 * first failure that findFailure reports. Otherwise the next page is started with the same full
 * record list.
 */
package com.oplus.cloudkit

import android.util.Log
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.heytap.cloudkit.libsync.ext.ICloudBackupMetaData
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseError
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseRecord
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.oplus.cloudkit.lib.BackupErrorHolder
import com.oplus.cloudkit.lib.BackupRecordHolder
import com.oplus.cloudkit.lib.DataTypeHolder
import com.oplus.note.logger.NoteLoggers

internal class BackupPageCallback(
    val owner: PagingSyncTask,
    val pageSize: Int,
    val pageIndex: Int,
    val allRecords: List<CloudMetaDataRecord>
) : ICloudBackupMetaData {

    override fun onError(type: CloudDataType, e: CloudKitError) {
        // A failed request ends the whole run here, and no further pages are started from this
        // callback.
        owner.finishSync(e)
    }

    override fun onSuccess(
        type: CloudDataType,
        pageOfSuccessData: List<CloudBackupResponseRecord>,
        pageOfErrorData: List<CloudBackupResponseError>
    ) {
        NoteLoggers.cloudKitLogger.log(
            Log.DEBUG, owner.logTag,
            "doBackup onSuccess: ${pageOfSuccessData.size} , ${pageOfErrorData.size}"
        )
        pageOfErrorData.forEach {
            NoteLoggers.cloudKitLogger.error(owner.logTag, "error record ${it.sysRecordId} ${it.cloudKitError}")
        }
        val pageOfSuccessDataExt = pageOfSuccessData.mapTo(ArrayList(pageOfSuccessData.size)) {
            BackupRecordHolder().apply { record = it }
        }

        val pageOfErrorDataExt = pageOfErrorData.mapTo(ArrayList(pageOfErrorData.size)) {
            BackupErrorHolder().apply { error = it }
        }

        // A failure in the subclass's page handling is only logged, so paging still continues or
        // finishes below.
        runCatching {
            owner.onBackupPage(pageOfSuccessDataExt, pageOfErrorDataExt)
        }.onFailure { e ->
            NoteLoggers.cloudKitLogger.errorWithThrowable(owner.logTag, "Error when onPagingBackupEnd.", e)
        }

        val filteredList = pageOfErrorData.filter {
            it.cloudKitError.subServerErrorCode == 1202
        }

        if (filteredList.isNotEmpty()) {
            owner.fetchItems(type, filteredList, 0)
        }

        val nextPageIdx = pageIndex + 1

        // Example with pageSize 500 and 1200 records: after page 1, 500*2=1000 is below 1200, so
        // page 2 is sent. After page 2, 500*3=1500 reaches 1200, so the run is finished.
        if (pageSize * nextPageIdx >= allRecords.size) {
            // Clear sysVersion if any record failed with code 1200
            pageOfErrorData.firstOrNull {
                it.cloudKitError.subServerErrorCode == 1200
            }?.also {
                CloudSyncManager.getInstance().clearSysVersion(owner.module, owner.zone, type)
            }
            // It seems that backup is finished.

            // find failure here. (Optional)
            val failure = owner.findFailure(
                DataTypeHolder().apply { dataType = type },
                pageOfSuccessDataExt,
                pageOfErrorDataExt
            )

            val error: CloudKitError? = failure?.error?.cloudKitError

            owner.finishSync(error)
        } else {
            owner.startPagingBackup(nextPageIdx, allRecords)
        }
    }

}
