/*
 * Reads a voice file's duration and then reports the file as viewed, with its provider URI and the
 * duration as text.
 */
package com.nearme.note.activity.richedit.webview

import android.content.Context
import com.nearme.note.external.action.ExternalFileStatisticUtils
import com.oplus.note.NoteFileProvider
import com.oplus.note.audioplayer.AudioPlayerManager

suspend fun reportRecordViewed(context: Context, voiceFileUri: String) {
    // Suspends the caller until the duration has been read.
    val duration = AudioPlayerManager.loadAudioFileDuration(context, voiceFileUri)
    ExternalFileStatisticUtils.onFileViewed(
        NoteFileProvider.getFileUri(context, voiceFileUri),
        false,
        duration.toString()
    )
}
