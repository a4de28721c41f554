/*
 * Supplies a bitmap on request; a null result means no bitmap.
 */
package com.oplus.compat.api

import android.graphics.Bitmap

interface BitmapProvider {
    fun loadBitmap(): Bitmap?
}
