/*
 * Suspending check that waits 300 ms, then compares isCoverPaintEmpty with the cached
 * paintEmptyRightNow and notifies paintEmptyStatusChangeListener when they differ. It returns
 * early if initPaintRect is empty, if an external helper call is in process, or if the canvas is
 * touched without scroll scaling.
 */
package com.nearme.note.newpaint

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.delay

suspend fun NewPaintPresenter.checkPaintEmptyStatus(tag: String) {
    if (initPaintRect.isEmpty) {
        NoteLoggers.untitledLogger.debug(Log.DEBUG, "NewPaintPresenter", "checkPaintEmptyStatus $tag not overlay mode")
        return
    }
    delay(300L)
    if (externalHelperProcessCall?.process == true) {
        NoteLoggers.untitledLogger.debug(Log.DEBUG, "NewPaintPresenter", "checkPaintEmptyStatus in process")
        return
    }
    if (scrollScaling || !touchCanvas) {
        val isEmpty = isCoverPaintEmpty
        NoteLoggers.untitledLogger.debug(Log.DEBUG, "NewPaintPresenter", "checkPaintEmptyStatus $tag now isEmpty=$isEmpty last=$paintEmptyRightNow")
        // Only a change fires the listener; an unchanged value returns silently.
        if (paintEmptyRightNow != isEmpty) {
            paintEmptyRightNow = isEmpty
            paintEmptyStatusChangeListener?.invoke(isEmpty)
            return
        }
        return
    }
    NoteLoggers.untitledLogger.debug(Log.DEBUG, "NewPaintPresenter", "checkPaintEmptyStatus in touch")
}
