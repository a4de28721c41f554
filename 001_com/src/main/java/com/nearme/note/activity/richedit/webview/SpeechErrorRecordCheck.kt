/*
 * When the fragment holds a voice attachment whose absolute path resolves against the application
 * context, this hands that path to the callback's duration check, and otherwise does nothing.
 */
package com.nearme.note.activity.richedit.webview

import com.nearme.note.MyApplication

internal class SpeechErrorRecordCheck(
    private val fragment: WVNoteViewEditFragment,
    private val callback: WVSpeechResultCallback
) {

    suspend fun execute() {
        val audioAttachment = fragment.mVoiceAttachment
        if (audioAttachment != null) {
            val path = audioAttachment.absolutePath(MyApplication.getAppContext())
            if (path != null) {
                callback.checkVoiceAttachmentDuration(path)
            }
        }
    }
}
