// Stand-in for the doodle engine SDK (com.valberen.vfxsdk.doodleengine.stylusapi), written from its callers and implementers in this tree.
package com.valberen.vfxsdk.doodleengine.stylusapi

/**
 * Told of a zoom gesture on a paint view: its start, each step, and its end.
 */
interface ZoomingListener {
    fun onZoomStart() {}

    fun onZooming(xPivot: Float, yPivot: Float, ratio: Float, scale: Int) {}

    fun onZoomEnd() {}
}
