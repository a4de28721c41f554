/*
 * StringCallback for clearing search results that logs the reply and passes it on unchanged to the
 * lambda given at construction, if non-null.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import com.oplus.note.logger.NoteLoggers
import com.oplus.note.logger.NoteLoggers.untitledLogger
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

class ClearSearchResultCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun onResult(data: String) {
        untitledLogger.debug("WebViewProxy", "clearSearchResult: onResult = $data")
        callback?.invoke(data)
    }
}
