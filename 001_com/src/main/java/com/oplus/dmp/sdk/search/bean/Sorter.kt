package com.oplus.dmp.sdk.search.bean

import androidx.annotation.Keep

/**
 * Sorter
 *
 * @property name sorter name, read only
 * @property order sorter order, default to be DESC
 */
@Keep
sealed class Sorter(val order: SortOrder = SortOrder.DESC) {

    /**
     * Runtime subclass name, so each subclass reports its own name, e.g. "RelativitySorter".
     */
    val name: String = javaClass.simpleName

}
