/*
 * Pairs setters and Boolean queries for undo and redo availability with the undo and redo actions.
 */
package com.oplus.notes.webviewcoverpaint.container.api

interface UndoRedoCallback {
    fun setUndoEnabled(enabled: Boolean)
    fun canUndo():Boolean
    fun setRedoEnabled(enabled: Boolean)
    fun canRedo():Boolean
    fun redo()
    fun undo()
}
