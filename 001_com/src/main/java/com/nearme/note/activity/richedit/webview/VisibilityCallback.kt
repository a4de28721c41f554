/*
 * Resumes a waiting coroutine with the result of a page node rectangle check: true when the node
 * is not visible.
 */
package com.nearme.note.activity.richedit.webview

import com.google.gson.Gson
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.NodeRect
import kotlinx.coroutines.CancellableContinuation

class VisibilityCallback(private val continuation: CancellableContinuation<Boolean>) : (String) -> Unit {
    override fun invoke(rect: String) {
        val nodeRect: NodeRect =
            if (rect.isEmpty()) {
                NodeRect(0.0f, 0.0f, 0.0f, 0.0f)
            } else {
                Gson().fromJson(rect, NodeRect::class.java)
            }
        // Level 3 is the value of Log.DEBUG.
        NoteLoggers.untitledLogger.log(
            3,
            "WVNoteViewEditFragment",
            "checkTopPlayViewVisible nodeRect=" + nodeRect + "," + ("rect=" + rect.isEmpty())
        )
        continuation.resumeWith(Result.success(!nodeRect.isVisible))
    }
}
