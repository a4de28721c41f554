/*
 * Creates a type 5 audio attachment from voiceFile, named by fileName's current element, with
 * isRecordSummary of speechType.
 */
package com.nearme.note.thirdlog

import com.oplus.note.repo.note.entity.RichNote

import kotlin.jvm.internal.Ref

private suspend fun ThirdLogNoteBuildHelper.summarySpeechAudioUpdate1(voiceFile: String, note: RichNote, fileName: Ref.ObjectRef<String>, speechType: Int, isFromProvider: Boolean) {
    createAudioAttachmentsAndUpdate(voiceFile, note, 5, fileName.element, isRecordSummary(speechType), isFromProvider)
}
