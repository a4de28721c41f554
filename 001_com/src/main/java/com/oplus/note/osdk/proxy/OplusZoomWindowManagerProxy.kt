package com.oplus.note.osdk.proxy

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.oplus.note.logger.NoteLoggers
import com.oplus.zoomwindow.OplusZoomWindowManager

/**
 * Zoom (small) window state of this app.
 */
object OplusZoomWindowManagerProxy {
    private const val TAG = "OplusZoomWindowManagerProxy"

    /**
     * True when the zoom window on screen shows this app's package; false on any failure.
     */
    @JvmStatic
    fun isInZoomWindowState(context: Context): Boolean {
        return try {
            val state = OplusZoomWindowManager.getInstance().currentZoomWindowState
            state.windowShown && state.zoomPkg == context.packageName
        } catch (t: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "isInZoomWindowState failed: ${t.message}")
            false
        }
    }

    /**
     * Starts the intent from the zoom window; a context that is no activity starts it in a new task.
     */
    @JvmStatic
    fun startActivityInZoomWindow(context: Context, intent: Intent) {
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
