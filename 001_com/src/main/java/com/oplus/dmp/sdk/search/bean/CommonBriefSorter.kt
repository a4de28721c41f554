package com.oplus.dmp.sdk.search.bean

import androidx.annotation.Keep

/**
 * 通用性更强的检索排序
 */
@Keep
class CommonBriefSorter(val field: String, order: SortOrder = SortOrder.DESC) : Sorter(order)
