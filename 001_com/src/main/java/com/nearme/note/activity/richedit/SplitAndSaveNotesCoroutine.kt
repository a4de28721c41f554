/*
 * Splits the shared rich text into parts using splitLength and saves them. The first part and the
 * web card go into the current note, and each later part becomes a new note collected in
 * savedNotes. The share text is rebuilt from shareDatas and then handed to ShareRichSplitHelper.
 * The save job is checked before each new note, so cancelling it stops the loop.
 */
package com.nearme.note.activity.richedit

import android.app.Activity
import android.util.Log
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.db.ShareRichSplitHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import kotlinx.coroutines.ensureActive

class SplitAndSaveNotesCoroutine(
    private val savedNotes: MutableList<RichNoteWithAttachments>,
    private val model: ShareActivityViewModel,
    private val splitLength: Int,
    private val richData: RichData?,
    private val activity: Activity
) {
    suspend operator fun invoke() {
        val startTime = System.currentTimeMillis()
        val splitContents = arrayListOf<String>()
        // savedNotes belongs to the caller and is cleared so that it holds only the notes from
        // this run.
        savedNotes.clear()
        model.mShareRichText =
            model.updateShareRichText(model.shareDatas.value)
        ShareRichSplitHelper.splitHtml(
            model.mShareRichText,
            model.addContentNum,
            splitLength,
            splitContents
        )
        // The first part stays in the current note; each further part is saved as a new note.
        model.addRichPartToNote(splitContents.first())
        model.addWebCardToNote()
        // With a single part there is nothing more to save, so the method returns and skips the
        // timing log.
        if (splitContents.size <= 1) {
            return
        }
        for (index in 1 until splitContents.size) {
            // Throws CancellationException if saveJob has been cancelled, which ends the loop; a
            // null saveJob never stops it.
            model.saveJob?.ensureActive()
            // When richData is null no new notes are saved, but the loop still runs and the cost
            // is logged. Each call passes its part number, for example 1 for the second part.
            richData?.let {
                savedNotes.add(
                    ShareRichSplitHelper.saveRichToNewNote(
                        activity,
                        splitContents[index],
                        it,
                        index
                    )
                )
            }
        }
        val cost = System.currentTimeMillis() - startTime
        NoteLoggers.logger.log(Log.DEBUG, "ShareEditViewModel", "save html, cost:$cost")
    }
}
