package com.oplus.note.aigc.util

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.oplus.note.logger.NoteLoggers

class SuperPowerSaveModeWatcher {

    private val observers = ArrayList<ObserverRegistration>()
    private var resetCallback: () -> Unit = {}

    fun unregisterAllWatchers() {
        // The callback is cleared first so a pending notification cannot trigger the old reset
        // work.
        resetCallback = {}
        observers.forEach { registration ->
            runCatching {
                registration.context.contentResolver.unregisterContentObserver(registration.observer)
            }.onFailure { throwable ->
                NoteLoggers.defaultLogger.error(TAG, "unRegisterWatcher error:${throwable.message}")
            }
        }
        // The list is cleared even after failures, so each registration is attempted only once.
        observers.clear()
    }

    private inner class ObserverRegistration(
        val context: Context,
        uri: Uri,
        changeCallback: () -> Unit
    ) {
        /**
         * The main-looper handler makes onChange, and so the callback, run on the main thread.
         */
        val observer = CallbackContentObserver(changeCallback, Handler(Looper.getMainLooper()))
    }

    private companion object {
        private const val TAG = "SuperPowerSaveModeWatcher"
    }
}
