/*
 * Immutable pair of end points, from (startX, startY) to (endX, endY), describing one line.
 */
package com.oplus.richtext.editor.factory

data class LineCoordinate(
    val startX: Float,
    val startY: Float,
    val endX: Float,
    val endY: Float,
)
