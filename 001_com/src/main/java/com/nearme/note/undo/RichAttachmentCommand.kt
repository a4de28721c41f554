/*
 * Undoable command for an attachment change that keeps the old and new picture and sub attachments
 * and passes itself to callbacks set by the caller on undo and redo; the command id is set once at
 * construction.
 */
package com.nearme.note.undo

import command.BaseCommand
import com.oplus.note.repo.note.entity.Attachment

open class RichAttachmentCommand(commandId: Int) : BaseCommand() {

    /**
     * Reading any of these four lateinit fields before it is assigned throws, so they must be set
     * before a callback reads them.
     */
    lateinit var pictureAttachment: Attachment

    lateinit var pictureAttachmentNew: Attachment

    lateinit var subAttachment: Attachment

    lateinit var subAttachmentNew: Attachment

    var undoCallback: ((RichAttachmentCommand) -> Unit)? = null

    var redoCallback: ((RichAttachmentCommand) -> Unit)? = null

    init {
        setCommandId(commandId)
    }

    /**
     * With no callback set, undo and redo do nothing.
     */
    override fun undo() {
        undoCallback?.invoke(this)
    }

    override fun redo() {
        redoCallback?.invoke(this)
    }
}
