package com.nearme.note.paint

import android.graphics.PointF
import com.valberen.vfxsdk.doodleengine.stylusapi.FingerTouchListener

/**
 * Only single-finger long press does anything; it opens the paste menu at the touch point.
 */
class PaintFingerTouchListener(private val fragment: NewPaintFragment) : FingerTouchListener {

    override fun onSingleFingerLongPress(eventX: Float, eventY: Float) {
        fragment.showPopupPasteMenu(eventX, eventY)
    }

    /**
     * Multi-finger taps are deliberately ignored.
     */
    override fun onMultiFingerTap(fingerCount: Int, touchPoints: List<PointF>) {}

}
