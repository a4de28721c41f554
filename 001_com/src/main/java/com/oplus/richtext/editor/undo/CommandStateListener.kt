/*
 * Callback through which a command reports whether it is running as an undo or a redo.
 */
package com.oplus.richtext.editor.undo

interface CommandStateListener {
    fun notifyCommandState(isUndo: Boolean)
}
