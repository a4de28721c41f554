/*
 * Records the detachTipTapComponent result at debug level, then hands the same string to the
 * optional callback if one was given.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

internal class DetachTipTapResult(@JvmField val callback: Function1<String, Unit>?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "detachTipTapComponent: onResult = $data")
        callback?.invoke(data)
    }
}
