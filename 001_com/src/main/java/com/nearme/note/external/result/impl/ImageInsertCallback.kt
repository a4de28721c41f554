/*
 * Reports the result of inserting a picture into the paint view by writing a log line with the
 * owning handler's tag and the attachment id.
 */
package com.nearme.note.external.result.impl

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImageCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImagesError

internal class ImageInsertCallback(
    private val handler: ImageResultHandler,
    private val picAttachment: Attachment
) : InsertImageCallback {
    /**
     * Failure is logged at DEBUG level, the same as success, and nothing is retried or undone.
     */
    override fun onFailure(error: InsertImagesError) {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            handler.tag,
            "insert image to paint failed ${picAttachment.attachmentId}, ${error.msg}"
        )
    }

    override fun onSuccess() {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            handler.tag,
            "insert image to paint success ${picAttachment.attachmentId}"
        )
    }
}
