/*
 * Takes a string result through accept, logs one debug line under the WebViewProxy tag and passes
 * the unchanged string to the optional callback.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback
import kotlin.jvm.functions.Function1

class AddHorizontalRuleCallback(val callback: Function1<String, Unit>?) : StringCallback {
    override fun accept(data: String) {
        // logs the prefix with the length of the result
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "addHorizontalRule:" + data.length)
        // If callback is null, the result is only logged and then dropped.
        callback?.invoke(data)
    }
}
