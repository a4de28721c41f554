/*
 * Logs only that an enable-image-animation result arrived, leaving the data out of the log, then
 * forwards the string to the nullable-argument callback if present.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

internal class WebEnableImageAnimationCallback(private val callback: ((String?) -> Unit)?) : StringCallback {
    override fun onResult(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "enableImageAnimation: onResult")
        this.callback?.invoke(data)
    }
}
