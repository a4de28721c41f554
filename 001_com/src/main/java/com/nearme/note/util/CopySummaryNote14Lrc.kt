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

suspend fun copySummaryNote14Lrc(lrcFile: String, note: RichNote, context: Context) {
    val data = ThirdLogNoteBuildHelper.createAudioAttachmentsAndUpdate(
        lrcFile,
        note,
        6
    )
    SellModeHelper.copyJson(context, "c2742bc4-7587-4656-863e-4cadc72a2a69", data.attachmentId, lrcFile)
    // If no note has that id, parsing is skipped, but the search notification below still runs.
    RichNoteRepository.findById("c2742bc4-7587-4656-863e-4cadc72a2a69")
        ?.let {
            ThirdLogDetailImageHelper.parseLrcAttachmentFile(
                it,
                data,
                "c2742bc4-7587-4656-863e-4cadc72a2a69"
            )
        }
    NoteSearchManagerWrapper.notifyDataChange(true)
}
