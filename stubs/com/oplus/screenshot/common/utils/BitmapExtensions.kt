// Stand-in for com.oplus.screenshot.common.utils.safeRecycle (screenshot editor SDK): recycles a bitmap once.
package com.oplus.screenshot.common.utils

import android.graphics.Bitmap

/** Recycles the bitmap unless it was recycled already. */
fun Bitmap.safeRecycle() {
    if (!isRecycled) {
        recycle()
    }
}
