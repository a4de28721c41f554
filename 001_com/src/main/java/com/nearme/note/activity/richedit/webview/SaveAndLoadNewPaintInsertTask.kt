/*
 * Suspend task that hands a finished paint insertion to the fragment's onPaintInsertSuccess.
 */
package com.nearme.note.activity.richedit.webview

import android.graphics.Rect
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.richtext.editor.view.CoverPaintView
import kotlin.jvm.internal.Ref

internal class SaveAndLoadNewPaintInsertTask(
    private val fragment: WVNoteViewEditFragment,
    private val paintView: CoverPaintView,
    private val newPaintRect: Ref.ObjectRef<Rect>,
    private val tmpNewPaintInfo: PaintInfo,
) {

    public suspend fun run() {
        // newPaintRect.element is read when run executes, so any value stored in the Ref after
        // construction is the one passed.
        fragment.onPaintInsertSuccess(
            paintView,
            newPaintRect.element,
            tmpNewPaintInfo,
        )
    }
}
