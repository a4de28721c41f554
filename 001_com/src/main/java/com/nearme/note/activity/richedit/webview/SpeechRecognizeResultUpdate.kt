/*
 * Applies one recognition result to the web editor. Below the text limit, the result is committed
 * as input and a word count is requested. Final results are also appended to the recognized text
 * and trigger the callback's savaASRFile.
 */
package com.nearme.note.activity.richedit.webview

import com.ixlalor.note.R
import com.oplus.notes.webview.container.api.InputContent
import com.oplus.richtext.core.utils.RichUiHelper

internal class SpeechRecognizeResultUpdate(
    private val fragment: WVNoteViewEditFragment,
    private val result: String?,
    private val isFinalResult: Boolean,
    private val callback: WVSpeechResultCallback
) {

    fun execute() {
        // Example: a textLength of 29,999 commits the result, while 30,000 or more drops it and
        // shows a toast.
        if (fragment.textLength < 30_000) {
            fragment.webViewContainer?.commitInput(
                InputContent(result ?: "", isFinalResult),
                null
            )
            fragment.webViewContainer?.getWordCount(null)

            if (isFinalResult) {
                fragment.recognizeResult?.append(result)
                callback.savaASRFile { saved -> WVNoteViewEditNoOpFunction().invoke(saved) }
            }

            if (!fragment.mViewModel.isVoiceInput && !fragment.mViewModel.fromOutsideVoice && isFinalResult) {
                fragment.mViewModel.mCurrentUiMode.enterViewMode()
            }
        } else {
            RichUiHelper.showToast(
                fragment.context,
                R.string.rich_note_reach_folder_name_lenth_limit
            )
        }
    }
}
