/*
 * This fragment extension passes the speech log info directly to
 * RichNoteRepository.updateSpeechLog and reads no fragment state.
 */
package com.nearme.note.activity.richedit

import com.nearme.note.model.RichNoteRepository
import com.oplus.note.repo.note.entity.SpeechLogInfo

/**
 * 保存摘要语音日志
 */
internal fun NoteViewEditFragment.saveSummarySpeechLog(
    info: SpeechLogInfo,
) {
    RichNoteRepository.updateSpeechLog(info)
}
