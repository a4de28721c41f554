/*
 * Writes the given speech log info back through RichNoteRepository.updateSpeechLog each time
 * invokeSuspend runs.
 */
package com.nearme.note.activity.richedit

import com.nearme.note.model.RichNoteRepository
import com.oplus.note.repo.note.entity.SpeechLogInfo

internal class SpeechLogUpdate(private val info: SpeechLogInfo) {
    fun invokeSuspend() {
        RichNoteRepository.updateSpeechLog(info)
    }
}
