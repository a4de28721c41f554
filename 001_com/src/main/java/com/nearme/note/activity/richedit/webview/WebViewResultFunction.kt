/*
 * A result function chosen by kind: 0 forwards the string to onInsertTextResult, 1 returns an
 * empty list, and any other kind logs the Int input as a share-record JSON error and returns Unit.
 */
package com.nearme.note.activity.richedit.webview

import com.oplus.note.logger.NoteLoggers

class WebViewResultFunction(
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? = when (kind) {
        0 -> WVNoteViewEditFragment.onInsertTextResult(input as String)
        1 -> emptyList<Any?>()
        else -> {
            NoteLoggers.untitledLogger.error(
                "RichNoteSharedDataHelper",
                "createRichNoteShareRecord, richNoteToJson error: " + (input as Int)
            )
            Unit
        }
    }
}
