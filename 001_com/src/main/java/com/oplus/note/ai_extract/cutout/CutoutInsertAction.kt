/*
 * Inserts the selected cutout into the note. A single selected sprite goes to insertBitmapFirst.
 * Several sprites are merged by createCombinedBitmap and passed to insertBitmapSecond. Each path
 * hands over an immutable copy when copying succeeds, and runs the insert call on the main
 * dispatcher. cleanupAfterInsert runs from the finally block, including after an early return or a
 * caught exception.
 */
package com.oplus.note.ai_extract.cutout

import android.graphics.Bitmap
import android.util.Log
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CutoutActivity.handleInsertAction() {
    try {
        // Zero or one selection takes this branch. With an empty list, first() throws, and the
        // catch logs it before cleanup runs.
        if (selectedIndices.size <= 1) {
            val firstSelectedIndex = selectedIndices.first()
            val originalSprite = cutoutSprites[firstSelectedIndex]
            val singleBitmap =
                runCatching {
                    originalSprite.spriteData.bitmap.let {
                        // The copy is immutable, and a null config falls back to ARGB_8888. If
                        // copying fails, the sprite's own bitmap is used instead.
                        it.copy(it.config ?: Bitmap.Config.ARGB_8888, false)
                    }
                }.getOrElse { originalSprite.spriteData.bitmap }
            withContext(Dispatchers.Main) { insertBitmapFirst(singleBitmap) }
        } else {
            val combinedBitmap =
                createCombinedBitmap() ?: run {
                    NoteLoggers.untitledLogger.log(
                        3,
                        "CutoutActivity",
                        "Insert button createCombinedBitmap fail"
                    )
                    // Returning here still runs the finally block, so cleanup happens even when
                    // nothing was inserted.
                    return
                }
            val bitmapForFragment =
                runCatching {
                    combinedBitmap.let {
                        it.copy(it.config ?: Bitmap.Config.ARGB_8888, false)
                    }
                }.getOrElse { combinedBitmap }
            withContext(Dispatchers.Main) { insertBitmapSecond(bitmapForFragment) }
            // Only the temporary combined bitmap is recycled, and only after its copy went to the
            // fragment. If copying failed, both names point to one bitmap, and it is kept.
            if (bitmapForFragment !== combinedBitmap && !combinedBitmap.isRecycled) {
                combinedBitmap.recycle()
            }
        }
    } catch (e: Exception) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "CutoutActivity", "Insert button insert fail")
    } finally {
        withContext(Dispatchers.Main) { cleanupAfterInsert() }
    }
}
