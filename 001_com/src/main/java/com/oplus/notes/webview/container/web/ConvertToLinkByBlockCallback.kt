/*
 * Adapts StringCallback to an optional WVActivityResultCallback by logging the received string and
 * invoking that callback with it unchanged.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.nearme.note.activity.richedit.webview.WVActivityResultCallback
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 按块转换为链接回调
 */
class ConvertToLinkByBlockCallback(private val onResult: WVActivityResultCallback?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "convertToLinkByBlock onResult data=$data")
        // A null callback means the data is only logged.
        onResult?.invoke(data)
    }
}
