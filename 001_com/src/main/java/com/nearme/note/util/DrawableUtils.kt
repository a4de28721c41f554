package com.nearme.note.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable

/** The drawable drawn into a new width x height bitmap. */
fun Drawable.changeToBitmap(width: Int, height: Int): Bitmap {
    val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    val oldBounds = copyBounds()
    setBounds(0, 0, canvas.width, canvas.height)
    draw(canvas)
    bounds = oldBounds
    return bitmap
}
