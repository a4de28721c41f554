/*
 * Turns PagingSyncTask stop and retry events into one onSyncFinished status for an outer
 * SyncCallback. The init block installs this mapping as the parent's callback, so callers set
 * syncCallback; assigning super.callback later would replace the mapping. While syncCallback is
 * null, every result is dropped.
 */
package com.oplus.cloudkit

import com.oplus.cloudkit.lib.CloudErrorHolder
import com.oplus.cloudkit.util.CloudKitSyncStatus

abstract class CloudKitSyncTask(
    module: String,
    zone: String,
    pageSize: Int,
) : PagingSyncTask(module, zone, pageSize) {
    var syncCallback: SyncCallback? = null

    init {
        super.callback = object : PagingSyncTask.SyncCallback {
            override fun onStop(
                isSyncAllComplete: Boolean,
                isOverCloudMaxValueLimit: Boolean,
                isOverLocalMaxValueLimit: Boolean,
                cloudErrorHolder: CloudErrorHolder?
            ) {
                // Flags are checked in priority order: completion, then cloud limit, then local
                // limit, else failure. For example complete=false, cloud=true, local=true gives
                // CLOUD_SPACE_NOT_ENOUGH, because the cloud branch is reached first.
                if (isSyncAllComplete) {
                    syncCallback?.onSyncFinished(
                        CloudKitSyncStatus.SYNC_CODE_FINISHED_SUCCESS,
                        cloudErrorHolder
                    )
                } else if (isOverCloudMaxValueLimit) {
                    syncCallback?.onSyncFinished(
                        CloudKitSyncStatus.SYNC_CODE_FINISHED_CLOUD_SPACE_NOT_ENOUGH,
                        cloudErrorHolder
                    )
                } else if (isOverLocalMaxValueLimit) {
                    syncCallback?.onSyncFinished(
                        CloudKitSyncStatus.SYNC_CODE_FINISHED_INTERRUPTED,
                        cloudErrorHolder
                    )
                } else {
                    syncCallback?.onSyncFinished(
                        CloudKitSyncStatus.SYNC_CODE_FINISHED_FAIL,
                        cloudErrorHolder
                    )
                }
            }

            override fun onRetry(step: Int, cloudErrorHolder: CloudErrorHolder) {
                // Step 0 maps to cold standby, 1 to stream limit and 2 to local space not enough;
                // any other step reports nothing to syncCallback.
                when (step) {
                    0 -> {
                        syncCallback?.onSyncFinished(
                            CloudKitSyncStatus.SYNC_CODE_FINISHED_CLOUD_COLD_STANDBY,
                            cloudErrorHolder
                        )
                    }

                    1 -> {
                        syncCallback?.onSyncFinished(
                            CloudKitSyncStatus.SYNC_CODE_FINISHED_CLOUD_STEAM_LIMIT,
                            cloudErrorHolder
                        )
                    }

                    2 -> {
                        syncCallback?.onSyncFinished(
                            CloudKitSyncStatus.SYNC_CODE_FINISHED_LOCAL_SPACE_NOT_ENOUGH,
                            cloudErrorHolder
                        )
                    }
                }
            }
        }
    }

    /**
     * Receives one status per stop event or recognised retry step, with the error holder passed
     * through unchanged.
     */
    interface SyncCallback {
        fun onSyncFinished(status: CloudKitSyncStatus, cloudErrorHolder: CloudErrorHolder?)
    }
}
