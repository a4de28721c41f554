/*
 * Undoable rich note command that snapshots the note content and focus in two steps: fillBefore
 * stores the pre-edit state in the undo fields, and fillAfter stores the post-edit state in the
 * redo fields with the attachment lists and operator type. Undo and redo have empty bodies here,
 * and the stored snapshots are public fields that other code can read.
 */
package com.nearme.note.undo

import command.BaseCommand
import com.nearme.note.activity.richedit.entity.RichData
import com.oplus.note.repo.note.entity.Attachment
import db.FocusInfo

open class RichNoteCommand(commandId: Int) : BaseCommand(), CommandFiller {

    companion object {
        /**
         * Operator type values meant for fillAfter's operatorType: 1 add, 2 delete, 3 replace.
         */
        const val OPERATOR_ADD = 1

        const val OPERATOR_DELETE = 2

        const val OPERATOR_REPLACE = 3
    }

    var mUndoRichData: RichData? = null

    var mUndoFocusInfo: FocusInfo? = null

    var mRedoRichData: RichData? = null

    var mRedoFocusInfo: FocusInfo? = null

    var mPicList: List<Pair<Int, Attachment>>? = null

    var mSubAttachmentList: List<Pair<Int, Attachment>>? = null

    // Listener is not kept: reads always return null and writes are ignored
    var commandListener: BaseCommand.CommandListener?
        get() = null
        set(value) {}

    init {
        setCommandId(commandId)
    }

    override fun fillBefore(data: RichData?, focusInfo: FocusInfo?) {
        this.mUndoRichData = data?.deepCopy()
        // FocusInfo is rebuilt from its index and selection range, so the snapshot is a separate
        // object from the caller's; a null focus stays null.
        this.mUndoFocusInfo = focusInfo?.let { FocusInfo(it.focusIndex, it.selectionStart, it.selectionEnd) }
    }

    override fun fillAfter(
        data: RichData?,
        focusInfo: FocusInfo?,
        picList: List<Pair<Int, Attachment>>?,
        subAttachmentList: List<Pair<Int, Attachment>>?,
        operatorType: Int
    ) {
        setOperatorType(operatorType)
        this.mRedoFocusInfo = focusInfo?.let { FocusInfo(it.focusIndex, it.selectionStart, it.selectionEnd) }
        this.mRedoRichData = data?.deepCopy()
        // The attachment lists are stored as given, not copied as the data and focus are.
        this.mPicList = picList
        this.mSubAttachmentList = subAttachmentList
    }

    override fun undo() {

    }

    override fun redo() {

    }

}
