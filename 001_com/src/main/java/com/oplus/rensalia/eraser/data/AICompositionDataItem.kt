/*
 * Holds one suggested crop box: its type codes, ratio label and coordinates, plus the JSON text
 * that AICompositionResult.fromJson stores for toJson to return.
 */
package com.oplus.rensalia.eraser.data

data class AICompositionDataItem(
    var type: IntArray? = null,
    var ratioType: String? = null,
    var coordinates: DoubleArray? = null
) {
    var jsonStr: String? = null
    fun toJson(): String? {
        return jsonStr
    }

    override fun toString(): String {
        return "AICompositionDataItem(type=${type.contentToString()}, ratioType=$ratioType, " +
                "coordinates=${coordinates.contentToString()})"
    }
}
