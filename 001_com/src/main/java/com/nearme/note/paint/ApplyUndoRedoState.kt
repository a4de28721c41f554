/*
 * Logs the canvas's undo and redo flags, passes them to changeReUndoEnableState, then calls
 * refreshButtonsMenuState.
 */
package com.nearme.note.paint

import android.util.Log
import com.oplus.note.logger.NoteLoggers

internal fun NewPaintFragment.applyUndoRedoState(canUndo: Boolean, canRedo: Boolean) {
    NoteLoggers.untitledLogger.log(Log.DEBUG, "NewPaintFragment", "paint canUndo:$canUndo, canRedo:$canRedo")
    changeReUndoEnableState(canUndo, canRedo)
    refreshButtonsMenuState()
}
