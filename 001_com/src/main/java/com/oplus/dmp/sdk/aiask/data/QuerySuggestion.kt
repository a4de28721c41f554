package com.oplus.dmp.sdk.aiask.data

/**
 * Fields other than query are mutable and may be null.
 */
data class QuerySuggestion(
    val query: String,
    var groundTruthMsgs: List<GroundTruthMsg>?,
    var click: Boolean? = null,
    var timeStamp: Long? = null
)
