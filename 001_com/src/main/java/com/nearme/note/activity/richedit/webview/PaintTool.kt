package com.nearme.note.activity.richedit.webview

import android.graphics.Bitmap

/** The paint tool of the toolkit popup: a picture (blob) to add to the paint, and the largest size the block allows for it. */
class PaintTool {
    enum class PaintToolState { IDLE, ADD_BLOB }

    var state = PaintToolState.IDLE
        private set
    var blob: Bitmap? = null
        private set
    var maxBlobWidth = 0f
        private set
    var maxBlobHeight = 0
        private set

    /** Takes [blob]; until it [isAdded] to the paint, the tool stays in [PaintToolState.ADD_BLOB]. */
    fun setBlob(blob: Bitmap, isAdded: Boolean) {
        this.blob = blob
        state = if (isAdded) PaintToolState.IDLE else PaintToolState.ADD_BLOB
    }

    /** The largest size of a blob; 0 leaves that side without a limit. */
    fun setMaxBlobSize(width: Float, height: Int) {
        maxBlobWidth = width
        maxBlobHeight = height
    }
}
