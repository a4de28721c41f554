/*
 * Adds a picture attachment and an optional sub-attachment to the editor, enlarging the paint
 * canvas first; a null picture only turns shot interception off.
 */
package com.nearme.note.activity.richedit.webview

import com.nearme.note.activity.richedit.entity.Data
import com.oplus.note.repo.note.entity.Attachment

fun WVNoteViewEditFragment.insertPictureAndSubAttachment(
    pictureAttachment: Attachment?,
    subAttachment: Attachment?,
    requestCode: Int,
    completeCallback: (() -> Unit)?
) {
    if (pictureAttachment == null) {
        setShotIntercept(false)
    } else {
        // The cover doodle presenter's note height wins; without it the picture height is used,
        // then 0.
        val doodleHeight = this.mCoverDoodlePresenter?.getNoteHeight() ?: pictureAttachment.picture?.height ?: 0
        // Grow the paint canvas when the note is taller than it
        if (doodleHeight > (this.mPaintView?.canvasHeight ?: 0)) {
            // The extension uses the picture's own height, not doodleHeight.
            this.mPaintView?.extendCanvas((pictureAttachment.picture?.height ?: 0).toFloat())
        }
        val appendData = Data(2, null, pictureAttachment)
        addAttachmentItem(appendData, subAttachment, requestCode)
        if (completeCallback != null) {
            completeCallback()
        }
    }
}
