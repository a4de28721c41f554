/*
 * Writes an ASR third-party log to disk as JSON and then refreshes the edit fragment's record
 * state. Audio data is converted only when both the ASR attachment and the new record attachment
 * exist. The fragment's voice attachments and an insert index are copied into its view model
 * before saveNote runs. The notify block gets the write result on the main thread after saving,
 * and only when isNeedNotify is set.
 */
package com.nearme.note.activity.richedit.webview

import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.nearme.note.thirdlog.ThirdLogParser
import com.oplus.note.data.third.ThirdLog
import com.oplus.note.logger.NoteLoggers
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun WVSpeechResultCallback.saveAsrFileAndNotify(
    thirdLog: ThirdLog,
    filePath: String,
    fragment: WVNoteViewEditFragment,
    isNeedNotify: Boolean,
    notifyBlock: (Boolean) -> Unit
) {
    val json = Gson().toJson(thirdLog)
    val result = ThirdLogParser.writerThirdLogToFile(json, File(filePath))
    val asrAttachment = fragment.mASRAttachment
    val newRecordDataAttachment = fragment.mNewRecordDataAttachment
    if (asrAttachment != null && newRecordDataAttachment != null) {
        val paragraph = thirdLog.thirdLogParagraph
        fragment.recordDataTransformHelper.handleAudioData(
            paragraph,
            thirdLog.richNoteId ?: "",
            newRecordDataAttachment,
            asrAttachment
        )
    }
    NoteLoggers.untitledLogger.d("WVSpeechResultCallback", "success:$result,isShow:$isNeedNotify")
    fragment.mViewModel.voicePictureAttachmentForExcRecord = fragment.mVoicePictureAttachment
    fragment.mViewModel.voiceAttachmentForExcRecord = fragment.mVoiceAttachment
    fragment.mViewModel.insertRecordIndex =
        (fragment.speechInputIndex + fragment.recognizeResult.toString().length)
    fragment.saveNote()
    (fragment.lifecycleScope.launch(Dispatchers.Main) {
        if (isNeedNotify) {
            checkAIAndShowSnackBar()
            notifyBlock.invoke(result)
        }
    })
}
