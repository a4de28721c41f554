/*
 * Asks the web view bridge for the note's content JSON and routes the reply through a
 * WebViewResultCallback that holds the same view model and continuation. When getContentJson
 * itself throws, the error is logged and reported to statistics, and the view model's HTML value
 * is set to -1.
 */
package com.nearme.note.activity.richedit

import com.nearme.note.util.StatisticsUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.NoteDataInTipTap
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

class WebViewDataRunnable(
    private val bridge: NoteWebViewBridge,
    private val model: NoteViewRichEditViewModel,
    private val continuation: CancellableContinuation<NoteDataInTipTap?>
) : Runnable {
    /**
     * Errors that getContentJson throws synchronously are handled here; failures after the callback
     * fires are not.
     */
    override fun run() {
        try {
            bridge.getContentJson(WebViewResultCallback(model, continuation))
        } catch (t: Throwable) {
            NoteLoggers.untitledLogger.e("NoteViewRichEditViewModel", "getWebViewDataOptimized getTextAndHtml error: ${t.message}")
            StatisticsUtils.setTextAndHtmlError("getWebViewData", t.message)
            model.setGetHtmlValue(-1)
            // Resuming with the exception makes the suspended caller throw it instead of receiving
            // data.
            continuation.resumeWithException(t)
        }
    }
}
