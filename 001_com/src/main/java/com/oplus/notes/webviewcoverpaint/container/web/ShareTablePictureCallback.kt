/*
 * Logs the table-to-picture share reply including its data and forwards the string to the
 * CoverPaintValueConsumer given at construction; a null consumer means only logging.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import com.oplus.note.logger.NoteLoggers
import com.nearme.note.activity.richedit.coverpaint.CoverPaintValueConsumer
import com.oplus.note.logger.NoteLoggers.untitledLogger
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

class ShareTablePictureCallback(private val callback: CoverPaintValueConsumer?) :
    StringCallback {
    override fun onResult(data: String) {
        untitledLogger.debug("WebViewProxy", "shareTableToPicture $data")
        callback?.invoke(data)
    }
}
