/*
 * Wraps one startAIAskInner call as a no-argument function object that captures the container,
 * query, timestamp, follow flag and suggestion list; each invoke repeats that call with the same
 * captured values.
 */
package com.oplus.support.dmp.aiask

import com.oplus.dmp.sdk.aiask.data.QuerySuggestionList

/**
 * 以给定参数执行 startAIAskInner 的回调
 */
internal class StartAIAskCallback(
    private val container: AIAskContainer,
    private val query: String,
    private val timestamp: Long,
    private val follow: Boolean,
    private val querySuggestionList: QuerySuggestionList
) : () -> Unit {
    override fun invoke() {
        container.startAIAskInner(query, timestamp, follow, querySuggestionList)
    }

}
