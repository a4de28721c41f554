/*
 * Logs each received string under the WebViewProxy tag and then hands it to an optional lambda
 * as-is.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 全局BlockNote粘贴回调
 */
class GlobalBlockNotePasteCallback(private val onResult: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "onGlobalBlockNotePaste: onResult = $data")
        // Nothing is forwarded when onResult is null.
        onResult?.invoke(data)
    }
}
