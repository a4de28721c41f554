package com.nearme.note.activity.richedit.webview

import android.util.Log
import com.nearme.note.activity.richedit.PaintNoteStatisticsHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.NoteWebViewBridge

/**
 * Syncs paint canvas undo/redo button enablement and, when undo is possible, notifies the
 * web view container about the paint being edited.
 */
suspend fun WVNoteViewEditFragment.updatePaintUndoState(canUndo: Boolean, canRedo: Boolean) {
    NoteLoggers.logger.log(Log.DEBUG, "WVNoteViewEditFragment", "paint canUndo:$canUndo, canRedo:$canRedo")
    PaintNoteStatisticsHelper.onUpdatePaintCanUndo(canUndo)
    // Button enablement is refreshed before the dark-mode styling, which runs on every state
    // change.
    changeReUndoEnableState()
    changeReUndoDarkMode()
    if (canUndo) {
        // Only runs when undo is possible, so a canvas with nothing to undo leaves the container
        // untouched.
        mPaintView?.setScroRect(true)
        val webViewContainer = webViewContainer
        // The property is copied to a local so the null check holds for the bridge call.
        if (webViewContainer != null) {
            webViewContainer.setStrikeDefault(editingPaintInfo?.attachId)
        }
    }
}
