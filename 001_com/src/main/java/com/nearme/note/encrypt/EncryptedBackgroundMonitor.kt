/*
 * Acts as a one-shot timer that, once started, waits 60 seconds and then sweeps the application's
 * tracked activities on the main thread. Share-image, paint and third-party log detail screens are
 * finished regardless of content. MainActivity is moved back to the all-notes folder if it is
 * showing encrypted notes. Rich-edit activities are finished only when their note is encrypted.
 * After the sweep the monitor cancels itself, so each new period needs another startMonitor;
 * calling cancelMonitor before the delay ends skips the sweep.
 */
package com.nearme.note.encrypt

import android.util.Log
import com.nearme.note.MyApplication
import com.nearme.note.activity.edit.SaveImageAndShare
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailActivity
import com.nearme.note.main.MainActivity
import com.nearme.note.paint.PaintActivity
import com.oplus.note.edgeToEdge.EdgeToEdgeActivity
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object EncryptedBackgroundMonitor {

    private const val TAG = "EncryptedBackgroundMonitor"

    /**
     * Waiting period in milliseconds, which is 60 seconds.
     */
    private const val BACKGROUND_TIME = 60000L

    /**
     * Only the scope from the latest startMonitor is kept, and cancelMonitor cancels just that
     * one.
     */
    private var scope: CoroutineScope? = null

    private fun closeEncryptedNoteIfNeed() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "on background more than ${BACKGROUND_TIME}ms, " +
                "start dispatch encrypted activity at the ${System.currentTimeMillis()}")
        // Relies on appContext being a MyApplication instance and reads the activity list it
        // keeps.
        val activities = (MyApplication.appContext as MyApplication).activities
        for (activity in activities) {
            // These three screen types are finished whether or not they show encrypted content.
            if (activity is SaveImageAndShare || activity is PaintActivity || activity is ThirdLogDetailActivity) {
                (activity as EdgeToEdgeActivity).finish()
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "on background more than ${BACKGROUND_TIME}ms, " +
                        activity.javaClass.getSimpleName())
                continue
            }

            // MainActivity is never finished here; it is only redirected, and continue keeps it
            // from reaching the rich-edit check.
            if (activity is MainActivity) {
                handleMainActivity(activity)
                continue
            }
            if (activity is NoteViewRichEditActivity) {
                handleNoteViewRichEditActivity(activity)
            }
        }
        // Cancels the scope that runs this sweep, which ends the monitor once the sweep returns.
        cancelMonitor()
    }

    private fun handleMainActivity(activity: MainActivity?) {
        // A null activity is accepted and simply ignored.
        if (activity != null && activity.isEncryptedNote) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "on background more than ${BACKGROUND_TIME}ms, " +
                    "MainActivity to deal with whether to jump")
            activity.turnToAllNoteFolder()
        }
    }

    private fun handleNoteViewRichEditActivity(activity: NoteViewRichEditActivity) {
        if (activity.isEncryptedNote()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "on background more than ${BACKGROUND_TIME}ms, " +
                    activity.javaClass.getSimpleName())
            activity.finish()
        }
    }

    fun cancelMonitor() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "cancel monitor")
        try {
            // Before the first startMonitor the scope is null, so this call does nothing.
            scope?.cancel()
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.log(Log.ERROR, TAG, "cancel monitor error: $e")
        }
    }

    fun startMonitor() {
        scope = CoroutineScope(Dispatchers.IO)
        scope?.launch {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "start monitor ${System.currentTimeMillis()}")
            // The delay can be cancelled, so cancelMonitor during the wait stops the coroutine
            // before the sweep runs.
            delay(BACKGROUND_TIME)
            // The activities are finished and navigated on the main thread, not on the IO thread
            // that ran the timer.
            withContext(Dispatchers.Main) {
                closeEncryptedNoteIfNeed()
            }
        }
    }
}
