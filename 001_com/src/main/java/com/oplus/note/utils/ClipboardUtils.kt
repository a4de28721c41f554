/*
 * Copies plain text to the system clipboard and reports the outcome with a toast, with a wrapper
 * that supplies the standard finished message; it also builds short random digit strings.
 */
package com.oplus.note.utils

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.oplus.note.baseres.R
import com.oplus.note.logger.NoteLoggers

object ClipboardUtils {
    @SuppressLint("ClipboardManagerDetector")
    fun copyToClipboard(context: Context, toastStringId: Int, content: String): Boolean {
        // Only the length is logged, not the copied text.
        NoteLoggers.untitledLogger.debug("ClipboardUtils", "copyToClipboard: ${content.length}")
        // Empty text shows the empty-copy toast and returns false without touching the clipboard.
        return if (TextUtils.isEmpty(content)) {
            Toast.makeText(context, R.string.oplus_copy_empty, Toast.LENGTH_SHORT).show()
            false
        } else {
            try {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText(null, content))
                Toast.makeText(context, toastStringId, Toast.LENGTH_SHORT).show()
                true
            } catch (th: Throwable) {
                false
            }
        }
    }

    fun copyWithSuccessToast(context: Context, text: String) {
        copyToClipboard(context, R.string.oplus_copy_finish, text)
    }

    fun randomDigitString(): String {
        val digitRange = '0'..'9'
        // Six characters, each drawn independently from 0 to 9, so leading zeros occur, e.g.
        // "042917".
        return (1..6).map { digitRange.random() }.joinToString("")
    }

    /** The source of copied to-dos; none is known here, so callers record their own default. */
    fun getTodoSource(): String? = null

}
