/*
 * Loads a voice attachment's transcript path, file path and duration, then pushes them into the
 * player UI on the main thread. Without a context, both paths fall back to empty strings, but the
 * duration is still loaded through the application context. The main-thread block sets the play
 * info, clears the recording state for the voice picture attachment and syncs the current playback
 * time against the total duration.
 */
package com.nearme.note.activity.richedit.webview

import com.nearme.note.activity.richedit.coverpaint.getAsrAttachmentPath
import com.nearme.note.MyApplication
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 更新音频Attachment信息
 */
internal suspend fun WVNoteViewEditFragment.updateAudioAttachmentInfo(voiceAttachment: Attachment) {
    val context = context
    NoteLoggers.untitledLogger.d("WVSpeechResultCallback", "updateAudioAttachmentInfo in")
    val voiceLrcUri = context?.let {
        voiceAttachment.getAsrAttachmentPath(it)
    } ?: ""
    val voiceFileUri = context?.let {
        voiceAttachment.absolutePath(it)
    } ?: ""

    val voiceDuration = AudioPlayerManager.loadAudioFileDuration(
        MyApplication.appContext,
        voiceFileUri
    )
    withContext(Dispatchers.Main) {
        setPlayInfo(
            voiceAttachment,
            voiceFileUri,
            voiceLrcUri,
            voiceDuration
        )

        updateRecordState(false, null, mVoicePictureAttachment?.attachmentId)

        setRecordCurrentTime(
            audioPlayViewModel.getCurrentDuration(),
            voiceDuration,
            voiceAttachment.subAttachment?.associateAttachmentId
        )
    }
    NoteLoggers.untitledLogger.d(
        "WVSpeechResultCallback",
        "updateAudioAttachmentInfo done,voiceDuration=$voiceDuration,voiceUriEmpty=${voiceFileUri.isBlank()}, voiceLrcUri=${voiceLrcUri.isBlank()}"
    )
}
