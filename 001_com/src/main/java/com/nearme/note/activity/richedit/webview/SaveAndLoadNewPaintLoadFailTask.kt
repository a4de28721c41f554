/*
 * Suspend task that forwards the paint view, rectangle and paint info to the fragment's
 * onPaintLoadSuccess.
 */
package com.nearme.note.activity.richedit.webview

import android.graphics.Rect
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.richtext.editor.view.CoverPaintView
import kotlin.jvm.internal.Ref

internal class SaveAndLoadNewPaintLoadFailTask(
    private val fragment: WVNoteViewEditFragment,
    private val paintView: CoverPaintView,
    private val newPaintRect: Ref.ObjectRef<Rect?>,
    private val tmpNewPaintInfo: PaintInfo?,
) {

    public suspend fun run() {
        // Both the Ref's element and tmpNewPaintInfo may be null here and are passed on unchecked.
        fragment.onPaintLoadSuccess(
            paintView,
            newPaintRect.element,
            tmpNewPaintInfo,
        )
    }
}
