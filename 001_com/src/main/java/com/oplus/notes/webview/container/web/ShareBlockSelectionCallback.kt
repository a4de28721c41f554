/*
 * Adapts a nullable BlockSelectionHandler to StringCallback. accept logs only the length of the
 * share result and then forwards the full string.
 */
package com.oplus.notes.webview.container.web

import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import kotlin.jvm.functions.Function1

class ShareBlockSelectionCallback(callback: WVNoteViewEditFragment.BlockSelectionHandler?) : StringCallback {
    /**
     * No cast is used, so BlockSelectionHandler must already be a subtype of Function1<String,
     * Unit> for this to compile. Null stays null.
     */
    val callback: Function1<String, Unit>? = callback

    override fun accept(data: String) {
        // logs the prefix with the length of the result
        NoteLoggers.untitledLogger.log(3, "WebViewProxy", "shareBlockSelectionMode:" + data.length)
        // Nothing is forwarded when no handler was given.
        callback?.invoke(data)
    }
}
