/*
 * Lists cloud sync outcomes, each paired with an integer priority code and a flag telling whether
 * the sync has ended; only SYNC_CODE_SYNCING is not a finish status. getSyncStatus maps a raw code
 * back to its constant.
 */
package com.oplus.cloudkit.util

enum class CloudKitSyncStatus(val priority: Int, val isFinishStatus: Boolean) {
    /**
     * 同步中
     */
    SYNC_CODE_SYNCING(11, false),
    /**
     * 成功
     */
    SYNC_CODE_FINISHED_SUCCESS(100, isFinishStatus = true),
    /**
     * 失败
     */
    SYNC_CODE_FINISHED_FAIL(101, isFinishStatus = true),

    /**
     * 云空间不足
     */
    SYNC_CODE_FINISHED_CLOUD_SPACE_NOT_ENOUGH(102, isFinishStatus = true),
    /**
     * 中断
     */
    SYNC_CODE_FINISHED_INTERRUPTED(103, isFinishStatus = true),

    /**
     * 附件上传失败
     */
    SYNC_CODE_FINISHED_ATTACHMENT_UPLOAD_FAILED(104, isFinishStatus = true),

    /**
     * 云空间受限，同步失败
     */
    SYNC_CODE_FINISHED_CLOUD_STEAM_LIMIT(105, isFinishStatus = true),

    /**
     * 冷待机状态，同步失败
     */
    SYNC_CODE_FINISHED_CLOUD_COLD_STANDBY(106, isFinishStatus = true),

    /**
     * 本地空间不足，同步失败
     */
    SYNC_CODE_FINISHED_LOCAL_SPACE_NOT_ENOUGH(107, isFinishStatus = true),

    /**
     * 未请求globalstate，没有状态优先级
     */
    SYNC_CODE_FINISHED_NO_GLOBAL_STATE(108, isFinishStatus = true);

    companion object {
        @JvmStatic
        fun getSyncStatus(priority: Int): CloudKitSyncStatus {
            // Linear scan in declaration order; the priority values are distinct, so at most one
            // constant matches, e.g. 104 yields SYNC_CODE_FINISHED_ATTACHMENT_UPLOAD_FAILED.
            for (status in entries) {
                if (status.priority == priority) {
                    return status
                }
            }
            // Any code outside 11 and 100 to 108, such as 0 or 109, throws instead of falling back
            // to a default.
            throw IllegalArgumentException("priority code is inValid, please check")
        }
    }
}
