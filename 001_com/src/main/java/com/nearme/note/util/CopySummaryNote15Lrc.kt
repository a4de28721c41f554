/*
 * Creates an attachment on the given note from the lrc file, copies the file as JSON under a fixed
 * note id with the returned attachment id, then parses it and notifies search of the change.
 */
package com.nearme.note.util

import android.content.Context
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.thirdlog.ThirdLogDetailImageHelper
import com.nearme.note.thirdlog.ThirdLogNoteBuildHelper
import com.oplus.note.repo.note.entity.RichNote

suspend fun copySummaryNote15Lrc(lrcFile: String, note: RichNote, context: Context) {
    val data = ThirdLogNoteBuildHelper.createAudioAttachmentsAndUpdate(
        lrcFile,
        note,
        6
    )
    SellModeHelper.copyJson(context, "093382c9-c427-4a98-afc9-4caefa8f86f4", data.attachmentId, lrcFile)
    // If no note has that id, parsing is skipped, but the search notification below still runs.
    RichNoteRepository.findById("093382c9-c427-4a98-afc9-4caefa8f86f4")
        ?.let {
            ThirdLogDetailImageHelper.parseLrcAttachmentFile(
                it,
                data,
                "093382c9-c427-4a98-afc9-4caefa8f86f4"
            )
        }
    NoteSearchManagerWrapper.notifyDataChange(true)
}
