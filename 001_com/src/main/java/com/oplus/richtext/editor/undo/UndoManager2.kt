/*
 * Bounded undo/redo history of CropCommands, kept as two stacks in which adjacent commands with
 * the same commandId form one step. addToUndoStack pushes a command and trims the oldest steps
 * once more than maxUndoSize distinct ids are stacked. undo and redo move whole steps between the
 * stacks and run each command's processUndoRedo. After each change, the optional UndoCallback is
 * told whether undo and redo are possible. Commands report back through notifyCommandState, which
 * only records the flag.
 */
package com.oplus.richtext.editor.undo

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import java.util.Stack

class UndoManager2 : CommandStateListener {
    @Volatile
    var isUndo: Boolean = false
    var pendingCount = 0
    var callback: UndoCallback? = null
    /**
     * Number of distinct command-id groups on the undo stack, compared against maxUndoSize when
     * trimming.
     */
    var commandIdCount = 0
    /**
     * Raised by one per group undone and lowered by one per group boundary crossed in redo. It is
     * reset to 0 when the redo stack empties or when a fresh command clears the redo history.
     */
    var capCount = 0
    val undoStack = Stack<CropCommand>()
    val redoStack = Stack<CropCommand>()
    val maxUndoSize = 50

    fun addToUndoStack(
        command: CropCommand,
        isFirstInitialized: Boolean,
    ) {
        // -1 marks an empty stack, so the first command starts a new group unless its own id is
        // -1.
        val preCommandId: Int =
            if (!this.undoStack.isEmpty()) {
                this.undoStack.peek().commandId
            } else {
                -1
            }
        // A new id opens a group; repeating the top id joins the existing group without raising
        // the count.
        if (command.commandId != preCommandId) {
            this.commandIdCount++
        }
        this.undoStack.push(command)
        val count: Int = this.commandIdCount
        val maxSize: Int = this.maxUndoSize

        // Drop the oldest command groups once more than maxUndoSize ids are stacked
        if (maxSize in 0 until count) {
            var i = 0
            // For example, with maxSize 50 and count 51 the overflow is 1. Elements are removed
            // from the bottom until one whole group is gone, that is, until a removed element's id
            // differs from the next one's.
            val overflow: Int = count - maxSize
            if (overflow > 0) {
                while (this.undoStack.size > 0 && i < overflow) {
                    val commandIdAt = this.undoStack[0].commandId
                    val commandIdAtNext =
                        if (this.undoStack.size > 1) {
                            this.undoStack[1].commandId
                        } else {
                            // With this as the next id, removing the last element counts as ending
                            // a group, unless its own id is Integer.MAX_VALUE.
                            Integer.MAX_VALUE
                        }
                    this.undoStack.removeElementAt(0)
                    if (commandIdAt != commandIdAtNext) {
                        i++
                    }
                }
            }
            // Only groups actually removed are subtracted, so the count stays right even if the
            // stack empties first.
            this.commandIdCount -= i
        }

        // A fresh command discards the redo history. redo passes false so that its own pushes keep
        // the remaining redo steps.
        if (isFirstInitialized) {
            this.redoStack.clear()
            this.capCount = 0
        }

        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            "UndoManager",
            "addToUndoStack preCommandId is $preCommandId, $command ,mCommandIdCount = ${this.commandIdCount}"
        )
        val callback = this.callback

        if (callback != null) {
            // This passes a fixed true/false, even when called from redo, which sends the real
            // state afterwards.
            callback.onStateChanged(true, false)
        }
    }

    /**
     * Pops one command and pushes it back on the undo stack without clearing redo, then replays
     * it. It recurses while the next redo command shares the same id, so a whole group is redone,
     * and each recursive call also notifies the callback.
     */
    fun redo() {
        if (!this.redoStack.isEmpty()) {
            val command = this.redoStack.pop()
            addToUndoStack(command, false)
            command.processUndoRedo(false)
            // capCount returns to 0 once nothing is left to redo; otherwise it drops by one when a
            // group boundary is crossed.
            if (this.redoStack.isEmpty()) {
                this.capCount = 0
            } else {
                val commandId = this.redoStack.peek().commandId
                val poppedCommandId = command.commandId
                if (commandId != poppedCommandId) {
                    this.capCount--
                }
            }
            while ((!this.redoStack.empty()) && this.redoStack.peek().commandId == command.commandId) {
                redo()
            }
            // Reached when the undo stack again holds maxUndoSize groups; this case is only
            // logged.
            if (this.maxUndoSize == this.commandIdCount) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "UndoManager", "redo cap click")
            }
        }
    
        val callback = this.callback
        if (callback != null) {
            // These hold emptiness, so they are negated to mean "can undo" and "can redo".
            val canUndo: Boolean = this.undoStack.isEmpty()
            val canRedo: Boolean = this.redoStack.isEmpty()
            callback.onStateChanged(!canUndo, !canRedo)
        }
    }

    /** Told, after each change of the stacks, whether undo and redo are possible. */
    fun interface UndoCallback {
        fun onStateChanged(canUndo: Boolean, canRedo: Boolean)
    }
    
    /**
     * Mirror of redo: pops the top command onto the redo stack and reverts it, recursing while the
     * next command has the same id so one whole group is undone. commandIdCount drops by one and
     * capCount rises by one per group.
     */
    fun undo() {
        if (!this.undoStack.isEmpty()) {
            val command = this.undoStack.pop()
            NoteLoggers.untitledLogger.log(Log.DEBUG, "UndoManager", "undo commandId is ${command.commandId} ,mCommandIdCount is ${this.commandIdCount}")
            this.redoStack.push(command)
            command.processUndoRedo(true)
            if (this.undoStack.isEmpty()) {
                // When the stack empties, the count is set to 0 directly instead of being
                // decremented.
                this.commandIdCount = 0
                this.capCount++
            } else {
                // For example, stack ids [1, 2, 2] with count 2: popping the top 2 leaves 2 on
                // top, so the counts stay and undo recurses. Popping the second 2 reveals 1, so
                // the count becomes 1 and capCount rises by 1.
                val cmdId = this.undoStack.peek().commandId
                val poppedCommandId = command.commandId

                if (cmdId != poppedCommandId) {
                    this.commandIdCount--
                    this.capCount++
                }
            }
            while ((!this.undoStack.empty()) && undoStack.peek().commandId == command.commandId) {
                undo()
            }
            // Logged when capCount reaches maxUndoSize; nothing else here depends on it.
            if (this.maxUndoSize == this.capCount) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "UndoManager", "undo cap click")
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, "UndoManager", "undo commandId is ${command.commandId} end, mCommandIdCount is ${this.commandIdCount}")
        }

        val callback = this.callback

        if (callback != null) {
            val canUndo: Boolean = this.undoStack.isEmpty()
            val canRedo: Boolean = this.redoStack.isEmpty()
            callback.onStateChanged(!canUndo, !canRedo)
        }
    }

    /**
     * Only stores and logs the flag; the stacks are untouched.
     */
    override fun notifyCommandState(isUndo: Boolean) {
        this.isUndo = isUndo
        NoteLoggers.untitledLogger.log(Log.DEBUG, "UndoManager", "isUndo = ${this.isUndo}")
    }
}
