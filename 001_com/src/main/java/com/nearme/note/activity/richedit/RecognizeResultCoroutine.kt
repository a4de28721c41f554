/*
 * Inserts recognized speech text into the note while it is under the character limit, and returns
 * to view mode after a final result unless voice input or outside voice is active; at the limit it
 * shows a toast instead.
 */
package com.nearme.note.activity.richedit

import android.widget.Toast
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers

class RecognizeResultCoroutine(
    private val fragment: NoteViewEditFragment,
    private val text: String?,
    private val isFinal: Boolean,
) {
    suspend fun run() {
        // The !! requires mRichData to be set, and a count of 30000 or more skips insertion.
        if (fragment.mViewModel.mRichData?.totalCharCount!! < 30000) {
            // A null text is inserted as an empty string.
            fragment.mAdapter?.insertSpeechText(text ?: "", isFinal)
            if (!fragment.mViewModel.isVoiceInput) {
                if (!fragment.mViewModel.fromOutsideVoice && isFinal) {
                    fragment.mViewModel.mCurrentUiMode.enterViewMode()
                }
            }
        } else {
            val context = fragment.context
            if (context == null) {
                NoteLoggers.uiLogger.log(3, "RichUiHelper", "[G]statics: showToast ctx == null")
            } else {
                Toast.makeText(context, R.string.rich_note_reach_folder_name_lenth_limit, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
