/*
 * Passes a string result to an optional AttachmentsResumeCallback after logging it in full at
 * debug level.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.nearme.note.activity.richedit.AttachmentsResumeCallback
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

class GetAttachmentsCallback(private val callback: AttachmentsResumeCallback?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "getAttachments: onResult = " + data)
        // The smart cast on the private val lets invoke run on the non-null handler. If the
        // handler is null, the result is dropped.
        if (callback != null) {
            callback.invoke(data)
        }
    }
}
