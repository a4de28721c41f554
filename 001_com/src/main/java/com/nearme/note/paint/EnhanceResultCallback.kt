/*
 * Handles the engine's result when a bitmap is replaced with an enhanced one. Both outcomes run
 * the supplied callback and then log. On success a toast is also queued on the main thread in the
 * fragment's lifecycle scope.
 */
package com.nearme.note.paint

import androidx.lifecycle.lifecycleScope
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.core.utils.RichUiHelper
import com.valberen.vfxsdk.doodleengine.stylusapi.UpdateImageCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.UpdateImageError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EnhanceResultCallback(
    private val callback: () -> Unit,
    private val fragment: NewPaintFragment
) : UpdateImageCallback {
    override fun onFailure(error: UpdateImageError) {
        callback()
        NoteLoggers.untitledLogger.log(
            3,
            "NewPaintFragment",
            "Bitmap replacement failed code:${error.code} msg:${error.msg}"
        )
    }

    override fun onSuccess(oldPath: String?) {
        // launch only queues the toast, so callback() below runs without waiting for it, and the
        // toast is dropped if the fragment's lifecycle scope has been cancelled.
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            RichUiHelper.showToast(
                fragment.context?.applicationContext,
                R.string.note_pixels_improved
            )
        }
        callback()
        NoteLoggers.untitledLogger.log(
            3,
            "NewPaintFragment",
            "Bitmap replacement succeeded $oldPath"
        )
    }
}
