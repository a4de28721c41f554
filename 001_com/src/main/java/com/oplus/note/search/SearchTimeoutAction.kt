/*
 * Timeout callback for a search. When invoked, it sets a shared flag and logs the timeout. It then
 * launches an IO coroutine that runs NoteSearchManager.searchByLocal on the captured keyword,
 * folder and lists, and passes that result to onResult.
 */
package com.oplus.note.search

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.PaintNoteSearchItem
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class SearchTimeoutAction(
	private val timeoutFlag: Ref.BooleanRef,
	private val scope: CoroutineScope,
	private val onResult: (NoteSearchResult) -> Unit,
	private val keyword: String,
	private val folder: Folder,
	private val resultList: List<RichNoteWithAttachments>,
	private val filterList: List<PaintNoteSearchItem>,
) : Function0<Unit> {
	override fun invoke() {
		// Set before the launch, so code sharing this BooleanRef sees the timeout first.
		timeoutFlag.element = true
		NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteSearchManager", "search is timeOut")
		scope.launch(context = Dispatchers.IO) {
			// onResult runs on an IO dispatcher thread, not on the thread that invoked this
			// action.
			onResult(NoteSearchManager.searchByLocal(keyword, folder, resultList, filterList))
		}
	}
}
