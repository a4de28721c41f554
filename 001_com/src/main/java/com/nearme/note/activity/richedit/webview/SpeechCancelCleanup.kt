/*
 * Removes what a cancelled speech session left behind, after a 200 ms pause. The fragment's audio,
 * ASR and voice picture attachments are each removed from the note's rich data and their files are
 * deleted. Each block runs on its own, so a missing attachment skips only that step.
 */
package com.nearme.note.activity.richedit.webview

import android.util.Log
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.util.FileUtil
import com.oplus.note.logger.NoteLoggers
import java.io.File
import kotlinx.coroutines.delay

internal class SpeechCancelCleanup(
    private val fragment: WVNoteViewEditFragment
) {

    suspend fun execute() {
        delay(200L)

        // Clean up the audio attachment
        fragment.mVoiceAttachment?.let { audioAttachment ->
            val removed = fragment.mViewModel.mRichData?.subAttachments?.remove(audioAttachment)
            // List removal happens even without a fragment context, but the file is deleted and
            // logged only when a context exists.
            fragment.context?.let { ctx ->
                val deleted = FileUtil.deleteFile(File(audioAttachment.absolutePath(ctx)))
                NoteLoggers.instance.log(Log.DEBUG, "WVSpeechResultCallback", "result:$deleted,removed:$removed")
            }
        }

        // Clean up the ASR attachment
        fragment.mASRAttachment?.let { asrAttachment ->
            val removed = fragment.mViewModel.mRichData?.subAttachments?.remove(asrAttachment)
            fragment.context?.let { ctx ->
                val deleted = FileUtil.deleteFile(File(asrAttachment.absolutePath(ctx)))
                NoteLoggers.instance.log(Log.DEBUG, "WVSpeechResultCallback", "result:$deleted,removed:$removed")
            }
        }

        // Clean up the voice picture attachment
        fragment.mVoicePictureAttachment?.let { voicePicAttachment ->
            val data = Data(2, attachment = voicePicAttachment)
            // MutableList.remove matches by equals, so this new Data wrapper removes only an item
            // that compares equal to it.
            val removed = fragment.mViewModel.mRichData?.webItems?.remove(data)
            fragment.context?.let { ctx ->
                val deleted = FileUtil.deleteFile(File(voicePicAttachment.absolutePath(ctx)))
                NoteLoggers.instance.log(Log.DEBUG, "WVSpeechResultCallback", "result:$deleted, removed:$removed")
            }
        }
    }
}
