/*
 * Sorter that carries only an order, descending by default, with a fixed placeholder field.
 */
package com.oplus.dmp.sdk.search.bean

import androidx.annotation.Keep

@Keep
class FileFolderSorter(order: SortOrder = SortOrder.DESC) : Sorter(order) {
    /**
     * 方法内的字段为误用，仅作占位使用，不生效。
     */
    @Suppress("unused")
    val field: String = Filter.UNUSED_FIELD
}
