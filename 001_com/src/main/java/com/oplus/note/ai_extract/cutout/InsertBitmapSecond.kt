/*
 * Forwards the bitmap to any set insert listener; a null bitmap then throws.
 */
package com.oplus.note.ai_extract.cutout

import android.graphics.Bitmap
import com.oplus.note.ai_extract.manager.AIExtractManager

fun insertBitmapSecond(bitmap: Bitmap?) {
    AIExtractManager.insertListener?.insert(bitmap = bitmap!!)
}
