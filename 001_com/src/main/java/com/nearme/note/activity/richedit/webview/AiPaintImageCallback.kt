/*
 * Reports the outcome of a bitmap insert through the stylus insert API. Both outcomes first call
 * AiPaintManager.revokeGrantedUri, then run the matching optional callback, then log. The revoke
 * is skipped when the fragment has no context, such as after it is detached.
 */
package com.nearme.note.activity.richedit.webview

import android.util.Log
import com.oplus.note.ai_extract.ai_paint.AiPaintManager
import com.oplus.note.logger.NoteLoggers
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImageCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImagesError

internal class AiPaintImageCallback(
    private val fragment: WVNoteViewEditFragment,
    private val insertFailed: ((msg: String) -> Unit)?,
    private val insertComplete: (() -> Unit)?,
) : InsertImageCallback {

    override fun onSuccess() {
        fragment.context?.let { context ->
            AiPaintManager.revokeGrantedUri(context)
        }
        insertComplete?.invoke()
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, "WVNoteViewEditFragmentAiPaint", "Bitmap insert succeeded")
    }

    /**
     * Only the error's message reaches insertFailed; its code appears only in the log.
     */
    override fun onFailure(error: InsertImagesError) {
        fragment.context?.let { context ->
            AiPaintManager.revokeGrantedUri(context)
        }
        insertFailed?.invoke(error.msg)
        NoteLoggers.untitledLogger
            .log(
                Log.DEBUG,
                "WVNoteViewEditFragmentAiPaint",
                "Bitmap insert failed code:${error.code} msg:${error.msg}"
            )
    }
}
