/*
 * Only logs each web view width scale change result under the WebViewProxy tag; it takes no
 * callback, so nothing is forwarded.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

internal class WebWidthScaleChangeCallback : StringCallback {
    override fun onResult(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "onChangeWebViewWidthScale $data")
    }
}
