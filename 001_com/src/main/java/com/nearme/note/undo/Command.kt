package com.nearme.note.undo

/**
 * Save [Command] content about operator type & target text position
 */
abstract class Command(callback: NotifyCommandCallback) {
    /**
     * Defaults of end = -1 and count = -1 mean "not set yet", so callers must assign them before
     * undo or redo reads them.
     */
    var operatorType: Int = 0
    lateinit var targetText: CharSequence
    var commandId: Int = 0
    var start = 0
    var end = -1
    var count = -1

    abstract fun undo()
    abstract fun redo()

    /**
     * undo/redo notifier
     */
    interface CommandListener {
        fun onUndo(command: Command)

        fun onRedo(command: Command)
    }
}
