/*
 * Pairs a sprite's texture bitmap with the rectangle that places it.
 */
package com.oplus.cutoutEffect

import android.graphics.Bitmap
import android.graphics.Rect

class SpriteData(inBitmap:Bitmap,inRect:Rect){
    val bitmap: Bitmap
    val rect : Rect

    init {
        bitmap = inBitmap
        rect = inRect
    }
}
