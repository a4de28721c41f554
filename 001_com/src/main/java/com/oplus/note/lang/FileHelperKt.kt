package com.oplus.note.lang

import com.oplus.note.logger.NoteLoggers
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlin.io.copyTo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Copy the file at this path to [target]
 * @param target the target path of the file.
 * @param overwrite set true to overwrite the file if the [target] already exists on device.
 * @param context the [CoroutineContext].
 * @return the copied target file path, `null` otherwise.
 */
suspend fun String.copy(
    target: String,
    overwrite: Boolean = false,
    context: CoroutineContext = Dispatchers.IO
): String? {
    // The copy runs on the given context, which defaults to IO, so callers on the main thread are
    // not blocked.
    return withContext(context) {
        // Every failure is logged and turned into null, including a missing source or an existing
        // target when overwrite is false.
        runCatching {
            val sourceFile = File(this@copy)
            val targetFile = File(target)
            sourceFile.copyTo(targetFile, overwrite = overwrite).absolutePath
        }.onFailure {
            NoteLoggers.untitledLogger.errorWithThrowable("FileHelper", "copy file failed.", it)
        }.getOrNull()
    }
}

/** [copy] as the paste parser calls it: the file at [source] copied to [target]. */
suspend fun copyFile(source: String, target: String, overwrite: Boolean = false): String? = source.copy(target, overwrite)
