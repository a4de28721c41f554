/*
 * Holds fixed GUID constants and a helper that starts an AI kit entrance by name through
 * KitConnectManager with the given bundle; any exception from that call is caught and only its
 * message is logged, so callers never see it.
 */
package com.nearme.note.util

import android.os.Bundle
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.aikit.manager.KitConnectManager

/**
 * 售卖模式的共享配置
 */
 internal object SellModeConfig {
    private const val TAG = "SellModeConfig"

    const val NOTE_MAP_GUID = "62d77e77-7cf3-41dc-8e72-5754197a9d37"
    const val NOTE_PPT_GUID = "6b052746-3db4-4f9e-b085-74a5f617bae9"
    const val NOTE_FREE_GUID = "5e198db2-ce26-4fe7-bb02-d0ba5c34a773"

    fun startAIKit(kitName: String, bundle: Bundle) {
        kotlin.runCatching {
            KitConnectManager.instance.startAIKitEntrance(kitName, false, bundle)
        }.onFailure { NoteLoggers.defaultLogger.error(TAG, "startAIKitEntrance: e = ${it.message}") }
    }
}
