/*
 * Holds one recognized subject; every field has a default, so an empty result can be built.
 */
package com.oplus.rensalia.vision.result.classify

/**
 * Description: 主体识别结果
 */
class SubjectResult(
    val type: Int = -1,
    val confidence: Float = 0f,
    val x1: Float = 0f,
    val y1: Float = 0f,
    val x2: Float = 0f,
    val y2: Float = 0f,
    val width: Int = 0,
    val height: Int = 0,
    val cls: Int = 0,
    val area: Float = 0f,
    val center: Float = 0f,
    val major: Boolean = false
) {
    /**
     * Only type and confidence are printed; coordinates, size and flags are left out.
     */
    override fun toString(): String {
        return "SubjectResult[type:$type, confidence:$confidence]"
    }
}
