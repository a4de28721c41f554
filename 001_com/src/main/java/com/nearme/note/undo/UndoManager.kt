/*
 * Keeps an undo stack and a redo stack of Command objects, where consecutive commands sharing a
 * commandId form one group that is undone or redone in a single call. addToUndoStack records a new
 * edit and drops the redo history. undo() moves a group from the undo stack to the redo stack,
 * calling each command's undo(), and redo() moves it back. Two counters track how many groups each
 * stack holds, and the undo history is trimmed from its oldest end once the group count passes
 * mHistorySize. A listener is told after each change whether undo and redo are available.
 */
package com.nearme.note.undo

import android.util.Log
import com.nearme.note.util.StatisticsUtils
import com.oplus.note.logger.NoteLoggers
import java.util.Stack

@Deprecated("")
open class UndoManager : NotifyCommandCallback {

    /**
     * Set through notifyCommandState; while it is true, undo() and redo() return without doing
     * anything.
     */
    @Volatile
    private var inUndo = false

    /**
     * Number of commandId groups on the undo stack, kept in step by push, pop and trim, and
     * compared with mHistorySize for the limit.
     */
    private var mUndoCommandIdCount = 0

    private var mRedoCommandIdCount = 0

    /**
     * Next id handed out by getCommandId; clear() does not reset it, so ids given after clear keep
     * rising.
     */
    private var mCommandId = 0

    /**
     * Maximum number of undo groups; a negative value turns trimming off.
     */
    private var mHistorySize = 50

    private var mStatusCallBackListener: Companion.StatusCallBackListener? = null

    private val mUndoStack = Stack<Command>()

    private val mRedoStack = Stack<Command>()

    fun clear() {
        this.mUndoCommandIdCount = 0
        this.mRedoCommandIdCount = 0
        this.mRedoStack.clear()
        this.mUndoStack.clear()
    }

    /**
     * Returns the current value and then increments it, so ids start at 0; commands pushed in a
     * row with the same id are grouped.
     */
    fun getCommandId(): Int {
        return this.mCommandId++
    }

    fun getInUndo(): Boolean {
        return this.inUndo
    }

    fun getRedoCommandsCount(): Int {
        return mRedoCommandIdCount
    }

    /**
     * java.util.Stack.peek throws EmptyStackException when the undo stack is empty, so check
     * isUndoAvailable first.
     */
    fun getTopUndoCommand(): Command {
        return this.mUndoStack.peek()
    }

    fun getUndoCommandsCount(): Int {
        return this.mUndoCommandIdCount
    }

    fun isInUndo(): Boolean {
        return this.inUndo
    }

    fun isRedoAvailable(): Boolean {
        return this.mRedoStack.size > 0
    }

    fun isUndoAvailable(): Boolean {
        return this.mUndoStack.size > 0
    }

    override fun notifyCommandState(start: Boolean) {
        setInUndo(start)
    }

    /**
     * True only when mHistorySize is non-negative and the group count exceeds it, e.g. size 50 and
     * count 51.
     */
    open fun reachMaxUndoStackSizeLimit(): Boolean {
        var z = true
        if (this.mHistorySize < 0 || this.mHistorySize >= this.mUndoCommandIdCount) {
            z = false
        }
        return z
    }

    fun redo() {
        if (this.inUndo) {
            return
        }
        redoInternal()
    }

    /**
     * Trims using countUndos, which recounts groups from the stack itself; with size 10 and 13
     * groups stored, the three oldest groups are removed.
     */
    fun setHistorySize(size: Int) {
        this.mHistorySize = size
        var overflow = countUndos() - this.mHistorySize
        if (this.mHistorySize >= 0 && overflow > 0) {
            forgetUndos(overflow)
        }
    }

    fun setInUndo(value: Boolean) {
        this.inUndo = value
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            Companion.TAG,
            "isUndo = $inUndo"
        )
    }

    fun setStatusCallBackListener(statusCallBackListener: Companion.StatusCallBackListener) {
        this.mStatusCallBackListener = statusCallBackListener
    }

    fun undo() {
        if (this.inUndo) {
            return
        }
        undoInternal()
    }

    fun addToUndoStack(command: Command) {
        addToUndoStack(command, true)
    }

    /**
     * Redo passes false so that moving a command back keeps the rest of the redo stack; new edits
     * pass true and clear it.
     */
    private fun addToUndoStack(command: Command, shoulResetRedoStack: Boolean) {
        val preCommandId = if (this.mUndoStack.isNotEmpty()) {
            this.mUndoStack.peek().commandId
        } else {
            INVALID_COMMAND_ID
        }
        // A command whose id matches the current top joins that group and leaves the count
        // unchanged.
        if (command.commandId != preCommandId) {
            this.mUndoCommandIdCount++
        }
        this.mUndoStack.push(command)
        if (reachMaxUndoStackSizeLimit()) {
            // Example: limit 50 and count 51 after the push; forgetUndos(1) drops the oldest group
            // and returns 1, which brings the count back to 50.
            this.mUndoCommandIdCount -= forgetUndos(this.mUndoCommandIdCount - this.mHistorySize)
        }
        if (shoulResetRedoStack) {
            resetRedoStack()
        }
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            Companion.TAG,
            "addToUndoStack preCommandId is $preCommandId, $command ,mCommandIdCount = $mUndoCommandIdCount"
        )
        mStatusCallBackListener?.statusChange(true, false)
    }

    /**
     * Walks the stack from its bottom and counts each change of commandId, so a run of equal ids
     * counts once.
     */
    private fun countUndos(): Int {
        var commandId = INVALID_COMMAND_ID
        var count = 0
        for (i in 0 until this.mUndoStack.size) {
            val preCommandId = this.mUndoStack[i].commandId
            if (preCommandId != commandId) {
                commandId = preCommandId
                count++
            }
        }
        return count
    }

    /**
     * Removes entries from the bottom (oldest) end. A group is counted when the removed entry's id
     * differs from the entry after it, and the last entry is compared against Int.MAX_VALUE.
     * Returns the number of whole groups removed.
     */
    private fun forgetUndos(count: Int): Int {
        if (count <= 0) {
            return 0
        }
        var groups = 0
        while (this.mUndoStack.size > 0 && groups < count) {
            val preCommandId = this.mUndoStack[0].commandId
            val nextCommandId = if (this.mUndoStack.size > 1) {
                this.mUndoStack[1].commandId
            } else {
                Int.MAX_VALUE
            }
            this.mUndoStack.removeElementAt(0)
            if (preCommandId != nextCommandId) {
                groups++
            }
        }
        return groups
    }

    private fun redoInternal() {
        if (isRedoAvailable()) {
            // addToUndoStack runs before command.redo(), so the undo count rises if this id starts
            // a new group there.
            val command = this.mRedoStack.pop()
            addToUndoStack(command, false)
            command.redo()
            if (this.mRedoStack.isEmpty()) {
                this.mRedoCommandIdCount = 0
            } else if (this.mRedoStack.peek().commandId != command.commandId) {
                this.mRedoCommandIdCount--
            }
            // Recursing while the top shares this id replays the rest of the group in one redo()
            // call.
            while (!this.mRedoStack.empty() && this.mRedoStack.peek().commandId == command.commandId) {
                redoInternal()
            }
            // Records a statistics event when the undo count reaches the limit exactly.
            if (this.mHistorySize == this.mUndoCommandIdCount) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, Companion.TAG, "redo cap click")
                StatisticsUtils.setEventRedoCapClick()
            }
        }
        mStatusCallBackListener?.statusChange(isUndoAvailable(), isRedoAvailable())
    }

    private fun resetRedoStack() {
        this.mRedoStack.clear()
        this.mRedoCommandIdCount = 0
    }

    private fun undoInternal() {
        if (isUndoAvailable()) {
            // Pushing onto the redo stack in pop order reverses the group, so redo pops its
            // commands back in their original order.
            val command = this.mUndoStack.pop()
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                Companion.TAG,
                "undo commandId is ${command.commandId} ,mCommandIdCount is $mUndoCommandIdCount"
            )
            this.mRedoStack.push(command)
            command.undo()
            // At a group boundary (the stack is empty or the next id differs), one group moves
            // from the undo count to the redo count.
            if (this.mUndoStack.isEmpty()) {
                this.mUndoCommandIdCount = 0
                this.mRedoCommandIdCount++
            } else if (this.mUndoStack.peek().commandId != command.commandId) {
                this.mUndoCommandIdCount--
                this.mRedoCommandIdCount++
            }
            // Undoes the rest of the group with the same id; each recursive call also sends a
            // status update.
            while (!this.mUndoStack.empty() && this.mUndoStack.peek().commandId == command.commandId) {
                undoInternal()
            }
            if (this.mHistorySize == this.mRedoCommandIdCount) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, Companion.TAG, "undo cap click")
                StatisticsUtils.setEventUndoCapClick()
            }
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                Companion.TAG,
                "undo commandId is ${command.commandId} end, mCommandIdCount is $mUndoCommandIdCount"
            )
        }
        // Sent after every call, even when nothing was undone.
        mStatusCallBackListener?.statusChange(isUndoAvailable(), isRedoAvailable())
    }

    companion object {
        const val INVALID_COMMAND_ID = -1
        const val TAG = "UndoManager"
        const val HISTORY_SIZE = 50

        interface StatusCallBackListener {
            fun statusChange(undoEnable: Boolean, redoEnable: Boolean)
        }
    }
}
