/*
 * Runs a periodic auto-save for the hand-paint fragment. It waits 10 seconds, then saves whenever
 * isCanAutoSave allows it, pausing 10 seconds between attempts until the scope stops being active.
 * Any exception thrown inside the loop ends it and is logged.
 */
package com.nearme.note.paint

import android.util.Log
import com.calnotec.AccountServiceStringBuilder
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive

/**
 * 在 scope 活跃期间每 10 秒尝试自动保存一次。
 */
internal suspend inline fun HandPaintNoteFragment.autoSaveLoop(scope: CoroutineScope) {
    try {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "startAutoSaveTask")
        if (scope.isActive) {
            // The first save attempt happens only after this initial delay, not at once.
            delay(10000)
            while (true) {
                if (!isCanAutoSave()) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "can not startAutoSaveTask")
                } else {
                    // Checks cancellation again before saving, so a cancelled scope never starts a
                    // new save.
                    scope.ensureActive()
                    savePaintAndPaintNote()
                }
                if (!scope.isActive) break
                delay(10000)
            }
        }
    } catch (it: Throwable) {
        AccountServiceStringBuilder.logErrorWithThrowable(
            "startAutoSaveTask error: ",
            it.message,
            NoteLoggers.untitledLogger,
            "HandPaintNoteFragment",
            it
        )
    }
}
