/*
 * Reads the current note data from the web view, decides whether the note counts as recycled with
 * all content deleted, and applies the result on the main thread through
 * updateRichDataFromWebView. The read and the decision run in the caller's coroutine context.
 * Afterwards, a separate coroutine in the given scope runs jumpToFullPageInTwoPaneAction with
 * sceneStore.
 */
package com.nearme.note.activity.richedit.webview

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun WVNoteViewEditFragment.updateRichDataInTwoPane(
    scope: CoroutineScope,
    sceneStore: WVNoteViewEditFragment,
    webView: NoteWebViewBridge,
    isCoverPaintEmpty: Boolean?
) {
    try {
        NoteLoggers.logger.log(Log.DEBUG, "WVNoteViewEditFragment", "updateRichData tp = $twoPane")
        // The result may be null; in the check below, null text counts as blank.
        val webViewHtmlData = mViewModel.getWebViewDataOptimized(webView)
        // Only content that is empty everywhere may be treated as recyclable
        val isRecycleExited =
            if (textLength <= 0 && webViewHtmlData?.text.isNullOrBlank() && mViewModel.titleStr.isNullOrBlank()) {
                mViewModel.verifyDataForRecycle(mViewModel.contentHasTable)
            } else {
                NoteLoggers.logger.log(
                    Log.DEBUG, "WVNoteViewEditFragment",
                    "updateRichData skip recycle by live editor content textLength=$textLength webTextLength=${webViewHtmlData?.text?.length ?: -1} titleLength=${mViewModel.titleStr.length}"
                )
                false
            }
        // Content is discarded only when the recycle check passes and the view model also reports
        // that all content was deleted.
        val isRecycleAndDeleteAllContent = isRecycleExited && mViewModel.deleteAllContent
        NoteLoggers.logger.log(Log.DEBUG, "WVNoteViewEditFragment", "updateRichData: isRecycle=$isRecycleExited deleteAllContent=${mViewModel.deleteAllContent}")

        // Null data together with a true flag makes updateRichDataFromWebView return without
        // touching the view model.
        val data = if (isRecycleAndDeleteAllContent) null else webViewHtmlData
        withContext(Dispatchers.Main) {
            updateRichDataFromWebView(data, isRecycleAndDeleteAllContent)
        }

        // The jump is launched rather than awaited, so this function returns without waiting for
        // it.
        scope.launch {
            jumpToFullPageInTwoPaneAction(sceneStore)
        }
    } catch (t: Throwable) {
        // Errors, including those from the web view read, are logged and swallowed; a failure
        // before this point means no jump is scheduled.
        NoteLoggers.logger.error("WVNoteViewEditFragment", "updateRichData: error=" + t.message)
    }
}
