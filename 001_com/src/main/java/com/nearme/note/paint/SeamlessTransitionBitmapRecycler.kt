/*
 * Recycles the given bitmap, leaving one that is already recycled untouched.
 */
package com.nearme.note.paint

import android.graphics.Bitmap

class SeamlessTransitionBitmapRecycler(private val bitmap: Bitmap) {
    fun run() {
        if (bitmap.isRecycled) {
            return
        }
        bitmap.recycle()
    }
}
