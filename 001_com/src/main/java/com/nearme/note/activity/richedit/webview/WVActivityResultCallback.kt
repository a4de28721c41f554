/*
 * Sends one result object to the edit fragment by a kind fixed at construction. The kinds are: a
 * string shared as a picture, a crop-paint result that starts a raw-text refresh, or loaded rich
 * data.
 */
package com.nearme.note.activity.richedit.webview

import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.nearme.note.activity.richedit.entity.RichData
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.launch

class WVActivityResultCallback(
    val funcId: Int,
    val fragment: WVNoteViewEditFragment,
) : (Any?) -> Any? {
    override fun invoke(obj: Any?): Any? {
        return when (funcId) {
            1 -> fragment.asPictureToShare(obj as String)
            0 -> {
                val result = obj as String
                // The result string is only logged; the update itself reads the web view's
                // content in updateCropPaintRawText.
                NoteLoggers.untitledLogger.i(Log.DEBUG, "WVNoteViewEditFragment", "crop_paint_tag updateNewPaint result: result=" + result)
                // The refresh runs in the fragment's lifecycle scope, so it is cancelled if the
                // fragment is destroyed first; invoke returns Unit without waiting for it.
                fragment.lifecycleScope.launch {
                    fragment.updateCropPaintRawText()
                }
                Unit
            }
            else -> fragment.onRichDataLoaded(obj as RichData)
        }
    }

}
