/*
 * Last step of saving a cover-paint note: it merges the web view HTML and plain text into the view
 * model's rich data. It then works out the skip flags and hands everything to the view model's
 * save together with a SaveNoteCallback. Afterwards it clears the saving flag and lets the
 * fragment destroy its web view container if that is needed.
 */
package com.nearme.note.activity.richedit.coverpaint

import androidx.fragment.app.FragmentActivity
import com.nearme.note.activity.richedit.entity.updateMetaDataWithWebViewDataCoverPaint
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.notes.webviewcoverpaint.container.api.NoteHtmlData

internal fun WVNoteViewEditFragmentCoverPaint.saveNoteUpdateRichData(
	isRecycleAndDeleteAllContent: Boolean,
	webViewHtmlData: NoteHtmlData?,
	fragmentActivity: FragmentActivity,
	isCoverPaintEmpty: Boolean?,
	webViewPlainText: String?,
	isAddWidget: Boolean,
	fromParent: Boolean,
	syncImmediately: Boolean,
	noteWithAttachments: RichNoteWithAttachments,
	isFromEdit: Boolean,
) {
	// The merge is skipped when all content is being deleted or no HTML arrived, and any failure
	// inside it is only logged, so the save still goes ahead.
	if (!isRecycleAndDeleteAllContent && webViewHtmlData != null) {
		try {
			mViewModel.updateTitleAndContentDataFromJS(webViewHtmlData)
			val specialRichData = mViewModel.mRichData
			if (specialRichData != null) {
				specialRichData.updateMetaDataWithWebViewDataCoverPaint(webViewPlainText, webViewHtmlData)
			}
		} catch (t: Throwable) {
			NoteLoggers.logger.log(
				3,
				"WVNoteViewEditFragmentCoverPaint",
				"updateRichData failed:" + t.message + " "
			)
		}
	}

	// The delete-all flag is reset on every call, whichever branch ran above.
	mViewModel.setDeleteAllContent(false)
	// A missing presenter counts as no change.
	val isCoverPaintChangedWithNodeUnRedo = mCoverDoodlePresenter?.isCoverPaintChangedWithNodeUnRedo() ?: false

	NoteLoggers.logger.error("WVNoteViewEditFragmentCoverPaint", "CoverPaintSaveNote:save")
	// A null emptiness flag counts as false, so skipSame is true only when the cover paint is
	// known to be empty.
	val skipSame =
		isCoverPaintEmpty ?: false

	// Saving any data is skipped when the presenter reports a change with an un-redone node, or
	// when the view model has no update for the database.
	val skipSaveAnyData =
		isCoverPaintChangedWithNodeUnRedo ||
				!mViewModel.hasUpdateToDb

	val bookViewModel = noteBookViewModel
	val saveCoverPaint = mViewModel.isSaveCoverPaint()
	mViewModel.save(
		fragmentActivity,
		skipSame,
		skipSaveAnyData,
		isAddWidget,
		fromParent,
		syncImmediately,
		noteWithAttachments,
		bookViewModel,
		false,
		WVNoteViewEditFragmentCoverPaint.SaveNoteCallback(this, fragmentActivity),
		isFromEdit,
		saveCoverPaint
	)

	// These two steps run as soon as save returns, regardless of when the callback fires.
	setSaveingNoteAndDoodle(false)

	destroyWebViewContainerIfNeed()
}
