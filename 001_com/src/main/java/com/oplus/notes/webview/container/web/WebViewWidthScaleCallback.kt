/*
 * Receives a string and only logs it at debug level. It takes no constructor argument and forwards
 * nothing.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * WebView宽度缩放回调
 */
class WebViewWidthScaleCallback : StringCallback {
    override fun accept(data: String) {
        // This log call is the whole effect of accept, because the data is never passed anywhere
        // else.
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "onChangeWebViewWidthScale $data")
    }
}
