/*
 * Copies the given text to the system clipboard as plain text and shows a copy-finished toast; any
 * failure is logged instead of thrown.
 */
package com.nearme.note.activity.richedit.webview

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.Log
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.ToastUtils2

class CopyViewCoroutine(
    private val text: String?,
    private val fragment: WVNoteViewEditFragment,
) {
    suspend operator fun invoke() {
        runCatching {
            val clipData = ClipData.newPlainText("text", text)
            // A null context makes this cast throw, which runCatching turns into a log entry, so
            // neither the copy nor the toast happens.
            val cm =
                fragment.context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.setPrimaryClip(clipData)
            fragment.context?.let { ToastUtils2.showToastWithRes(it, 0, R.string.oplus_copy_finish) }
        }.onFailure {
            NoteLoggers.logger.log(Log.DEBUG, "WVNoteViewEditFragment", "copySchedule Fail ${it.message}")
        }
    }
}
