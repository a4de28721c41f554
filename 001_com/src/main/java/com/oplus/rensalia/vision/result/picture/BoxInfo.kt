/*
 * Two points and a confidence, printed as a comma-separated triple.
 */
package com.oplus.rensalia.vision.result.picture

data class BoxInfo(
    val p1: PointInfo,
    val p2: PointInfo,
    val conf: Float
) {
    override fun toString(): String {
        return "$p1, $p2, $conf"
    }
}
