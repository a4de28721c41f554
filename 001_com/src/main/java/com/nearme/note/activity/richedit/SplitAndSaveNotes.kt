/*
 * Splits the shared rich text into HTML chunks. The first chunk and the web cards go into the
 * current note, and each further chunk is saved as a new note collected in the given list.
 */
package com.nearme.note.activity.richedit

import android.app.Activity
import android.util.Log

import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.db.ShareRichSplitHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

import kotlinx.coroutines.ensureActive

/**
 * 分割长文
 */
suspend fun splitAndSaveNotes(
    richNoteWithAttachmentsList: MutableList<RichNoteWithAttachments>,
    viewModel: ShareActivityViewModel,
    addImgNum: Int,
    localRichData: RichData?,
    activity: Activity,
) {
    val time = System.currentTimeMillis()
    val splitHtmlList= ArrayList<String>()
    // Cleared first, so the list holds only notes created by this call.
    richNoteWithAttachmentsList.clear()
    // Rebuilds the rich text from the current share data so the split uses the latest values.
    viewModel.mShareRichText = viewModel.updateShareRichText(viewModel.shareDatas.value)
    ShareRichSplitHelper.splitHtml(
        viewModel.mShareRichText,
        viewModel.addContentNum,
        addImgNum,
        splitHtmlList
    )
    // splitHtml must yield at least one chunk, since first() throws on an empty list.
    viewModel.addRichPartToNote(splitHtmlList.first())
    viewModel.addWebCardToNote()
    if (splitHtmlList.size <= 1) {
        return
    }
    // Starts at 1 because chunk 0 went into the current note.
    for (i in 1 until splitHtmlList.size) {
        // 保存任务取消时停止
        viewModel.saveJob?.ensureActive()
        // With null localRichData, no extra notes are saved and the list stays empty.
        localRichData?.let { richData ->
            val note = ShareRichSplitHelper.saveRichToNewNote(
                activity,
                splitHtmlList[i],
                richData,
                i
            )
            richNoteWithAttachmentsList.add(note)
        }
    }
    // Reached only when there are extra chunks, because the early return skips this log.
    val costTime = System.currentTimeMillis() - time
    NoteLoggers.untitledLogger.log(Log.DEBUG, "ShareActivityViewModel", "save html, cost:$costTime")
}
