/*
 * Copies the selected cutout sprites to the system clipboard as a PNG content URI. A single
 * selected sprite is encoded directly; otherwise createCombinedBitmap merges the selection first.
 * Either path passes the bitmap through prepareBitmap, writes it under cacheDir/images, shares it
 * through the app's FileProvider authority and recycles any temporary bitmaps.
 * handleCopyActionFinish runs on the main thread afterwards.
 */
package com.oplus.note.ai_extract.cutout

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import androidx.core.content.FileProvider
import com.oplus.note.logger.NoteLoggers
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Exceptions raised while copying are logged here, not rethrown to the caller.
 */
internal suspend fun CutoutActivity.copySelectionToClipboard() {
    try {
        try {
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

            // Zero selections also take the else branch, so an empty selection goes to
            // createCombinedBitmap.
            if (selectedIndices.size == 1) {
                // Single sprite: use original copy logic
                NoteLoggers.untitledLogger.log(Log.DEBUG, "CutoutActivity", "Single sprite selected, using original copy logic")

                val idx = selectedIndices.first()
                val s = cutoutSprites[idx]
                val spriteBitmap = s.spriteData.bitmap

                val prepared = prepareBitmap(this@copySelectionToClipboard, spriteBitmap)
                // Reference inequality means prepareBitmap returned a new bitmap, which this
                // function must recycle; the sprite's own bitmap is left alone.
                val needRecycle = prepared !== spriteBitmap

                val imagesDir = File(cacheDir, "images").apply { mkdirs() }
                // The current millisecond timestamp names each file, so repeated copies do not
                // reuse one name.
                val outFile = File(imagesDir, "cutout_${System.currentTimeMillis()}.png")
                val effectiveQuality = if (needRecycle) 90 else 100
                // The stream is closed here, so the file is fully flushed before its URI is shared.
                FileOutputStream(outFile).use { prepared.compress(Bitmap.CompressFormat.PNG, effectiveQuality, it) }

                // If no FileProvider is declared with this authority, or its paths do not cover
                // cacheDir/images, getUriForFile throws and the catch below logs it.
                val authority = "$packageName.fileprovider"
                val uri: Uri = FileProvider.getUriForFile(this@copySelectionToClipboard, authority, outFile)
                // Passing contentResolver lets ClipData read the URI's MIME type for apps that
                // paste it.
                cm.setPrimaryClip(ClipData.newUri(contentResolver, "cutout", uri))

                // Recycling waits until compress has written the PNG and the clip is set.
                if (needRecycle) runCatching { if (!prepared.isRecycled) prepared.recycle() }
            } else {
                // Multiple sprites: create combined bitmap
                NoteLoggers.untitledLogger.log(Log.DEBUG, "CutoutActivity", "Multiple sprites selected, creating combined bitmap")

                val combined = createCombinedBitmap()
                if (combined != null) {
                    val prepared = prepareBitmap(this@copySelectionToClipboard, combined)
                    val needRecycle = prepared !== combined

                    val imagesDir = File(cacheDir, "images").apply { mkdirs() }
                    val outFile = File(imagesDir, "cutout_combined_${System.currentTimeMillis()}.png")
                    val effectiveQuality = if (needRecycle) 90 else 100
                    FileOutputStream(outFile).use { prepared.compress(Bitmap.CompressFormat.PNG, effectiveQuality, it) }

                    val authority = "$packageName.fileprovider"
                    val uri: Uri = FileProvider.getUriForFile(this@copySelectionToClipboard, authority, outFile)
                    cm.setPrimaryClip(ClipData.newUri(contentResolver, "cutout", uri))

                    // Clean up bitmaps
                    runCatching { if (!combined.isRecycled) combined.recycle() }
                    if (needRecycle) runCatching { if (!prepared.isRecycled) prepared.recycle() }
                } else {
                    // With no combined bitmap nothing reaches the clipboard, but the finally block
                    // still reports completion.
                    NoteLoggers.untitledLogger.error("CutoutActivity", "Failed to create combined bitmap")
                }
            }
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.errorWithThrowable("CutoutActivity", "Copy failed: ${e.message}", e)
        }
    } finally {
        // This runs after success, a caught failure or a null combined bitmap, so the UI always
        // hears that the copy ended.
        withContext(Dispatchers.Main) {
            handleCopyActionFinish()
        }
    }
}
