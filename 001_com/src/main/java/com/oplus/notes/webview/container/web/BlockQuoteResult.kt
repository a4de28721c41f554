/*
 * Logs the received string under the setBlockQuote label, then passes it unchanged to the optional
 * callback; with a null callback only the log happens.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

internal class BlockQuoteResult(@JvmField val callback: Function1<String, Unit>?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "setBlockQuote:$data")
        callback?.invoke(data)
    }
}
