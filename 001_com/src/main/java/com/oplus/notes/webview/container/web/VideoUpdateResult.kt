/*
 * Relays the updateVideo result to a nullable ApplyAttachmentFunction after logging the full
 * string; with a null callback, accept only logs.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.nearme.note.activity.richedit.webview.ApplyAttachmentFunction
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

internal class VideoUpdateResult(callback: ApplyAttachmentFunction?) : StringCallback {
    @JvmField
    @Suppress("UNCHECKED_CAST")
    val callback: Function1<String, Unit>? = callback as Function1<String, Unit>?

    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "updateVideo: onResult = $data")
        callback?.invoke(data)
    }
}
