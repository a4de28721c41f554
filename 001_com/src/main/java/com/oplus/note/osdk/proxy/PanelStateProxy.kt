package com.oplus.note.osdk.proxy

import android.util.Log

/**
 * Tells the system window service that one of the app's panels appears or goes, so that it can adapt the
 * window around it. The vendor OS service is not on this device: the state change is logged.
 */
object PanelStateProxy {
    private const val TAG = "PanelStateProxy"

    @JvmStatic
    fun notifyPanelAppear(appear: Boolean) {
        Log.d(TAG, "notifyPanelAppear: $appear, no panel state service")
    }
}
