/*
 * One Function1 class whose functionId, fixed at construction, selects one of five mappings
 * applied to an untyped argument.
 */
package com.nearme.note.activity.richedit.entity

import android.app.Activity
import androidx.window.layout.WindowMetricsCalculator
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.todo.TodoItem

// Shared function object; functionId selects which of the mappings is applied.
class RichMetricsMapFunction(@JvmField val functionId: Int) : Function1<Any?, Any?> {

    override fun invoke(o: Any?): Any? {
        return when (functionId) {
            // Yields null when the attachment has no subAttachment.
            0 -> (o as Attachment).subAttachment?.associateAttachmentId
            1 -> WVNoteViewEditFragment.onAIGCRewriteDelete(o as String)
            // Returns the activity's current window bounds width in pixels.
            2 -> WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(o as Activity).bounds.width()
            3 -> {
                // Builds a hyphen-joined key, e.g. localId 12 and finishTime 1700 give "12-1700".
                val item = o as TodoItem
                "${item.localId}-${item.finishTime}"
            }
            else -> (o as String?) == "subtitle"
        }
    }
}
