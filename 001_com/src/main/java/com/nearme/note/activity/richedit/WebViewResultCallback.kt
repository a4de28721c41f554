/*
 * Receives the bridge's content string, logs its length, and passes the string and the
 * continuation to the view model's handleWebViewData on an IO coroutine.
 */
package com.nearme.note.activity.richedit

import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.NoteDataInTipTap
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WebViewResultCallback(
    private val model: NoteViewRichEditViewModel,
    private val continuation: CancellableContinuation<NoteDataInTipTap?>
) : (String?) -> Unit {
    override fun invoke(result: String?) {
        // The logged length is null when the bridge returns null.
        NoteLoggers.untitledLogger.d("NoteViewRichEditViewModel", "getWebViewDataOptimized: callback received, length=${result?.length}")
        GlobalScope.launch(Dispatchers.IO) {
            model.handleWebViewData(result, continuation)
        }
    }
}
