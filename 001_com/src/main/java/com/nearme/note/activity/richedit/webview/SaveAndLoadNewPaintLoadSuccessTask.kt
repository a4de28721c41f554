/*
 * After a paint load, either switches the fragment into overlay mode or forwards the loaded paint,
 * depending on isExists.
 */
package com.nearme.note.activity.richedit.webview

import android.graphics.Rect
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.richtext.editor.view.CoverPaintView
import kotlin.jvm.internal.Ref

internal class SaveAndLoadNewPaintLoadSuccessTask(
    private val isExists: Boolean,
    private val fragment: WVNoteViewEditFragment,
    private val paintView: CoverPaintView,
    private val newPaintRect: Ref.ObjectRef<Rect?>,
    private val tmpNewPaintInfo: PaintInfo?,
) {

    fun run() {
        // When the paint does not exist, the presenter is also told not to load the current paint.
        if (!isExists) {
            fragment.mViewModel.mCurrentUiMode.enterOverlayMode()
            fragment.newPaintPresenter?.isLoadCurrentPaint = false
        } else {
            fragment.onPaintLoadSuccess(paintView, newPaintRect.element, tmpNewPaintInfo)
        }
    }
}
