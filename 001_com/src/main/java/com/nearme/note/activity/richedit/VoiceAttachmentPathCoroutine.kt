/*
 * Resolves the fragment's voice attachment to an absolute path and hands it to the callback's
 * duration check, doing nothing when there is no attachment or no path.
 */
package com.nearme.note.activity.richedit

import com.nearme.note.MyApplication

class VoiceAttachmentPathCoroutine(
    private val fragment: NoteViewEditFragment,
    private val callback: NoteViewEditFragment.SpeechResultCallback,
) {
    suspend fun run() {
        fragment.mVoiceAttachment?.absolutePath(MyApplication.appContext)?.let {
            callback.checkVoiceAttachmentDuration(it)
        }
    }
}
