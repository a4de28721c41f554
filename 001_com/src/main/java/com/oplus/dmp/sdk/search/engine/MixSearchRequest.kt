/*
 * Describes a mixed search request that Gson serializes under the names in its SerializedName
 * annotations: index, originQuery, topK, version and a list of search strategies. addStrategy
 * turns each recall strategy into a MixSearchParam holding the strategy's simple class name and
 * its field names. The no-argument constructor leaves index and query unset.
 */
package com.oplus.dmp.sdk.search.engine

import com.google.gson.annotations.SerializedName
import com.oplus.dmp.sdk.search.bean.DefaultRecallStrategy
import com.oplus.dmp.sdk.search.bean.RecallStrategy
import com.oplus.dmp.sdk.search.bean.SubstringMatchRecallStrategy
import com.oplus.dmp.sdk.search.bean.VectorRecallStrategy

class MixSearchRequest {
    @SerializedName("index")
    lateinit var index: String

    @SerializedName("originQuery")
    lateinit var query: String

    @SerializedName("topK")
    var topK: Int = 100

    @SerializedName("version")
    var apiVersion: Int = 5

    @SerializedName("searchStrategies")
    private val searchStrategies: MutableList<MixSearchParam> = mutableListOf()

    constructor()

    constructor(index: String, query: String) {
        this.index = index
        this.query = query
    }

    /**
     * Substring and vector strategies whose fieldNames is null are not added;
     * DefaultRecallStrategy is added with an empty field list, and any other strategy type throws
     * IllegalArgumentException.
     */
    fun addStrategy(strategy: RecallStrategy) {
        val fieldList: List<String>?
        when (strategy) {
            is SubstringMatchRecallStrategy -> {
                fieldList = strategy.paramEntity.fieldNames
            }
            is VectorRecallStrategy -> {
                fieldList = strategy.paramEntity.fieldNames
            }
            is DefaultRecallStrategy -> {
                fieldList = emptyList()
            }
            else -> throw IllegalArgumentException("no such Strategy")
        }
        if (fieldList != null) {
            searchStrategies.add(MixSearchParam(strategy.javaClass.simpleName, fieldList))
        }
    }

    inner class MixSearchParam(
        @SerializedName("strategy")
        private val strategy: String,
        @SerializedName("fields")
        private val fields: List<String>,
    )
}
