/*
 * Unlike most result classes here, this one takes a non-null callback and always calls it; only
 * the string's length is logged, not its content.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

internal class TextAndHtmlResult(@JvmField val callback: Function1<String, Unit>) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "getTextAndHtml: onResult, length=${data.length}")
        callback(data)
    }
}
