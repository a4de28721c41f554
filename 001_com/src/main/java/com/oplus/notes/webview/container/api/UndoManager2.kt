package com.oplus.notes.webview.container.api

/**
 * UndoManager2
 *
 */
interface UndoManager2 {

    /**
     * SetWebViewContainer
     *
     * @param webViewContainer
     */
    fun setWebViewContainer(webViewContainer: NoteWebViewBridge?)

    /**
     * SetInterceptUndoManager
     *
     * @param interceptUndoManager
     */
    fun setInterceptUndoManager(interceptUndoManager: UndoManager2?)

    /**
     * Redo
     */
    fun redo()

    /**
     * Undo
     */
    fun undo()

    /**
     * CanRedo
     *
     * @return
     */
    fun canRedo(): Boolean

    /**
     * CanUndo
     *
     * @return
     */
    fun canUndo(): Boolean

    /**
     * SetCanRedo
     *
     * @param b
     */
    fun setCanRedo(b: Boolean)

    /**
     * SetCanUndo
     *
     * @param b
     */
    fun setCanUndo(b: Boolean)

}
