package com.oplus.vfxsdk.common

object BezierUtil {
    val easeInPoints = floatArrayOf(0f, 0.6f, 0f)
    val easeOutPoints = floatArrayOf(0.3f, 0f, 0.1f, 1f)

    // Clamps the x coordinates (even indices) so they are not negative.
    fun clampControlPoints(bezier: FloatArray) {
        for (i in bezier.indices) {
            if (i % 2 == 0) {
                if (bezier[i] < 0f) {
                    bezier[i] = 0f
                }
            }
        }
    }


}
