/*
 * Undo and redo controller that hands all four operations to an intercepting UndoManager2 when one
 * is set. Otherwise it reports flags pushed in through setCanUndo and setCanRedo, and forwards
 * undo and redo to the web view bridge. The flags are only recorded here, never computed, so
 * callers must keep them in step with the editor's history.
 */
package com.oplus.notes.webview.container.impl

import android.util.Log
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.api.UndoManager2

private const val TAG = "WVUndoManager"

class WebViewUndoManagerImpl : UndoManager2{
    private var undoEnabled = false
    private var redoEnabled = false

    private var webViewContainer: NoteWebViewBridge? = null
    /**
     * When non-null, this overrides both the stored flags and the bridge for canUndo, canRedo,
     * undo and redo.
     */
    private var interceptUndoManager:UndoManager2? = null

    override fun canRedo(): Boolean {
        return interceptUndoManager?.canRedo() ?: redoEnabled
    }

    override fun canUndo(): Boolean {
        return interceptUndoManager?.canUndo() ?: undoEnabled
    }

    override fun redo() {
        Log.d(TAG, "redo: ")

        if (interceptUndoManager != null) {
            interceptUndoManager?.redo()
        } else {
            // If no bridge has been set, the call is skipped without any error.
            webViewContainer?.redo(null, true)
        }
    }

    override fun setCanRedo(canRedo: Boolean) {
        Log.d(TAG, "setCanRedo: canRedo=${canRedo}")
        redoEnabled = canRedo
    }

    override fun setCanUndo(canUndo: Boolean) {
        Log.d(TAG, "setCanUndo: canUndo=${canUndo}")
        undoEnabled = canUndo
    }

    override fun setInterceptUndoManager(undoManager: UndoManager2?) {
        interceptUndoManager = undoManager
    }

    override fun setWebViewContainer(webViewContainer: NoteWebViewBridge?) {
        this.webViewContainer = webViewContainer
    }

    override fun undo() {
        Log.d(TAG, "undo: ")
        if (interceptUndoManager != null) {
            interceptUndoManager?.undo()
        } else {
            webViewContainer?.undo(null, true)
        }
    }

}
