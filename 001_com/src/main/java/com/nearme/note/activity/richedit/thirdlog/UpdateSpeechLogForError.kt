/*
 * Writes the given speech log through the repository on the caller's thread.
 */
package com.nearme.note.activity.richedit.thirdlog

import com.nearme.note.model.RichNoteRepository
import com.oplus.note.repo.note.entity.SpeechLogInfo

fun updateSpeechLogForError(info: SpeechLogInfo) = RichNoteRepository.updateSpeechLog(info)
