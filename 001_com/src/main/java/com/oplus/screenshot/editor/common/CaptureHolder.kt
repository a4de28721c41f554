package com.oplus.screenshot.editor.common

import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri

/**
 * floatRect is the only required value; the URI, bitmap and index may be null.
 */
data class CaptureHolder (val captureUri: Uri?, val captureImage: Bitmap?, val floatRect: RectF, val captureIndex: Int?) {
    var isFirstEnter = true
    /**
     * Omits captureIndex and adds the mutable isFirstEnter flag.
     */
    override fun toString(): String {
        return "CaptureHolder(captureUri=$captureUri, captureImage=$captureImage,  floatRect=$floatRect, isFirstEnter=$isFirstEnter"
    }

    companion object
}
