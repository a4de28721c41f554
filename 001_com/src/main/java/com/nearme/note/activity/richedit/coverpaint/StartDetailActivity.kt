/*
 * Forwards the speech log info to RichNoteRepository.updateSpeechLog and does nothing else.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.nearme.note.model.RichNoteRepository
import com.oplus.note.repo.note.entity.SpeechLogInfo

fun updateSpeechLog(info: SpeechLogInfo) {
    RichNoteRepository.updateSpeechLog(info)
}
