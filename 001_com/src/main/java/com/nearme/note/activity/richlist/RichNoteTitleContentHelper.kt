/*
 * Chooses the title and content shown for a list item by priority: full note data first, then
 * summary data, then a paint note, then a default pair. The first non-null argument wins even when
 * later ones are also given.
 */
package com.nearme.note.activity.richlist

import android.content.Context

import com.ixlalor.note.R
import com.oplus.note.repo.note.entity.PaintNoteHomePage
import com.oplus.note.repo.note.entity.RichNoteSummaryData
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

object RichNoteTitleContentHelper {
    fun getTitleAndContent(
        context: Context,
        data: RichNoteWithAttachments?,
        summaryData: RichNoteSummaryData?,
        paintData: PaintNoteHomePage?
    ): Pair<String, String> {
        if (data != null) {
            return RichNoteSummaryManager.instance.genOldTitleAndContent(context, data)
        } else {
            if (summaryData != null) {
                return RichNoteSummaryManager.instance.genTitleAndContent(
                    context, summaryData
                )
            } else {
                if (paintData != null) {
                    // A paint note supplies only a title. A null or blank title falls back to the
                    // handwriting string, and the content is always empty.
                    val title = paintData.title?.trim() ?: ""
                    return if (title.isEmpty()) {
                        Pair(context.resources.getString(R.string.memo_handwriting), "")
                    } else {
                        Pair(title, "")
                    }
                }
                return RichNoteSummaryManager.instance.genDefaultTitleAndContent(context)
            }
        }
    }
}
