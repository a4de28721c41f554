/*
 * Creates an attachment on the given note from the voice file, then copies the audio under a fixed
 * note id using the returned attachment id.
 */
package com.nearme.note.util

import android.content.Context
import com.nearme.note.thirdlog.ThirdLogNoteBuildHelper
import com.oplus.note.repo.note.entity.RichNote

suspend fun copySummaryNote15Voice(voiceFile: String, note: RichNote, context: Context) {
    val data = ThirdLogNoteBuildHelper.createAudioAttachmentsAndUpdate(
        voiceFile,
        note,
        5
    )
    SellModeHelper.copyAudio(context, "093382c9-c427-4a98-afc9-4caefa8f86f4", data.attachmentId, voiceFile)
}
