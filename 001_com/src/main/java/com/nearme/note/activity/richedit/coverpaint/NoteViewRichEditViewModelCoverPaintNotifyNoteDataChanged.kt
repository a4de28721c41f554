/*
 * Compares an incoming note with the view model's mRichData and publishes the result to
 * mTwoPanelChangedRichNote. It checks the title, content, skin and the id of the first type-3
 * attachment. A change reconverts the note through the repository into mRichData. Every call then
 * resets the original data, runs the folder callback, ensures the thumb folder exists, snapshots
 * the metadata and reports the note guid.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.text.TextUtils
import android.util.Log
import com.nearme.note.activity.richedit.entity.getContentCount
import com.nearme.note.logic.ThumbFileManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

internal suspend fun notifyNoteDataChangedCoroutine(
    note: RichNoteWithAttachments,
    viewModel: NoteViewRichEditViewModelCoverPaint,
    updateCurrentFolderCallback: (() -> Unit)?
) {
    val newRichNote = note.richNote
    // Empty text and a bare "<div></div>" both count as blank.
    fun isContentBlank(text: CharSequence?): Boolean = TextUtils.isEmpty(text) || TextUtils.equals(text, "<div></div>")
    // The raw titles are compared only when the plain titles match. Two blank raw forms count as
    // unchanged, so null against "<div></div>" gives false.
    val isTitleChanged = if (viewModel.mRichData?.metadata?.title != newRichNote.title) {
        true
    } else {
        if (isContentBlank(newRichNote.rawTitle) && isContentBlank(viewModel.mRichData?.metadata?.rawTitle)) {
            false
        } else {
            viewModel.mRichData?.metadata?.rawTitle != newRichNote.rawTitle
        }
    }
    val isContentChanged = if (viewModel.mRichData?.metadata?.htmlText != newRichNote.htmlText) {
        true
    } else {
        if (isContentBlank(newRichNote.rawText) && isContentBlank(viewModel.mRichData?.metadata?.rawText)) {
            false
        } else {
            viewModel.mRichData?.metadata?.rawText != newRichNote.rawText
        }
    }
    val isSkinChanged = viewModel.mRichData?.metadata?.skinId != newRichNote.skinId
    val newCoverAttachment = note.attachments?.firstOrNull { it.type == 3 }
    // A null attachment on one side against an id on the other also counts as a change.
    val shouldNotify = isTitleChanged || isContentChanged || isSkinChanged || viewModel.mRichData?.coverPictureAttachment?.attachmentId != newCoverAttachment?.attachmentId
    NoteLoggers.untitledLogger.h(Log.DEBUG, "NoteViewRichEditViewModelCoverPaint", "notifyNoteDataChanged isTitleChanged=$isTitleChanged, isContentChanged=$isContentChanged " +
            ",isSkinChanged=$isSkinChanged, shouldNotifyDataChange=$shouldNotify")
    val contentCount = viewModel.mRichData.getContentCount()
    // Nothing to refresh when the same note was already applied and nothing changed
    if (viewModel.mTwoPanelChangedRichNote.value?.first != newRichNote || shouldNotify) {
        // Without a change, the current mRichData stays in place, but the pair is still published
        // with false.
        if (shouldNotify) {
            val repository = viewModel.repository
            val data = repository.convert(note)
            viewModel.mRichData = data
        }
        NoteLoggers.untitledLogger.h(Log.DEBUG, "NoteViewRichEditViewModelCoverPaint", "notifyNoteDataChanged mRichData ContentCharCount=$contentCount")
        viewModel.mRichData?.contentCharCount = contentCount
        viewModel.mTwoPanelChangedRichNote.value = newRichNote to shouldNotify
    }
    viewModel.resetOriginalRichData()
    updateCurrentFolderCallback?.invoke()
    ThumbFileManager.ensureRichNoteFolderExist(note.richNote.localId)
    viewModel.resetOriginalRichNote()
    // copy() keeps the snapshot separate from the live metadata object.
    viewModel.mRichData?.metadata?.let { viewModel.mFirstOriginalRichNote = it.copy() }
    viewModel.mRichData?.noteGuid?.let { viewModel.emergencyCallBack?.invoke(it) }
}
