/*
 * Compares an incoming note and its attachments with the view model's current rich data, then
 * brings the view model's state in line with it. Title, content, skin, cover picture and top time
 * are each checked, and any difference marks the update as a change. When there is a change, or
 * the two-panel live data holds a different note, the data is reconverted if needed and published
 * with the change flag. The original-data snapshots are then reset, the note folder is ensured and
 * the emergency callback receives the note guid.
 */
package com.nearme.note.activity.richedit

import com.nearme.note.activity.richedit.entity.getContentCount
import com.nearme.note.logic.ThumbFileManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

/**
 * Performs the data-change notification logic for [NoteViewRichEditViewModel.notifyNoteDataChanged].
 */
internal class NotifyNoteDataChangedAction(
    private val noteWithAttachments: RichNoteWithAttachments,
    private val viewModel: NoteViewRichEditViewModel,
    private val updateCurrentFolderCallback: (() -> Unit)?,
) {

    suspend operator fun invoke() {
        val metadata = viewModel.mRichData?.metadata
        val noteNew = noteWithAttachments.richNote

        val isTitleChanged = isTitleChanged(metadata, noteNew)
        val isContentChanged = isContentChanged(metadata, noteNew)

        val isSkinChanged = metadata?.skinId != noteNew.skinId

        // attachment of type 3 is used as the cover picture
        val coverPicId = noteWithAttachments.attachments?.find {
            it.type == 3
        }
        val isCoverImageChanged = viewModel.mRichData?.coverPictureAttachment?.attachmentId != coverPicId?.attachmentId

        // A null metadata counts as a change, so a note with no loaded metadata always notifies.
        val isTopTimeChanged = metadata == null || metadata.topTime != noteNew.topTime
        val shouldNotifyDataChange =
            isTitleChanged || isContentChanged || isSkinChanged || isCoverImageChanged || isTopTimeChanged
        NoteLoggers.untitledLogger.d(
            TAG,
            "notifyNoteDataChanged isTitleChanged=$isTitleChanged, " +
                "isContentChanged=$isContentChanged " +
                ",isSkinChanged=$isSkinChanged, shouldNotifyDataChange=$shouldNotifyDataChange"
        )
        // This is read before mRichData may be replaced below, so the old character count carries
        // over onto the converted data.
        val contentCharCount: Int = viewModel.mRichData.getContentCount()
        // Publishes when the live data does not already hold this same note, or when something
        // changed. The second element tells observers which of the two cases it was.
        if (viewModel.mTwoPanelChangedRichNote.value?.first != noteNew || shouldNotifyDataChange) {
            if (shouldNotifyDataChange) {
                viewModel.mRichData = viewModel.repository.convert(noteWithAttachments)
            }
            NoteLoggers.untitledLogger.d(TAG, "notifyNoteDataChanged mRichData ContentCharCount=$contentCharCount")
            viewModel.mRichData?.contentCharCount = contentCharCount
            viewModel.mTwoPanelChangedRichNote.value = Pair(noteNew, shouldNotifyDataChange)
        }
        if (shouldNotifyDataChange) {
            viewModel.resetOriginalRichData()
        }
        updateCurrentFolderCallback?.invoke()

        // make sure note folder exist
        ThumbFileManager.ensureRichNoteFolderExist(noteWithAttachments.richNote.localId)
        if (shouldNotifyDataChange) {
            viewModel.resetOriginalRichData()
        }
        viewModel.resetOriginalRichNote()
        if (viewModel.mRichData?.metadata != null) {
            // Keeps a separate copy of the metadata as the first original note, taken after the
            // resets above.
            viewModel.mFirstOriginalRichNote = viewModel.mRichData!!.metadata!!.copy()
        }
        viewModel.mRichData?.noteGuid?.let { viewModel.emergencyCallBack?.invoke(it) }
    }

    // 内容（rawText）有变化
    private fun isContentChanged(metadata: RichNote?, noteNew: RichNote): Boolean {
        // True whenever rawText differs, including null metadata against any new text.
        return metadata?.rawText != noteNew.rawText || isRawChanged(metadata?.rawText, noteNew.rawText)
    }

    // 标题（title / rawTitle）有变化
    private fun isTitleChanged(metadata: RichNote?, noteNew: RichNote): Boolean {
        // rawTitle counts as changed only when the two values differ and are not both blank.
        return metadata?.title != noteNew.title || isRawChanged(metadata?.rawTitle, noteNew.rawTitle)
    }

    private fun isRawChanged(metaRaw: CharSequence?, newRaw: CharSequence?): Boolean {
        // For example, null against "<div></div>" is blank on both sides and gives false, while
        // "<div></div>" against "<div>a</div>" gives true.
        return !((isBlankRaw(newRaw) && isBlankRaw(metaRaw))) && metaRaw != newRaw
    }

    private fun isBlankRaw(raw: CharSequence?): Boolean {
        return raw.isNullOrEmpty() || raw == "<div></div>"
    }

    companion object {
        private const val TAG = "NoteViewRichEditViewModel"
    }
}
