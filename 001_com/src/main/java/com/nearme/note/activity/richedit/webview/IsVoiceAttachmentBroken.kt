/*
 * Checks whether an audio file is unusable, storing the broken flag on the looked-up audio info
 * before deciding.
 */
package com.nearme.note.activity.richedit.webview

import com.nearme.note.speech.utils.AudioFileHelper
import com.oplus.note.logger.NoteLoggers

private const val TAG = "WVSpeechResultCallback"

/**
 * 语音文件是否不可用。
 *
 * 找不到音频，或时长为 0 且未被标记为损坏时返回 true。
 */
internal fun isVoiceAttachmentBroken(filePath: String): Boolean {
    NoteLoggers.untitledLogger.log(
        android.util.Log.DEBUG,
        TAG,
        " isVoiceAttachmentBroken  filePth= " + filePath.isEmpty(),
    )
    val audioInfo = AudioFileHelper.getAudioByFilePath(filePath)
    if (audioInfo != null) {
        audioInfo.broken = AudioFileHelper.isAudioFileBroken(audioInfo, filePath)
    }
    val duration = audioInfo?.duration ?: 0L
    val broken = audioInfo?.broken
    NoteLoggers.untitledLogger.log(
        android.util.Log.DEBUG,
        TAG,
        " isVoiceAttachmentBroken " +
                " duration= ${audioInfo?.duration} ,broken= $broken ",
    )
    // True when no audio is found, or when duration is 0 and the file is not marked broken; for
    // example duration 0 with broken true returns false.
    return audioInfo == null || (duration == 0L && broken == false)
}
