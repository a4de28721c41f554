/*
 * Packs a main sorter and named sub-sorters into one JSON string under the keys mainSorter and
 * subSorters.
 */
package com.oplus.dmp.sdk.search.bean

import androidx.annotation.Keep
import com.oplus.dmp.sdk.common.utils.GsonHelper

/**
 * 通用性更强的检索分组排序
 */
@Keep
class CommonBriefGroupSorter(mainSorter: CommonBriefSorter, subSorters: Map<String, Sorter>) : Sorter() {
    private val field = GsonHelper.toJson(mapOf("mainSorter" to mainSorter,
        "subSorters" to subSorters))
}
