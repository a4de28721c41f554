/*
 * Forwards the selection-and-marks string to a nullable WVActionModeFunction cast to a string
 * function; it logs first at level 3, which is the value of Log.DEBUG, and erasure limits the cast
 * to a Function1 check.
 */
package com.oplus.notes.webview.container.web

import com.nearme.note.activity.richedit.webview.WVActionModeFunction
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

internal class SelectionAndMarksResult(callback: WVActionModeFunction?) : StringCallback {
    @JvmField
    @Suppress("UNCHECKED_CAST")
    val callback: Function1<String, Unit>? = callback as Function1<String, Unit>?

    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(3, "WebViewProxy", "getSelectionAndHasMarks: onResult:$data")
        callback?.invoke(data)
    }
}
