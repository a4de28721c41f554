// Stand-in for the doodle engine SDK (com.valberen.vfxsdk.doodleengine.stylusapi), written from its callers and implementers in this tree.
package com.valberen.vfxsdk.doodleengine.stylusapi

import android.graphics.PointF

/**
 * Told of finger gestures on a paint view: taps with several fingers, a long press, a paste request.
 */
interface FingerTouchListener {
    fun onMultiFingerTap(fingerCount: Int, touchPoints: List<PointF>) {}

    fun onSingleFingerLongPress(x: Float, y: Float) {}

    fun onPaste(x: Float, y: Float) {}
}
