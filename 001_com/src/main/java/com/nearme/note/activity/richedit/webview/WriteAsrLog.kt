/*
 * Writes the recognized speech text as a single-paragraph ThirdLog JSON file at asrPath, returning
 * the writer's result, or false after logging if any step throws.
 */
package com.nearme.note.activity.richedit.webview

import com.google.gson.Gson
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.thirdlog.ThirdLogParser
import com.oplus.note.data.third.ThirdLog
import com.oplus.note.data.third.ThirdLogParagraph
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.MediaStoreHelper2
import java.io.File

private const val TAG = "WVSpeechResultCallback"

/**
 * 把识别文本写入到 .asr.qnnote。
 */
internal fun WVNoteViewEditFragment.writeAsrLog(
    asrPath: String,
    data: RichData,
): Boolean = try {
    MediaStoreHelper2.createFile(asrPath)
    // The paragraph spans from 0 to the voice duration, which falls back to 0 when there is no
    // voice attachment or extra data.
    val duration = mVoiceAttachment?.extra?.audioDuration ?: 0L
    // A null recognition result becomes an empty string, so the file is still written.
    val text = recognizeResult?.toString().orEmpty()
    val paragraph = ThirdLogParagraph(
        "-2",
        0L,
        duration,
        text,
        null,
        0,
        "",
        false,
        null,
        false,
        "",
        null,
    )
    val json = Gson().toJson(
        ThirdLog(
            thirdLogId = "",
            richNoteId = data.noteGuid,
            speechStartTime = 0,
            thirdLogParagraph = mutableListOf(paragraph),
            pics = mutableListOf(),
        ),
    )
    ThirdLogParser.writerThirdLogToFile(
        json = json,
        file = File(asrPath),
    )
} catch (e: Throwable) {
    NoteLoggers.untitledLogger.errorWithThrowable(
        TAG,
        "completeSaveAndInsertForWindowSwitch: write asr error " + e.message,
        e,
    )
    false
}
