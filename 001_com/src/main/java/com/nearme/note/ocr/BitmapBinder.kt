package com.nearme.note.ocr

import android.graphics.Bitmap
import android.os.Binder

/**
 * Hands a bitmap to the OCR screen inside the same process through a Bundle's binder slot, which carries
 * large images without parcelling them.
 */
class BitmapBinder(private val bitmap: Bitmap) : Binder() {
    fun getBitMap(): Bitmap = bitmap
}
