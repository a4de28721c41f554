/*
 * Forwards a sub-attachment replacement to the edit fragment only when the constructor flag is
 * true; with false, run has no effect.
 */
package com.nearme.note.activity.richedit

import com.oplus.note.repo.note.entity.Attachment

class DoReplaceSubAttachmentCoroutine(
    private val flag: Boolean,
    private val fragment: NoteViewEditFragment,
    private val attachment: Attachment,
    private val oldAttachment: Attachment,
    private val newAttachment: Attachment,
    private val subAttachment: Attachment,
) {

    fun run() {
        if (flag) {
            // Arguments keep constructor order.
            fragment.doReplaceSubAttachment(
                attachment,
                oldAttachment,
                newAttachment,
                subAttachment,
            )
        }
    }
}
