/*
 * Runs the Cloudkit data status update on the IO dispatcher and suspends the caller until it
 * returns.
 */
package com.nearme.note.main.note

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 修改同步开关结果
 */
internal suspend fun changeSyncSwitchResult() {
    withContext(Dispatchers.IO) {
        updateCloudkitDataStatus()
    }
}
