/*
 * Writes a bitmap as a lossless PNG into an images folder under the app cache, then turns that
 * file into a content URI through FileProvider, using the package name plus ".fileprovider" as the
 * authority. Any exception is logged and becomes a null URI. The result, null included, is handed
 * to the callback on the main dispatcher.
 */
package com.oplus.note.ai_extract.cutout

import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import androidx.core.content.FileProvider
import com.oplus.note.logger.NoteLoggers
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CutoutActivity.createUriForSprite(spriteIndex: Int, bitmap: Bitmap, callback: (Uri?) -> Unit) {
    val startTime = System.currentTimeMillis()
    // An index of -1 marks the combined image of all sprites, so its file is named like
    // cutout_cache_all_<startTime>.png.
    val spriteIndexStr = if (spriteIndex == -1) "all" else spriteIndex.toString()
    val uri = kotlin.runCatching {
        val authority = this.packageName + ".fileprovider"
        val dir = File(this.cacheDir, "images").apply { mkdirs() }
        val file = File(dir, "cutout_cache_${spriteIndexStr}_${startTime}.png")
        FileOutputStream(file).use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // A file that is missing or zero bytes long after compressing gives null instead of a URI.
        val uri = if (file.exists() && file.length() > 0) {
            FileProvider.getUriForFile(
                this, authority, file
            ).apply {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "[异步] Created sprite URI for index $spriteIndex: $this (耗时: ${System.currentTimeMillis() - startTime}ms)",
                )
            }
        } else {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "[异步] File creation failed or empty for sprite $spriteIndex")
            null
        }
        uri
    }.onFailure {
        NoteLoggers.untitledLogger.errorWithThrowable(
            TAG,
            "[异步] Failed to create sprite URI for index $spriteIndex: ${it.message} (耗时: ${System.currentTimeMillis() - startTime}ms)",
            it,
        )
    }.getOrNull()

    // The callback runs on the main dispatcher so it can update the UI, while the file work above
    // stays on the caller's dispatcher.
    withContext(Dispatchers.Main) {
        callback(uri)
    }
}

private const val TAG = "CutoutActivity"
