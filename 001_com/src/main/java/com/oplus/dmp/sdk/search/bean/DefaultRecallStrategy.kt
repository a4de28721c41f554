/*
 * Wraps a search expression as a recall strategy, serializing it with the search-request Gson,
 * with a default priority of 1.
 */
package com.oplus.dmp.sdk.search.bean

import androidx.annotation.Keep
import com.oplus.dmp.sdk.common.utils.GsonHelper

/**
 * 默认召回策略
 */
@Keep
class DefaultRecallStrategy @JvmOverloads constructor(searchExpr: SearchExpr, priority: Int = 1) : RecallStrategy(priority) {
    val params = GsonHelper.getGsonOfSearchRequest().toJson(searchExpr)
}
