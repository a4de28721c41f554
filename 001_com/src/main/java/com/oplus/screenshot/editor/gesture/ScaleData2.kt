/*
 * One pinch sample: the two fingers' midpoint and a scale factor.
 */
package com.oplus.screenshot.editor.gesture

data class ScaleData2(
    val focusX: Float,
    val focusY: Float,
    val scaleFactor: Float
)
