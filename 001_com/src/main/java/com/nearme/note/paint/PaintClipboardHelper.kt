/*
 * Returns the first URI found in the primary clipboard clip, checking items in order and, for each
 * item, falling back from its URI to its Intent's data URI.
 */
package com.nearme.note.paint

import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import com.oplus.note.logger.NoteLoggers

object PaintClipboardHelper {
    @JvmStatic
    fun getUriFromClipboard(context: Context?): Uri? {
        NoteLoggers.untitledLogger.debug("NewPaintFragment", "getUriFromClipboard")
        // A null context or a service of another type yields a null manager and so a null result.
        val clipboardManager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        // Any Throwable while reading the clip is caught and reported as no URI.
        return try {
            clipboardManager?.primaryClip?.let { clipData ->
                (0 until clipData.itemCount).firstNotNullOfOrNull { idx ->
                    clipData.getItemAt(idx)?.let { it.uri ?: it.intent?.data }
                }
            }
        } catch (_: Throwable) {
            null
        }
    }
}
