package com.nearme.note.paint

private fun PaintFragment.zoomPaintViewOnInitiate() {
    // Does nothing when the binding or its paint view is null.
    mBinding?.guideOutsizeView?.onZooming()
}
