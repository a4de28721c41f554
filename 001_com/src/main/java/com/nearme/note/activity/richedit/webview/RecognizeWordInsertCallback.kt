/*
 * Forwards recognized text to the editor. Each insertText call logs, then passes the string
 * unchanged to the fragment's web view text insertion.
 */
package com.nearme.note.activity.richedit.webview

import android.util.Log
import com.oplus.note.ai_extract.manager.AIExtractManager.TextInsertCallback
import com.oplus.note.logger.NoteLoggers

internal class RecognizeWordInsertCallback(private val fragment: WVNoteViewEditFragment) : TextInsertCallback {
    override fun insertText(insertStr: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragmentUiHelper", "clickRecognizeWord insertText")
        fragment.insertTextToWebView(insertStr)
    }
}
