// Stand-in for the AI unit SDK's bitmap log helper (outside SDK, not in the tree).
@file:JvmName("BitmapDescription")

package com.oplus.rensalia.eraser.client

import android.graphics.Bitmap

/** A short description of the bitmap for logs: size and pixel format. */
fun Bitmap.toSimpleString(): String = "Bitmap(${width}x$height, $config)"
