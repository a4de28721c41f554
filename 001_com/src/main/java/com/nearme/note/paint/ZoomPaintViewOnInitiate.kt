/*
 * Passes a zoom notification to the guide view, if the binding exists.
 */
package com.nearme.note.paint

internal fun PaintFragment.zoomPaintViewOnInitiate() {
    mBinding?.guideOutsizeView?.onZooming()
}
