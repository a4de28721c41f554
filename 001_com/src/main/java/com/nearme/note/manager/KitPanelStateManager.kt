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

}
