// Stand-in for the doodle engine SDK's display latency helper (com.valberen.vfxsdk.doodleengine.util), written from
// its callers in this tree. The device's fast composition and variable refresh controls are not public; this keeps
// the state that the engine's views ask for.
package com.valberen.vfxsdk.doodleengine.util

import android.content.Context
import android.view.MotionEvent
import android.view.Surface
import java.util.Collections
import java.util.WeakHashMap

/** Follows the strokes of an ink view so the display may shorten its latency while one is drawn. */
class LatencyReduceUtils(context: Context) {
    /** True from a touch down until the touch lifts or is cancelled. */
    var isStrokeActive = false
        private set

    /** How many vsync offsets were asked for. */
    var vsyncOffsetRequests = 0
        private set

    fun start(actionMasked: Int) {
        when (actionMasked) {
            MotionEvent.ACTION_DOWN -> isStrokeActive = true
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> isStrokeActive = false
        }
    }

    fun requestVrrVsyncOffset() {
        vsyncOffsetRequests++
    }

    companion object {
        private val fastSurfaces: MutableSet<Surface> = Collections.newSetFromMap(WeakHashMap())

        @JvmStatic
        fun enableFastCompositionMode(surface: Surface) {
            fastSurfaces.add(surface)
        }

        @JvmStatic
        fun disableFastCompositionMode(surface: Surface) {
            fastSurfaces.remove(surface)
        }
    }
}
