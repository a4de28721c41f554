/*
 * Inserts a picture attachment and an optional sub attachment as an item of type 2, extending the
 * paint canvas first when the note is taller than it.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.nearme.note.activity.richedit.entity.Data
import com.oplus.note.repo.note.entity.Attachment

internal suspend fun WVNoteViewEditFragmentCoverPaint.insertPictureAndSubAttachment(
    pictureAttachment: Attachment?,
    subAttachment: Attachment?,
    requestCode: Int,
    completeCallback: VoidBlock? = null,
) {
    // A null picture only clears shotIntercept and returns without running the callback.
    if (pictureAttachment == null) {
        shotIntercept = false
        return
    }
    val noteHeight = if (mCoverDoodlePresenter != null) {
        mCoverDoodlePresenter!!.getNoteHeight()
    } else pictureAttachment.picture?.height ?: 0
    if (noteHeight > (mPaintView?.canvasHeight ?: 0)) {
        // Passes the picture height, not the gap: a note of 1200 over a canvas of 1000 with a 300
        // picture passes 300.
        mPaintView?.extendCanvas(pictureAttachment.picture?.height?.toFloat() ?: 0.0f)
    }
    val data = Data(2, null, pictureAttachment)
    addAttachmentItem(data, subAttachment, requestCode)
    completeCallback?.invoke()
}
