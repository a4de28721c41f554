package com.nearme.note.manager

import androidx.lifecycle.MutableLiveData

/**
 * Manages the state of the KitPanel.
 */
object KitPanelStateManager {

    /**
     * Whether the KitPanel is currently alive.
     */
    val isKitPanelAlive = MutableLiveData(false)

    /**
     * Call form of [isKitPanelAlive] that most callers write.
     */
    @JvmName("isKitPanelAliveCall")
    fun isKitPanelAlive(): MutableLiveData<Boolean> = isKitPanelAlive
}
