/*
 * Reloads the speech mark for the note's speech log from the repository and stores it on the same
 * info object. When the view model has no rich data or no speech log info, it only writes a log
 * line.
 */
package com.nearme.note.activity.richedit

import com.oplus.note.logger.NoteLoggers
import com.nearme.note.model.RichNoteRepository
import kotlinx.coroutines.CoroutineScope

internal class SpeechLogMarkUpdate(private val fragment: NoteViewEditFragment) {
    /**
     * 从数据库中刷新录音标记
     */
    suspend fun invokeSuspend(coroutineScope: CoroutineScope) {
        val speechLogInfo = fragment.mViewModel.mRichData?.speechLogInfo
        if (speechLogInfo != null) {
            // The query is keyed by the rich note id held in that same info object.
            speechLogInfo.setSpeechMark(
                RichNoteRepository.querySpeechLogMarkByRichNoteId(
                    speechLogInfo.getRichNoteId()
                )
            )
        } else {
            NoteLoggers.log(
                6,
                "NoteViewEditFragment",
                "speechLogInfo is null"
            )
        }
    }
}
