/*
 * Logs a failed AI cloud data fetch with its throwable; no loaded flag is set and no listener
 * runs.
 */
package com.oplus.note.cloudcontrol.impl

import com.heytap.cloudkit.libsync.metadata.l_2
import logger.LogHolder

/**
 * AI 云数据拉取失败回调
 */
internal object FetchAiCloudDataErrorCallback : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        l_2.w("cloud data ai error:", throwable, LogHolder.log, 3, "CloudControlAgentImpl")
    }
}
