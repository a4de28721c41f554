/*
 * Schedules the paint update on the CoverPaintView's message queue, after a delay computed from
 * the saved paint info, the new paint info and the paintUpdated flag. When a new paint exists, a
 * PaintInfoUpdateRunnable does the loading later and receives both infos, the note id and the
 * completion callback. When there is no new paint, completion is reported at once, the view is
 * reset, and a PaintInvisibleRunnable runs after the same delay.
 */
package com.nearme.note.activity.richedit.webview

import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.richtext.editor.view.CoverPaintView
import kotlin.jvm.internal.Ref

internal fun WVNoteViewEditFragment.saveAndLoadNewPaintDelayed(
    newPaintInfo: PaintInfo?,
    savePaintInfo: PaintInfo?,
    paintUpdated: Boolean,
    paintView: CoverPaintView,
    loadNewPaintComplete: (() -> Unit)?,
    lastEditingPaintInfo: Ref.ObjectRef<PaintInfo?>,
    noteId: String?,
    isExists: Boolean,
) {
    val delayTime = calculateDelayTime(savePaintInfo, newPaintInfo, paintUpdated)
    if (newPaintInfo != null) {
        // A null noteId reaches the runnable as an empty string.
        paintView.postDelayed(
            PaintInfoUpdateRunnable(
                newPaintInfo,
                savePaintInfo,
                this,
                paintView,
                lastEditingPaintInfo,
                noteId.orEmpty(),
                loadNewPaintComplete,
                isExists,
                newPaintInfo
            ),
            delayTime
        )
    } else {
        // With no new paint there is nothing to load, so completion is signalled before the view
        // is cleared.
        loadNewPaintComplete?.invoke()
        paintView.resetPaint(null)
        paintView.postDelayed(
            PaintInvisibleRunnable(this, savePaintInfo, paintView),
            delayTime
        )
    }
}
