package com.oplus.dmp.sdk.search.bean

import androidx.annotation.Keep

/**
 * Recall Type Sorter
 *
 * Sort by multiple recall type. A list of sets of recall types.
 *
 * @param stages a List of set of recall strategies,
 * in which document hit in the previous set is considered superior to the document
 * does not hit in the previous set
 *
 * @property field a String in which each element is the recall type bit mask of a stage,
 * linking with ","
 */
@Keep
class RecallTypeSorter(
    totalStrategy: List<RecallStrategy>,
    stages: List<List<RecallStrategy>>
) : Sorter() {

    /**
     * One mask per stage in stage order, e.g. stages [[a],[a,b]] over [a,b] give "1,3".
     */
    val field: String = stages.map { it.toRecallTypes(totalStrategy) }.joinToString(",")

}
