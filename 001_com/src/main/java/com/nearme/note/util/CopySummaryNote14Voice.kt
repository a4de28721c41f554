/*
 * Creates an attachment on the given note from the voice file, then copies the audio under a fixed
 * note id using the returned attachment id.
 */
package com.nearme.note.util

import android.content.Context
import com.nearme.note.thirdlog.ThirdLogNoteBuildHelper
import com.oplus.note.repo.note.entity.RichNote

suspend fun copySummaryNote14Voice(voiceFile: String, note: RichNote, context: Context) {
    val data = ThirdLogNoteBuildHelper.createAudioAttachmentsAndUpdate(
        voiceFile,
        note,
        5
    )
    SellModeHelper.copyAudio(context, "c2742bc4-7587-4656-863e-4cadc72a2a69", data.attachmentId, voiceFile)
}
