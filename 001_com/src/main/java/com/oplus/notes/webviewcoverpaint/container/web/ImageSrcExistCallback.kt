/*
 * Logs the image source it was built with alongside the page's reply, then forwards only the reply
 * string to the optional lambda; imageSrc goes nowhere else.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import com.oplus.note.logger.NoteLoggers
import com.oplus.note.logger.NoteLoggers.untitledLogger
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

class ImageSrcExistCallback(private val imageSrc: String?, private val callback: ((String) -> Unit)?) : StringCallback {
    override fun onResult(data: String) {
        untitledLogger.debug("WebViewProxy", "notifyImageSrcExist: $imageSrc, onResult = $data")
        callback?.invoke(data)
    }
}
