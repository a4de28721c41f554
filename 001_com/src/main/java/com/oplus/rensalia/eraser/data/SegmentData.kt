/*
 * Holds segment ids, tags and the raw data JSON that toJson returns.
 */
package com.oplus.rensalia.eraser.data

data class SegmentData(
    var ids: List<Int>? = null,
    var tags: SegmentTags? = null
) {
    /**
     * 原始 Json 数据
     */
    var jsonStr: String? = null

    fun toJson(): String? {
        return jsonStr
    }
}
