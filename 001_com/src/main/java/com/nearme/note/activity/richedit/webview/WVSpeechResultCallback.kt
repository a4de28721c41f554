/*
 * Bridges speech-recorder events to a WebView note editor fragment, which it holds only through a
 * weak reference, so every entry point quietly does nothing once the fragment is gone. Recorder
 * callbacks update the fragment's flags and view model, then hand the heavier work to helper
 * objects launched on the fragment's lifecycle scope. Saving a recording builds a ThirdLog from
 * the recognized text, writes it on the IO dispatcher, and then inserts a voice record card into
 * the note. The isAlreadySaved flag is shared by saveData and
 * completeSaveAndInsertForWindowSwitch, so whichever runs first does the save and the other
 * returns early.
 */
package com.nearme.note.activity.richedit.webview

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.QuickNoteViewRichEditActivity
import com.nearme.note.speech.SpeechRecorderFragment
import com.nearme.note.speech.api.ISpeechResultCallback
import com.oplus.note.aigc.manager.AIGCSupportManager
import com.oplus.note.data.third.ThirdLog
import com.oplus.note.data.third.ThirdLogParagraph
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.MediaStoreHelper2
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.notes.aikit.manager.AiKitSupportManager
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WVSpeechResultCallback(
    fragment: WVNoteViewEditFragment
) : ISpeechResultCallback {

    companion object {
        private const val DELAY_200 = 200L
        private const val DELAY_2000 = 2_000L
        private const val TAG = "WVSpeechResultCallback"

        /** The AI rewrite snackbar, 2 s after a recording that reached its end time. */
        @JvmStatic
        fun showSpeechResultSnackbar(fragment: WVNoteViewEditFragment) {
            fragment.context?.let { context ->
                if (SpeechRecorderFragment.isEndTime) {
                    fragment.showSnackBar(context)
                } else {
                    fragment.showSnackBar(context)
                }
            }
        }
    }

    /**
     * A weak reference, so a pending recorder callback does not keep a destroyed fragment in
     * memory; getFragment returns null after collection and callers return early.
     */
    private val weakRef = WeakReference(fragment)
    /**
     * Guard shared by saveData and completeSaveAndInsertForWindowSwitch; saveData never resets it,
     * while the window-switch path clears it on each failed step.
     */
    var isAlreadySaved = false
    var isFirstRecording = false
    internal var lastUndoIsViableStatus: Boolean = false

    private fun getFragment(): WVNoteViewEditFragment? = weakRef.get()

    fun checkAIAndShowSnackBar() {
        val fragment = getFragment() ?: return
        // This value is only logged; whether to continue is decided by the AI rewrite check below.
        val isSupportAIKitApp = AiKitSupportManager.isSupportAiKitApp()
        NoteLoggers.untitledLogger.log(5,"AIKitSupportManager","isAISmoothKitSupport  isSupportAIKitApp:$isSupportAIKitApp")
        // Only a support value of exactly 1 counts as supported; any other value returns without
        // showing anything.
        val isAiSupport = AIGCSupportManager.getAiRewriteSupport() == 1
        if (!isAiSupport) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "WVSpeechResultCallback", "checkAiSupport is not support isAiSupport:$isAiSupport")
            return
        }
        if (fragment.activity is QuickNoteViewRichEditActivity) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "WVSpeechResultCallback", "QuickNote is not support")
            return
        }

        // When the recording ended by reaching its end time, the snackbar is posted 2000 ms later
        // on mContent; if mContent is null, nothing is shown.
        if (SpeechRecorderFragment.isEndTime) {
            fragment.mContent?.postDelayed({ showSpeechResultSnackbar(fragment) }, DELAY_2000)
        } else {
            fragment.context?.let { context -> fragment.showSnackBar(context) }
        }
    }


    suspend fun checkVoiceAttachmentDuration(filePath: String) {
        val fragment = getFragment() ?: return
        // The file check runs on IO, and the attachment is deleted back on the main dispatcher
        // because that touches the fragment.
        if (isVoiceAttachmentBroken(filePath)) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "checkVoiceAttachmentDuration isBroken: true")
            withContext(Dispatchers.Main) { fragment.deleteVoiceAttachment() }
        } else {
            fragment.mViewModel.isVoiceAttachment = true
        }
    }

    // Checks on the IO dispatcher whether the voice file at filePath is broken.
    private suspend fun isVoiceAttachmentBroken(filePath: String): Boolean =
        withContext(Dispatchers.IO) {
            // The fully qualified name calls the package-level function; an unqualified call would
            // resolve to this member and recurse.
            com.nearme.note.activity.richedit.webview.isVoiceAttachmentBroken(filePath)
        }

    fun updateAudioAttachmentInfo(voiceAttachment: Attachment) {
        val fragment = getFragment() ?: return
        // Launched in the fragment's lifecycleScope, so the update is cancelled if that lifecycle
        // is destroyed first.
        fragment.lifecycleScope.launch {
            fragment.updateAudioAttachmentInfo(voiceAttachment)
        }
    }

    /**
     * Each step that fails returns false, and only the last step returns true. isAlreadySaved is
     * set before the checks below and cleared again when a step fails, so a later call does the
     * work again.
     */
    suspend fun completeSaveAndInsertForWindowSwitch(): Boolean {
        val fragment = getFragment()
        if (fragment == null) {
            NoteLoggers.untitledLogger.log(
                Log.WARN,
                TAG,
                "completeSaveAndInsertForWindowSwitch: fragment is null"
            )
            return false
        }
        if (isAlreadySaved) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "completeSaveAndInsertForWindowSwitch: already saved"
            )
            return true
        }
        isAlreadySaved = true
        val richData = fragment.mViewModel.mRichData
        if (richData == null) {
            NoteLoggers.untitledLogger.log(
                Log.WARN,
                TAG,
                "completeSaveAndInsertForWindowSwitch: richData is null"
            )
            isAlreadySaved = false
            return false
        }

        // A missing ASR attachment gives an empty string through orEmpty, which the blank check
        // then rejects.
        val asrPath = fragment.mASRAttachment?.absolutePath(MyApplication.appContext).orEmpty()
        if (asrPath.isBlank()) {
            NoteLoggers.untitledLogger.log(
                Log.WARN,
                TAG,
                "completeSaveAndInsertForWindowSwitch: asrPath is blank"
            )
            isAlreadySaved = false
            return false
        }

        // A false result from writing the ASR log stops the save before any record is inserted.
        val writeSuccess = withContext(Dispatchers.IO) {
            fragment.writeAsrLog(asrPath, richData)
        }
        if (!writeSuccess) {
            NoteLoggers.untitledLogger.log(
                Log.WARN,
                TAG,
                "completeSaveAndInsertForWindowSwitch: write asr failed"
            )
            isAlreadySaved = false
            return false
        }

        fragment.mViewModel.voicePictureAttachmentForExcRecord = fragment.mVoicePictureAttachment
        fragment.mViewModel.voiceAttachmentForExcRecord = fragment.mVoiceAttachment
        // The card goes right after the recognized text, for example speechInputIndex 10 with 25
        // recognized characters gives 35; a null result adds 0.
        fragment.mViewModel.insertRecordIndex = fragment.speechInputIndex + (fragment.recognizeResult?.length ?: 0)
        val textLen = fragment.speechInputIndex + (fragment.recognizeResult?.length ?: 0)
        val voiceAttachment = fragment.mVoiceAttachment
        if (voiceAttachment == null) {
            NoteLoggers.untitledLogger.log(
                Log.WARN,
                TAG,
                "completeSaveAndInsertForWindowSwitch: voiceAttachment null"
            )
            isAlreadySaved = false
            return false
        }

        // The insert runs on the main dispatcher and suspends until the fragment reports whether
        // the card was inserted.
        val insertSuccess = withContext(Dispatchers.Main) {
            fragment.insertRecordAndAwait(richData, voiceAttachment, textLen)
        }
        if (!insertSuccess) {
            NoteLoggers.untitledLogger.log(
                Log.WARN,
                TAG,
                "completeSaveAndInsertForWindowSwitch: insert record card failed"
            )
            isAlreadySaved = false
            return false
        }

        // The note is saved only after the card has been inserted, so the saved note contains it.
        withContext(Dispatchers.Main) {
            fragment.saveNoteAfterWindowSwitch()
        }
        return true
    }

    fun insertRecord(insertPosition: Int) {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "insertRecord,insertPosition = $insertPosition"
        )
        val fragment = getFragment() ?: return
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            // Passing this callback lets the card insertion use its state.
            fragment.insertVoiceRecordCard(insertPosition, this@WVSpeechResultCallback)
        }
    }

    override fun notifyDialogHeight(height: Int) {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "SpeechDialog notifyDialogHeight $height"
        )
        val fragment = getFragment() ?: return
        // Nothing happens when the editor is null.
        fragment.mRichEditor?.notifySpeechDialogHeight(height)
    }

    override fun onCancel() {
        val fragment = getFragment() ?: return
        // Cancel cleanup runs on the IO dispatcher, not the main thread.
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            SpeechCancelCleanup(fragment).execute()
        }
    }

    override fun onErrorRecord(errorCode: String?) {
        val fragment = getFragment() ?: return
        // A null error code is ignored and not even logged.
        errorCode?.let {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "SpeechDialog onErrorRecord errorCode: $errorCode"
            )

            // Only this one code starts the error-record check; any other code is just logged.
            when (errorCode) {
                "100051" -> {
                    fragment.lifecycleScope.launch(Dispatchers.Main) {
                        SpeechErrorRecordCheck(fragment, this@WVSpeechResultCallback).execute()
                    }
                }
            }
        }
    }

    override fun onFinished() {
        val fragment = getFragment() ?: return
        fragment.mIsShowVioceToast = false
        fragment.isShowSpeechDialog = false
    }

    override fun onRecognizeResult(result: String?, isFinalResult: Boolean) {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "SpeechDialog onRecognizeResult result = ${result?.length}, isFinalResult=$isFinalResult"
        )
        val fragment = getFragment() ?: return
        // Null or empty results are dropped, so they neither update the text nor trigger the
        // length limit below.
        if (!TextUtils.isEmpty(result)) {
            // The update runs later on the main dispatcher, so the length check below uses
            // textLength as it was before this result is applied.
            GlobalScope.launch(Dispatchers.Main) {
                SpeechRecognizeResultUpdate(fragment, result, isFinalResult, this@WVSpeechResultCallback).execute()
            }
            // Once the text holds 30000 or more characters and a final result arrives, recording
            // is stopped and saved; partial results never stop it.
            if (fragment.textLength >= 30000 && isFinalResult){
                fragment.speechPanelFragment?.stopAndSaveSpeech()
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Voice text length reached the max length")
            }
        }
    }

    override fun onStarted() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "SpeechDialog onStarted")
        val fragment = getFragment() ?: return
        fragment.mViewModel.isVoiceInput = true
        fragment.onTextChange()
        fragment.updateToolBarMenuEnable()
        // The undo state is captured before undo is turned off on the next lines, so the earlier
        // value stays in this field.
        lastUndoIsViableStatus = fragment.webUndoManager?.canUndo() == true
        fragment.setEnabledWhenSpeechRecord(false)
        fragment.undoAvailable(false)
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            SpeechStartedFocus(fragment).execute()
        }
    }

    override fun onStopButtonClick() {
        val fragment = getFragment() ?: return
        fragment.mIsShowVioceToast = false
        fragment.isShowSpeechDialog = false
    }

    override fun onStopped(isCancel: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "SpeechDialog onStopped  ")
        val fragment = getFragment() ?: return
        fragment.mIsShowVioceToast = false
        fragment.isShowSpeechDialog = false
        fragment.mViewModel.isVoiceInput = false
        fragment.onTextChange()
        fragment.sharedViewModel.isSpeechRecording = false
        // Cleanup gets isCancel and this callback, and runs after the flags above are reset.
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            SpeechStoppedCleanup(fragment, isCancel, this@WVSpeechResultCallback).execute()
        }
    }

    /**
     * Writes the recognized text as an ASR log and reports the outcome through block; if the
     * fragment or rich data is gone, it returns without calling block at all.
     */
    fun savaASRFile(isShow: Boolean = false, block: (Boolean) -> Unit) {
        val fragment = getFragment() ?: return
        val richData = fragment.mViewModel.mRichData ?: return
        val asrPath = fragment.mASRAttachment?.absolutePath(MyApplication.appContext).orEmpty()
        if (asrPath.isBlank()) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "mASRAttachment path is empty"
            )
            block.invoke(false)
            return
        }
        // The file is created before the recognized text is checked, so an empty result still
        // leaves the file in place.
        MediaStoreHelper2.createFile(asrPath)
        if (fragment.recognizeResult.isNullOrEmpty()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "resultString is empty")
            block.invoke(false)
            return
        } else {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "resultString :${fragment.recognizeResult?.length}"
            )
        }
        // The whole recognized text becomes one paragraph, timed from 0 to the voice attachment's
        // audioDuration, or 0 if that is missing.
        val participantsItem = ThirdLogParagraph(
            "-2",
            0L,
            fragment.mVoiceAttachment?.extra?.audioDuration ?: 0L,
            fragment.recognizeResult?.toString().orEmpty(),
            null,
            0,
            "",
            false,
            null,
            false,
            "",
            null
        )
        val thirdLog = ThirdLog(
            "",
            richData.noteGuid,
            0L,
            mutableListOf(participantsItem),
            mutableListOf()
        )
        // The write and the call to block happen on the IO dispatcher, so block must not touch
        // views directly.
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            saveAsrFileAndNotify(thirdLog, asrPath, fragment, isShow, block)
        }
    }

    override fun saveData() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "saveData")
        val fragment = getFragment() ?: return
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            // The check and the set both run on the main dispatcher; once set here, the flag stays
            // set, so later saves return early.
            if (isAlreadySaved) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "saveData already saved")
                return@launch
            } else {
                isAlreadySaved = true
            }
            fragment.mVoiceAttachment?.let { voiceAttachment ->
                val voiceAttachmentPath = voiceAttachment.absolutePath(MyApplication.appContext)
                // A broken recording ends the session as a cancel, with no ASR file and no record
                // card.
                if (isVoiceAttachmentBroken(voiceAttachmentPath)) {
                    NoteLoggers.untitledLogger.log(
                        Log.DEBUG,
                        TAG,
                        "saveData voiceAttachment broken, skip insertRecord"
                    )
                    onStopped(true)
                    onFinished()
                    return@launch
                }
            }
            // The result of writing the ASR file is passed on to EncryptOrSpeechCallback.
            savaASRFile(true) { saved -> EncryptOrSpeechCallback(this@WVSpeechResultCallback, fragment).invoke(saved) }
        }
    }

    override fun saveOfInterrupt(fileAlreadyTime: Long, isFinal: Boolean, result: String?) {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG, TAG, "fileAlreadyTime:" + fileAlreadyTime +
                    "  isFinal:" + isFinal + " result:" + result
        )
        val fragment = getFragment() ?: return
        // The duration is stored even when no recognized text came with the interrupt.
        fragment.mVoiceAttachment?.extra?.audioDuration = fileAlreadyTime
        // Only a final interrupt with empty text records these values, and the insert index is
        // speechInputIndex itself because no recognized text follows it.
        if (isFinal && TextUtils.isEmpty(result)) {
            fragment.mViewModel.voicePictureAttachmentForExcRecord = fragment.mVoicePictureAttachment
            fragment.mViewModel.voiceAttachmentForExcRecord = fragment.mVoiceAttachment
            fragment.mViewModel.insertRecordIndex = fragment.speechInputIndex
        }

    }

}
