/*
 * Syncs the editor's rich data with the web view's current content, then refreshes a card from URL
 * content. It fetches the web data and decides whether the note counts as recycled. That holds
 * only when the editor text, the web text and the title are all empty, the view model's verify
 * check passes and deleteAllContent is set. If the note is not recycled, the web data is applied
 * to the title, content and metadata on the main thread. The card update is then launched on the
 * owner's lifecycle scope with the IO dispatcher, whatever the recycle decision was. Failures are
 * caught and logged at each stage.
 */
package com.nearme.note.activity.richedit.webview

import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.nearme.note.activity.richedit.entity.updateMetaDataWithWebViewData
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.CardAttr
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UpdateRichDataCoroutine(
    private val fragment: WVNoteViewEditFragment,
    private val webView: NoteWebViewBridge,
    private val isCoverPaintEmpty: Boolean?,
    private val owner: WVNoteViewEditFragment,
    private val card: CardAttr,
) {
    suspend operator fun invoke() {
        runCatching {
            NoteLoggers.logger.log(Log.DEBUG, "WVNoteViewEditFragment", "updateRichData tp = ${fragment.twoPane}")
            val webData = fragment.mViewModel.getWebViewDataOptimized(webView)
            // Only an empty editor (no live text, no web text, no title) may be recycled
            val verifyDataForRecycle = if (fragment.textLength <= 0 &&
                webData?.text.isNullOrBlank() &&
                fragment.mViewModel.titleStr.isNullOrBlank()
            ) {
                fragment.mViewModel.verifyDataForRecycle(fragment.mViewModel.contentHasTable)
            } else {
                NoteLoggers.logger.log(
                    3,
                    "WVNoteViewEditFragment",
                    "updateRichData skip recycle by live editor content textLength=${fragment.textLength}" +
                        " webTextLength=${webData?.text?.length ?: -1}" +
                        " titleLength=${fragment.mViewModel.titleStr.length}"
                )
                false
            }
            // Both conditions are required: for example, an empty editor whose verify check passes
            // but whose deleteAllContent is false still gets the web data applied.
            val isRecycle = verifyDataForRecycle &&
                fragment.mViewModel.deleteAllContent
            NoteLoggers.logger.log(
                3,
                "WVNoteViewEditFragment",
                "updateRichData: isRecycle=$verifyDataForRecycle deleteAllContent=${fragment.mViewModel.deleteAllContent}"
            )

            // The view model's title, content and rich data are updated on the main thread, and
            // invoke suspends until this block finishes.
            withContext(Dispatchers.Main) {
                if (!isRecycle) {
                    webData?.let {
                        runCatching {
                            NoteLoggers.logger.log(Log.DEBUG, "WVNoteViewEditFragment", "updateRichData: webViewHtmlData=$it")
                            fragment.mViewModel.updateTitleAndContentDataFromJS(it)
                            // Metadata is merged from the previous note data and the existing
                            // sub-attachments only when rich data exists.
                            if (fragment.mViewModel.mRichData != null) {
                                fragment.mViewModel.mRichData?.updateMetaDataWithWebViewData(
                                    fragment.mViewModel.preTipTapNoteData,
                                    fragment.mViewModel.mRichData?.subAttachments
                                )
                            }
                            // Stamps the rich data with this fragment's hash code as a string.
                            val hashStr = fragment.hashCode().toString()
                            fragment.mViewModel.mRichData?.bindFragmentHash = hashStr
                            NoteLoggers.logger.log(Log.DEBUG, "WVNoteViewEditFragment", "updateRichData bindFragmentHash:$hashStr ")
                        }
                            .onFailure {
                                NoteLoggers.logger.log(Log.DEBUG, "WVNoteViewEditFragment", "updateRichData failed:${it.message} ")
                            }
                    }
                }
            }

            // This is launched and not awaited, so invoke returns without waiting for it, and the
            // card update runs even when the note is treated as recycled.
            owner.lifecycleScope.launch(Dispatchers.IO) {
                fragment.updateCardFromUrlContent(owner, card)
            }
        }.onFailure {
            NoteLoggers.logger.log(Log.DEBUG, "WVNoteViewEditFragment", "updateRichData: error=${it.message}")
        }
    }
}
