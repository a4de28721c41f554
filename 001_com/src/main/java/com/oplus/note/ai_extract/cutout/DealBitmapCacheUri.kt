/*
 * Builds one bitmap of all sprites and stores its URI, under index -1, in allSpritesUri on the
 * main dispatcher, then recycles the bitmap. It does nothing when no bitmap is produced.
 */
package com.oplus.note.ai_extract.cutout

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CutoutActivity.dealBitmapCacheUri() {
    createAllSpritesBitmap()?.let { bitmap ->
        val uri = createSpriteUri(bitmap, -1)
        withContext(Dispatchers.Main) {
            allSpritesUri = uri
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Cached URI for all sprites: $uri")
        }
        bitmap.recycle()
    }
}

private const val TAG = "CutoutActivity"
