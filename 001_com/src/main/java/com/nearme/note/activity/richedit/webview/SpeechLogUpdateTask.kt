/*
 * Passes one speech log record to the repository for update when invoked, and does nothing more.
 */
package com.nearme.note.activity.richedit.webview

import com.nearme.note.model.RichNoteRepository
import com.oplus.note.repo.note.entity.SpeechLogInfo

@Suppress("deprecation")
internal class SpeechLogUpdateTask(
    private val speechLogInfo: SpeechLogInfo
) {

    operator fun invoke() {
        RichNoteRepository.updateSpeechLog(speechLogInfo)
    }
}
