/*
 * Suspends the caller until a voice record card has been inserted into the web view editor,
 * turning the callback-based insertRecordCard into a Boolean result. ResumeIfActive resumes with
 * true from onInserted, and a thrown error resumes with false.
 */
package com.nearme.note.activity.richedit.webview

import com.nearme.note.activity.richedit.entity.RichData
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

private const val TAG = "WVSpeechResultCallback"

/**
 * 挂起直到语音卡片插入完成；插入时抛出异常则返回 false。
 */
internal suspend fun WVNoteViewEditFragment.insertRecordAndAwait(
    data: RichData,
    voiceAttachment: Attachment,
    insertPos: Int,
): Boolean {
    // The coroutine resumes only through onInserted or the catch block, so if neither runs it
    // stays suspended until cancelled.
    return suspendCancellableCoroutine { continuation ->
        try {
            WVAttachmentUtils.insertRecordCard(
                fragment = this,
                richData = data,
                picAttachment = mVoicePictureAttachment,
                subAttachment = voiceAttachment,
                jsBridge = webViewContainer,
                isRestoreState = true,
                insertToEndInNonEditMode = true,
                addToPrevGroup = false,
                insertPosition = insertPos,
                onInserted = ResumeIfActive(continuation),
            )
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.errorWithThrowable(
                TAG,
                "completeSaveAndInsertForWindowSwitch: insertRecordCard error " + e.message,
                e,
            )
            // The isActive check keeps a second resume from throwing when onInserted already
            // resumed before the error.
            if (continuation.isActive) {
                continuation.resume(false)
            }
        }
    }
}
