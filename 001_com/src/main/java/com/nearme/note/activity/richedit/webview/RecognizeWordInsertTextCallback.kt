/*
 * Forwards text handed over by the AIExtractManager insert callback into the fragment's web view,
 * logging each call before inserting it.
 */
package com.nearme.note.activity.richedit.webview

import com.oplus.note.ai_extract.manager.AIExtractManager
import com.oplus.note.logger.NoteLoggers

class RecognizeWordInsertTextCallback(
    private val fragment: WVNoteViewEditFragment
) : AIExtractManager.TextInsertCallback {

    override fun insertText(insertStr: String) {
        NoteLoggers.untitledLogger.log(
            3,
            "WVNoteViewEditFragment",
            "showBlockAiRecognizeWord insertText"
        )
        fragment.insertTextToWebView(insertStr)
    }
}
