/*
 * Hands out a caller-supplied Bitmap as a shared-memory bitmap.
 */
package com.oplus.compat.api.impl.android

import android.graphics.Bitmap
import android.os.Build
import androidx.annotation.RequiresApi
import com.oplus.compat.api.BitmapProvider

@RequiresApi(api = Build.VERSION_CODES.S)
class SharedBitmapImpl : BitmapProvider {
    private val bitmap: Bitmap

    constructor(args: Array<out Any?>) {
        // Throws if args is empty or if its first element is not a Bitmap.
        this.bitmap = args[0] as Bitmap
    }

    override fun loadBitmap(): Bitmap {
        return bitmap.asShared()
    }
}
