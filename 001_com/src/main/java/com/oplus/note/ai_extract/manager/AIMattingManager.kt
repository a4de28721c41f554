package com.oplus.note.ai_extract.manager

import android.graphics.Bitmap
import android.graphics.Rect

/**
 * Hands a matting (cut-out) result back to the screen that asked for it: the paint note sets
 * [mattingResultListener] before it starts matting, and the cut-out screen reports through it.
 * [allowEnhancedMatting] tells the cut-out screen that enhanced matting may be offered.
 */
object AIMattingManager {
    @Volatile
    var allowEnhancedMatting = false

    @Volatile
    var mattingResultListener: AIMattingListener? = null

    /** What the cut-out screen reports to the screen that asked for the matting. */
    interface AIMattingListener {
        /** The cut-out [bitmap] is to be inserted. */
        fun insert(bitmap: Bitmap)

        /** The cut-out [bitmap] was dropped at [rect], in screen coordinates. */
        fun insertDrag(bitmap: Bitmap, rect: Rect)

        /** The cut-out result is being dragged. */
        fun setDragType()
    }
}
