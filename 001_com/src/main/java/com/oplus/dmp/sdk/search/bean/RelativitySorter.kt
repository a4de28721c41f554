package com.oplus.dmp.sdk.search.bean

import androidx.annotation.Keep

/**
 * Relative Degree Sorter
 *
 * @property field String in the format of [fields] joined by ";", then ",[min],[max]"
 */
@Keep
class RelativitySorter(
    fields: List<String>,
    min: Float,
    max: Float
) : Sorter() {
    /**
     * For fields [a,b], min 0.5, max 1.0 this yields "a;b,0.5,1.0".
     */
    val field: String = "${fields.joinToString(";")},$min,$max"
}
