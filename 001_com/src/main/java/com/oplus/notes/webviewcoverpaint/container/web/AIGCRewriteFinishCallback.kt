/*
 * Implements StringCallback by logging the rewrite-finish result and passing the string to the
 * AnimatorCallbackDispatcher given at construction; a null dispatcher leaves only the debug log.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import com.oplus.note.logger.NoteLoggers
import com.nearme.note.activity.richedit.coverpaint.AnimatorCallbackDispatcher
import com.oplus.note.logger.NoteLoggers.untitledLogger
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

class AIGCRewriteFinishCallback(private val callback: AnimatorCallbackDispatcher?) :
    StringCallback {
    override fun onResult(data: String) {
        untitledLogger.debug("WebViewProxy", "onAIGCRewriteFinish: onResult")
        callback?.invoke(data)
    }
}
