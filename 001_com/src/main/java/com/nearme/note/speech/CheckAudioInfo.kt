/*
 * Starts the countdown from the length of any audio already recorded at fileName.
 */
package com.nearme.note.speech

import com.nearme.note.speech.utils.AudioFileHelper
import com.nearme.note.speech.utils.AudioFileUtil
import com.oplus.note.logger.NoteLoggers

internal suspend fun SpeechRecorderFragment.checkAudioInfo(fileName: String) {
    // If the file is missing, fileAlreadyTime keeps its value and the countdown still starts.
    if (!AudioFileUtil.isFileExist(fileName)) {
        initCountDown((this.fileAlreadyTime))
        return
    }
    val audio = AudioFileHelper.getAudioByAttachment(fileName)
    // If the audio is null or broken, fileAlreadyTime is left unchanged, so both paths reach
    // initCountDown once.
    if (audio != null && !audio.broken) {
        val duration = audio.duration
        this.fileAlreadyTime = duration
        NoteLoggers.speechRecognizedLogger.error(
            "SpeechRecorderFragment",
            "already record time $fileAlreadyTime"
        )
    }
    initCountDown((this.fileAlreadyTime))
}
