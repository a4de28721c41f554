/*
 * Reads the editor's current note data, decides whether the note should be emptied, and passes the
 * text and rich data to updateRichDataOnMain together with the flags given at construction. All
 * state comes from constructor arguments. update must be called from a coroutine, and it returns
 * only after the main-thread step finishes or fails.
 */
package com.nearme.note.activity.richedit.coverpaint

import androidx.fragment.app.FragmentActivity

import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.notes.webviewcoverpaint.container.api.NoteDataInTipTap
import com.oplus.notes.webviewcoverpaint.container.api.WebEditorContainer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads the web view's note data and applies it to the note on the main thread.
 * Failures are only logged.
 */
public class SaveNoteRichDataUpdater(
    private val inlineFragment: WVNoteViewEditFragmentCoverPaint,
    private val webView: WebEditorContainer?,
    private val isCoverPaintEmpty: Boolean?,
    private val activity: FragmentActivity?,
    private val fragment: WVNoteViewEditFragmentCoverPaint,
    private val isAddWidget: Boolean,
    private val fromParent: Boolean,
    private val syncImmediately: Boolean,
    private val noteWithAttachments: RichNoteWithAttachments,
    private val isFromEdit: Boolean
) {
    public suspend fun update() {
        try {
            val data: NoteDataInTipTap? = inlineFragment.mViewModel.getWebViewData(webView)
            val isRecycle =
                inlineFragment.mViewModel.verifyDataForRecycle(isCoverPaintEmpty, inlineFragment.mViewModel.contentHasTable)
            // Content is only cleared when the note is recycled and everything was deleted
            val clearContent = isRecycle && inlineFragment.mViewModel.deleteAllContent
            NoteLoggers.getLogger().log(3, "WVNoteViewEditFragmentCoverPaint", "updateRichData: isRecycle=" + isRecycle + " deleteAllContent=" + inlineFragment.mViewModel.deleteAllContent)
            // When content is cleared, text is an empty string and rich data is null; a missing
            // data object gives the same empty text and null rich data.
            val textData = if (clearContent) "" else (data?.text ?: "")
            val richData = if (clearContent) null else data?.htmlData
            // Only the final apply step switches to the main dispatcher; getWebViewData and the
            // recycle check run on the caller's dispatcher.
            withContext(Dispatchers.Main) {
                com.nearme.note.activity.richedit.coverpaint.updateRichDataOnMain(clearContent, richData, activity, isCoverPaintEmpty, inlineFragment, textData, fragment, isAddWidget, fromParent, syncImmediately, noteWithAttachments, isFromEdit)
            }
        } catch (th: Throwable) {
            // Catching Throwable covers errors from reading the data and from the main-thread
            // update alike, including cancellation raised through withContext.
            NoteLoggers.getLogger().e("WVNoteViewEditFragmentCoverPaint", "updateRichData: error=" + th.message)
        }
    }
}
