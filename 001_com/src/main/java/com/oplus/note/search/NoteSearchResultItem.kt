/*
 * Wraps one search hit that comes from either a rich note or a paint note, and gives folder, id,
 * title, recycle time and top time the same way for both. isPaintNote picks the source for each
 * getter; a missing source object gives an empty string or 0L, never null.
 */
package com.oplus.note.search

import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.PageResult
import com.oplus.note.repo.note.entity.PaintNoteSearchItem
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

data class NoteSearchResultItem(
	val viewType: Int = 1,
	val data: RichNoteWithAttachments? = null,
	val lrcParagraph: String = "",
	val attachment: Attachment? = null,
	val typeListSize: Int = 0,
	val webNote: PageResult? = null,
	val paintData: PaintNoteSearchItem? = null,
) {
	fun getFolderGuid(): String =
		if (isPaintNote()) {
			paintData?.folderGuid.orEmpty()
		} else {
			data?.richNote?.folderGuid.orEmpty()
		}

	fun getId(): String =
		if (isPaintNote()) {
			paintData?.id.orEmpty()
		} else {
			data?.richNote?.localId.orEmpty()
		}

	fun getRecycleTime(): Long =
		if (isPaintNote()) {
			paintData?.recycleTime ?: 0L
		} else {
			data?.richNote?.recycleTime ?: 0L
		}

	fun getTitle(): String =
		if (isPaintNote()) {
			paintData?.title.orEmpty()
		} else {
			data?.richNote?.title.orEmpty()
		}

	fun getTopTime(): Long =
		if (isPaintNote()) {
			paintData?.topTime ?: 0L
		} else {
			data?.richNote?.topTime ?: 0L
		}

	/**
	 * With the defaults viewType is 1, so setting only paintData makes the item a paint note. Any
	 * other viewType reads data.richNote even when paintData is set.
	 */
	fun isPaintNote(): Boolean = viewType == 1 && paintData != null
}
