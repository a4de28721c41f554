/*
 * A general form of the result classes here: the constructor stores a prefix and an optional
 * callback, and accept logs "prefix: onResult = data" before forwarding the data to that callback.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

internal class NamedResultCallback : StringCallback {
    @JvmField
    val prefix: String
    @JvmField
    val callback: Function1<String, Unit>?

    constructor(prefix: String, callback: Function1<String, Unit>?) {
        this.prefix = prefix
        this.callback = callback
    }

    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "$prefix: onResult = $data")
        callback?.invoke(data)
    }
}
