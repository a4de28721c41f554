/*
 * Watches the super power save mode system setting and forwards each change to a caller callback.
 * Observers call resetCallback when a change arrives rather than holding the callback itself, so
 * unregisterAllWatchers can swap in a no-op before removing them. Each registration keeps its
 * Context for unregistering.
 */
package com.oplus.note.aigc.util

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import com.oplus.note.logger.NoteLoggers

class SuperPowerSaveModeWatcher {

    private val observers = ArrayList<ObserverRegistration>()
    private var resetCallback: () -> Unit = {}

    /**
     * Watches the super power save setting; [callback] runs on the main thread on each change
     * until unregisterAllWatchers.
     */
    fun registerWatcher(context: Context, callback: () -> Any?) {
        // Each call replaces the stored callback, so with several registrations every observer
        // runs only the latest one.
        resetCallback = { callback() }
        val uri = Settings.System.getUriFor(SUPER_POWERSAVE_MODE_STATE)
        val registration = ObserverRegistration(context, uri) { resetCallback() }
        // If registering throws, the registration is not added to observers, so
        // unregisterAllWatchers never removes it.
        runCatching {
            context.contentResolver.registerContentObserver(uri, false, registration.observer)
            observers.add(registration)
        }.onFailure { throwable ->
            NoteLoggers.defaultLogger.error(TAG, "registerWatcher error:${throwable.message}")
        }
    }

    fun unregisterAllWatchers() {
        // Reset first so that changes delivered during or after unregistering run nothing.
        resetCallback = {}
        observers.forEach { registration ->
            runCatching {
                registration.context.contentResolver.unregisterContentObserver(registration.observer)
            }.onFailure { throwable ->
                NoteLoggers.defaultLogger.error(TAG, "unRegisterWatcher error:${throwable.message}")
            }
        }
        observers.clear()
    }

    private inner class ObserverRegistration(
        val context: Context,
        uri: Uri,
        changeCallback: () -> Unit
    ) {
        val observer = CallbackContentObserver(changeCallback, Handler(Looper.getMainLooper()))
    }

    private companion object {
        private const val TAG = "SuperPowerSaveModeWatcher"
        private const val SUPER_POWERSAVE_MODE_STATE = "super_powersave_mode_state"
    }
}
