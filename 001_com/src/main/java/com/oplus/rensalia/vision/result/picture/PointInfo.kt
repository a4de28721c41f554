/*
 * Holds a float point, which toString prints as [x, y].
 */
package com.oplus.rensalia.vision.result.picture

data class PointInfo(val x: Float,
                     val y: Float) {
    override fun toString(): String {
        return "[$x, $y]"
    }
}
