/*
 * Stateless Throwable handler that ignores its argument and only logs a warning that the top play
 * view check was canceled.
 */
package com.nearme.note.activity.richedit.webview

import android.util.Log
import com.oplus.note.logger.NoteLoggers

object CancelCallback : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        NoteLoggers.untitledLogger.log(Log.WARN, "WVNoteViewEditFragment", "checkTopPlayViewVisible canceled")
    }
}
