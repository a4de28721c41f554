/*
 * Reports the outcome of an image replacement in the paint view. On success it shows a toast,
 * registers the new attachment with the fragment and runs the completion callback. On failure it
 * only runs the callback and logs the error code and message.
 */
package com.nearme.note.paint

import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.PaintAttachment
import com.oplus.richtext.core.utils.RichUiHelper
import com.valberen.vfxsdk.doodleengine.stylusapi.UpdateImageCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.UpdateImageError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 图片增强回调实现
 */
class EnhanceImageCallback(
    private val callback: () -> Unit,
    private val fragment: HandPaintNoteFragment,
    private val newPicAttachment: PaintAttachment
) : UpdateImageCallback {
    override fun onSuccess(oldPath: String?) {
        // The toast is launched through the fragment's lifecycle scope, so it runs asynchronously
        // and may appear after the attachment is added.
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            RichUiHelper.showToast(
                fragment.context?.applicationContext,
                R.string.note_pixels_improved
            )
        }
        fragment.addImagesAttachment(newPicAttachment)
        callback()
        NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "Bitmap replacement succeeded $oldPath")
    }

    override fun onFailure(error: UpdateImageError) {
        callback()
        NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "Bitmap replacement failed code:${error.code} msg:${error.msg}")
    }
}
