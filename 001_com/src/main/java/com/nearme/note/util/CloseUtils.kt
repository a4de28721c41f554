package com.nearme.note.util

import java.io.Closeable

/**
 * Closes streams, ignoring nulls and failures to close.
 */
object CloseUtils {
    @JvmStatic
    fun closeIO(vararg closeables: Closeable?) {
        closeables.forEach { runCatching { it?.close() } }
    }
}
