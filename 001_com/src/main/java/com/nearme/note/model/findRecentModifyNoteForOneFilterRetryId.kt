/*
 * Finds the most recently modified non-top note whose local id is neither in the retry list nor
 * among the notes generating a summary. It pages by re-querying with a growing limit and
 * rechecking the whole result each pass, returning null when none qualify or on any error.
 */
package com.nearme.note.model

import com.nearme.note.thirdlog.AigcSPUtilHelper
import com.nearme.note.thirdlog.ThirdLogNoteManager
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun findRecentModifyNoteForOneFilterRetryId(): RichNoteWithAttachments? = withContext(Dispatchers.IO) {
    try {
        val needRetryNoteIds = AigcSPUtilHelper.getNeedRetryNoteIds()
        val summarizingIds = ThirdLogNoteManager.getInstance().summaryGeneratingNoteIds

        val limit = 5
        var offset = 0
        var isEnd = false

        while (isEnd.not()) {
            val latestFiveNotes = RichNoteRepository.findRecentModifyNotTopNote(limit + offset)
            // A result shorter than the limit means the list is exhausted; asking for 10 and
            // getting 7 makes this the last pass.
            isEnd = latestFiveNotes.size < limit + offset //说明已经取完了


            if (latestFiveNotes.isEmpty()) {
                return@withContext null
            }

            val candidate = ArrayList<RichNoteWithAttachments>()
            latestFiveNotes.forEach { note ->
                if(needRetryNoteIds.contains(note.richNote.localId).not()
                    && summarizingIds.contains(note.richNote.localId).not()
                ){
                    candidate.add(note)
                }
            }
            if(candidate.isNotEmpty()){
                return@withContext candidate[0]
            }

            // The limit grows 5, 10, 15, and each pass rescans the earlier notes too.
            offset += limit
        }
        null
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }
}
