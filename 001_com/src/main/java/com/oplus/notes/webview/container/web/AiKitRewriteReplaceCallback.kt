/*
 * Adapts StringCallback to an optional AigcCallbackFunction. Each delivered string is logged at
 * debug level under the WebViewProxy tag and then passed on.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.nearme.note.activity.richedit.aigc.AigcCallbackFunction
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * AI改写替换回调
 */
class AiKitRewriteReplaceCallback(private val onResult: AigcCallbackFunction?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "onAiKitRewriteReplace: onResult")
        // If no function was supplied, the data is logged and then dropped.
        onResult?.invoke(data)
    }
}
