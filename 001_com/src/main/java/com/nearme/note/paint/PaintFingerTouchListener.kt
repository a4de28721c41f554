package com.nearme.note.paint

import android.graphics.PointF
import com.valberen.vfxsdk.doodleengine.stylusapi.FingerTouchListener

internal class PaintFingerTouchListener(
    private val fragment: HandPaintNoteFragment,
) : FingerTouchListener {
    /**
     * A single-finger long press opens the paste menu at the touch point; multi-finger taps are
     * ignored.
     */
    override fun onSingleFingerLongPress(x: Float, y: Float) {
        fragment.showPopupPasteMenu(x, y)
    }

    override fun onMultiFingerTap(fingerCount: Int, touchPoints: List<PointF>) = Unit
}
