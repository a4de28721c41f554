package com.nearme.note.activity.richedit.webview

import com.oplus.note.repo.note.entity.Attachment

/**
 * Passes the play info of an audio attachment to [fragment].
 */
internal fun setAudioPlayInfo(
    fragment: WVNoteViewEditFragment,
    attachment: Attachment,
    voiceFileUri: String,
    voiceLrcUri: String,
    voiceFileDuration: Long
) {
    // Argument order must match setPlayInfo: file uri before lrc uri, duration last.
    fragment.setPlayInfo(
        attachment,
        voiceFileUri,
        voiceLrcUri,
        voiceFileDuration
    )
}
