/*
 * Adapts StringCallback to an optional WVFragmentSwitchFunction1. The received string is logged in
 * full and then given to that function unchanged.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.nearme.note.activity.richedit.webview.WVFragmentSwitchFunction1
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 获取聚焦编辑器回调
 */
class FocusedEditorCallback(private val onResult: WVFragmentSwitchFunction1?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "getFocusedEditor: onResult:$data")
        // A null function means the data is logged and then discarded.
        onResult?.invoke(data)
    }
}
