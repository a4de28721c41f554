/*
 * Request body for the summary list, serialized by Gson. The Keep annotations stop shrinking tools
 * from removing or renaming the properties Gson reads.
 */
package com.oplus.note.downloader.protocol

import androidx.annotation.Keep

@Keep
data class SummaryListReq(
    var aids: List<Aid>? = null,
    var bizVersion: Long = -1L,
    var mode: Int = 1,
    var devId: String = "",
    var pattern: String = "auto",
    var condition: Brand = Brand()
) {

    @Keep
    data class Aid(var aid: String = "", val filter: Filter = Filter())

    /**
     * Each filter keys on screenType, with the value common unless buildAids sets another.
     */
    @Keep
    data class Filter(val key: List<String> = arrayListOf("screenType"), var value: String = "common")

    @Keep
    data class Brand(var brand: String = "OPPO")
}
