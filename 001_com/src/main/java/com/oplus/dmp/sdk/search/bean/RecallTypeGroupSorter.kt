package com.oplus.dmp.sdk.search.bean

import androidx.annotation.Keep
import com.oplus.dmp.sdk.common.utils.GsonHelper

/**
 * Recall Type Group Sorter
 *
 * @property field a string in json format holding [mainSorter] and a Map<Int, Sorter>
 * of the sub sorters, keyed by their recall types.
 */
@Keep
class RecallTypeGroupSorter(

    mainSorter: RecallTypeSorter,
    totalStrategy: List<RecallStrategy>,
    subSorters: Map<List<RecallStrategy>, Sorter>

) : Sorter() {

    val field: String =
        run {
            val tmpMap = mutableMapOf<Int, Sorter>()
            // Each key list becomes one bit mask; two lists with the same strategies share a key,
            // and the later entry replaces the earlier.
            subSorters.entries.forEach { tmpMap.put(it.key.toRecallTypes(totalStrategy), it.value) }
            GsonHelper.toJson(mapOf("mainSorter" to mainSorter, "subSorters" to tmpMap))
        }

}
