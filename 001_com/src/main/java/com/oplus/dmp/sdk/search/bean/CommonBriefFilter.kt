/*
 * Builds a filter on a named field, storing its condition as JSON produced by GsonHelper.
 */
package com.oplus.dmp.sdk.search.bean

import androidx.annotation.Keep
import com.oplus.dmp.sdk.common.utils.GsonHelper

/**
 * 通用性更高的检索过滤器
 */
@Keep
class CommonBriefFilter(fieldName: String, filterCondition: FilterCondition) : Filter() {
    init {
        params = GsonHelper.toJson(filterCondition)
        this.fieldName = fieldName
    }
}
