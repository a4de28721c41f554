package com.oplus.dmp.sdk.search.bean

import androidx.annotation.Keep
import com.oplus.dmp.sdk.common.utils.GsonHelper

/**
 * Relativity Group Sorter
 *
 * @param mainSorter main sorter
 * @param subSorterMap subclass sorting rule map
 *
 * @property field a string in json format holding [mainSorter] and [subSorterMap]
 */
@Keep
class RelativityGroupSorter(
    mainSorter: RelativitySorter,
    subSorterMap : Map<Int, Sorter>
) : Sorter(){
    /**
     * Built once at construction, so later changes to the map are not reflected.
     */
    val field : String =
        GsonHelper.toJson(
            mapOf(
                "mainSorter" to mainSorter,
                "subSorters" to subSorterMap
        ))

    /**
     * Keys expected in subSorterMap, comparing vector hits against the control number.
     */
    companion object {
        /**
         * The number of vector hits is less than the control
         */
        const val LESS_THAN_RELATIVITY = 0

        /**
         * The hit number of the vector is equal to the control number
         */
        const val EQUAL_TO_RELATIVITY = 1

        /**
         * The number of vector hits is more than controlled
         */
        const val GREATER_THAN_RELATIVITY = 2
    }
}
