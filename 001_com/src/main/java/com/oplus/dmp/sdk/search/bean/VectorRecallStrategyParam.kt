/*
 * Holds the vector recall settings that Gson writes under the keys fieldNames, topK and limit;
 * topK and limit default to -1, and only fieldNames is readable from outside.
 */
package com.oplus.dmp.sdk.search.bean

import com.google.gson.annotations.SerializedName

data class VectorRecallStrategyParam(
    @SerializedName("fieldNames")
    private val mFieldNames : List<String>? = null,

    @SerializedName("topK")
    private val mTopK : Int = -1,

    @SerializedName("limit")
    private val mLimit : Float = -1F,
) {
    val fieldNames: List<String>?
        get() = mFieldNames
}
