/*
 * Tracks undo and redo availability as two public flags. setUndoEnabled and setRedoEnabled update
 * them with a debug log, and canUndo and canRedo read them back. undo and redo only log and change
 * neither flag.
 */
package com.oplus.notes.webviewcoverpaint.container.impl

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webviewcoverpaint.container.api.UndoRedoCallback

class WebUndoManagerImpl : UndoRedoCallback {
    @JvmField
    var undoAvailable: Boolean = false

    @JvmField
    var redoAvailable: Boolean = false

    override fun setUndoEnabled(available: Boolean) {
        NoteLoggers.defaultLogger.log(Log.DEBUG, "WVUndoManager", "setUndoAvailable: available=" + available)
        undoAvailable = available
    }

    override fun canUndo(): Boolean {
        return undoAvailable
    }

    override fun setRedoEnabled(available: Boolean) {
        NoteLoggers.defaultLogger.log(Log.DEBUG, "WVUndoManager", "setRedoAvailable: available=" + available)
        redoAvailable = available
    }

    override fun canRedo(): Boolean {
        return redoAvailable
    }

    override fun redo() {
        Log.d("WVUndoManager", "redo: ")
    }

    override fun undo() {
        Log.d("WVUndoManager", "undo: ")
    }
}
