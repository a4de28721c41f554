/*
 * Image-insert callback that logs the result and adds the attachment to the fragment only on
 * success. It runs the optional afterInsert action in both cases, so the caller's follow-up step
 * happens even when the insert fails.
 */
package com.nearme.note.paint

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.PaintAttachment
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImageCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImagesError

internal class InsertIntoPaintViewCallback(
    private val afterInsert: (() -> Unit)?,
    private val fragment: HandPaintNoteFragment,
    private val attachment: PaintAttachment,
) : InsertImageCallback {

    override fun onFailure(error: InsertImagesError) {
        NoteLoggers.untitledLogger.log(
            Log.WARN, "HandPaintNoteFragment", "insertImage failed: ${error.msg}"
        )
        afterInsert?.invoke()
    }
    override fun onSuccess() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "insertImage success")
        // The attachment is added before afterInsert runs, so the follow-up already sees it.
        fragment.addImagesAttachment(attachment)
        afterInsert?.invoke()
    }
}
