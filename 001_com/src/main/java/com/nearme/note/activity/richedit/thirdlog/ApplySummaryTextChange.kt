/*
 * Reacts to a summary text-change event. If the text changed outside the streaming animation, it
 * clears the AI image state, marks the summary edited on the view model and speech log info, and
 * then persists that speech log off the main flow.
 */
package com.nearme.note.activity.richedit.thirdlog

import com.nearme.note.model.RichNoteRepository
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ThirdLogSummaryController.applySummaryTextChange(isTextChange: Boolean) {
    NoteLoggers.untitledLogger.log(
        3,
        "ThirdLogSummaryController",
        "TextChangedListener change $isTextChange isStreaming= $isSummaryStreaming "
    )
    // Changes that arrive during the streaming animation are skipped, so only edits outside it
    // flag the summary as edited.
    if (isTextChange && !isInStreamingAnimation) {
        fragment.mNoteTimeLinearLayout?.setAiImageState(false)
        viewModel.isSummaryEdited = true
        // Notes in this folder also record the summary edit on the note's extra
        if (viewModel.mRichData?.folderGuid == "00000000_0000_0000_0000_000000000003") {
            viewModel.mNote?.richNote?.extra?.setSummaryEdit()
        }
        viewModel.sPeechLogInfo?.setSummaryEdited(true)
        viewModel.sPeechLogInfo?.let {
            // The edited flag is set first, then the speech log is saved on the IO dispatcher
            // while this call suspends.
            withContext(Dispatchers.IO) {
                RichNoteRepository.updateSpeechLog(it)
            }
        }
    }
}
