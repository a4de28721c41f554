package com.oplus.notes.webviewcoverpaint.container.web

import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

/**
 * Logs the width-scale change result only; there is no callback, so callers cannot observe data.
 */
internal class WebWidthScaleChangeCallback : StringCallback {
    override fun onResult(data: String) {
        NoteLoggers.untitledLogger.log(3, "WebViewProxy", "onChangeWebViewWidthScale $data")
    }
}
