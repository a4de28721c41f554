/*
 * Forwards each received string to a nullable RichDataMapFunction cast to a string function, after
 * a fixed debug log that omits the data; a null callback makes accept only log.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.nearme.note.activity.richedit.entity.RichDataMapFunction
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

internal class AigcRewriteDeleteResult(callback: RichDataMapFunction?) : StringCallback {
    @JvmField
    @Suppress("UNCHECKED_CAST")
    val callback: Function1<String, Unit>? = callback as Function1<String, Unit>?

    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "onAIGCRewriteDelete: onResult")
        callback?.invoke(data)
    }
}
