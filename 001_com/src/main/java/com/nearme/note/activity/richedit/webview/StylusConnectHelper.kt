/*
 * Keeps cached flags for whether a stylus is connected and present, filled through
 * IPESettingManager callbacks. Construction attaches a lifecycle observer and reads both states
 * once. On ON_CREATE one content observer is registered for two global settings, and any change
 * re-reads both states. On ON_DESTROY it is unregistered.
 */
package com.nearme.note.activity.richedit.webview

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.nearme.note.external.IPESettingManager
import com.oplus.note.logger.NoteLoggers
import java.lang.ref.WeakReference

/**
 * With a null context every content-resolver call is skipped. With a null lifecycle the observer
 * is never registered, so the flags come only from the first reads.
 */
class StylusConnectHelper(private val context: Context?, lifecycle: Lifecycle?) {
    companion object {
        private const val TAG = "StylusHelper"

        @JvmStatic
        fun onConnectStateChanged(helper: StylusConnectHelper, connected: Boolean): Any {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "refreshStylusConnectStatus connected=$connected")
            // Writing the private field through the passed helper lets the static callback update
            // the instance.
            helper.stylusConnected = connected
            return Unit
        }
    }

    class StylusConnectObserver(helper: StylusConnectHelper) :
        ContentObserver(Handler(Looper.getMainLooper())) {
        /**
         * Held weakly, so once the helper is collected onChange does nothing.
         */
        private val helperRef: WeakReference<StylusConnectHelper> = WeakReference(helper)

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "stylus connect status change " + selfChange + " uri=" + uri)
            // The uri is ignored, so a change to either setting refreshes both flags.
            helperRef.get()?.refreshStylusConnectStatus()
            helperRef.get()?.refreshStylusPresentStatus()
        }
    }

    private var stylusConnected = false

    private var stylusPresent = false

    /**
     * It is declared before init, so it already exists if addObserver dispatches ON_CREATE at
     * once.
     */
    private val stylusConnectObserver = StylusConnectObserver(this)

    private val stylusLifeCycle = object : LifecycleEventObserver {

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_CREATE) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "ON_CREATE")
                context?.contentResolver?.registerContentObserver(
                    Settings.Global.getUriFor("ipe_pencil_present"),
                    true,
                    stylusConnectObserver
                )
                // This uses the same observer instance as the first registration, so the single
                // unregister call covers both settings.
                context?.contentResolver?.registerContentObserver(
                    Settings.Global.getUriFor("ipe_pencil_connect_state"),
                    true,
                    stylusConnectObserver
                )
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "ON_DESTROY")
                context?.contentResolver?.unregisterContentObserver(stylusConnectObserver)
            }
        }
    }

    init {
        // If the lifecycle is already created, addObserver delivers ON_CREATE right away.
        lifecycle?.addObserver(stylusLifeCycle)
        refreshStylusConnectStatus()
        refreshStylusPresentStatus()
    }

    private fun refreshStylusConnectStatus() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "refreshStylusConnectStatus context=$context")
        // The flag stays false until this callback reports a value.
        IPESettingManager.checkStylusConnectState(context) { connected -> onConnectStateChanged(this, connected) }
    }

    /**
     * This returns the last cached value and runs no new query.
     */
    val isStylusConnected: Boolean
        get() = stylusConnected


    private fun refreshStylusPresentStatus() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "refreshStylusPresentStatus context=$context")
        IPESettingManager.checkStylusConnectPresentState(context) { present ->
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "refreshStylusPresentStatus Present=$present")
            stylusPresent = present
        }
    }

    val isStylusPresent: Boolean
        get() = stylusPresent

}
