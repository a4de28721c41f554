/*
 * Logs a getBlockContentWidth result in full and passes the same string, unparsed, to an optional
 * BlockContentWidthCallback.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.nearme.note.newpaint.BlockContentWidthCallback
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

class GetBlockContentWidthCallback(private val callback: BlockContentWidthCallback?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "getBlockContentWidth: onResult = " + data)
        // No conversion happens here, so any parsing of the width is left to the receiver. A null
        // handler drops the result.
        if (callback != null) {
            callback.invoke(data)
        }
    }
}
