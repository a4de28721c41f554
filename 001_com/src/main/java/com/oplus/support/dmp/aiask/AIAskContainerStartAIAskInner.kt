/*
 * Starts an AI ask for one query. It first runs the container's start block on the main
 * dispatcher. It then updates the view model's retry count and recent query ids, tags the trace
 * event with the query id, and hands the query to the AI ask manager.
 */
package com.oplus.support.dmp.aiask

import com.oplus.dmp.sdk.aiask.AIAskManager
import com.oplus.dmp.sdk.aiask.data.QuerySuggestionList
import com.oplus.dmp.sdk.aiask.util.TraceEventProcessor
import com.oplus.dmp.sdk.common.log.Logger
import kotlinx.coroutines.withContext

internal suspend fun AIAskContainer.runStartAIAskInner(
    query: String,
    timestamp: Long,
    follow: Boolean,
    querySuggestionList: QuerySuggestionList?
) {
    // withContext suspends until this block returns, so the block finishes before any view model
    // state changes.
    withContext(mainDispatcher) {
        this@runStartAIAskInner.startAIAskInnerBlock()
    }

    val vm = viewModel
    Logger.d("AIAskViewModel", "startAIAsk: [${query.length}][queryId=$timestamp]")
    // A follow-up raises the retry count and appends its id. A fresh ask resets the count to 0 and
    // keeps only its own id. For example, a fresh ask 100 followed by a follow-up 200 gives count
    // 1 and ids [100, 200].
    if (follow) {
        vm.retryCount = vm.retryCount + 1
        vm.recentQueries.add(timestamp.toString())
    } else {
        vm.retryCount = 0
        vm.recentQueries.clear()
        vm.recentQueries.add(timestamp.toString())
    }
    TraceEventProcessor.getInstance().displayResultEvent.queryId = timestamp.toString()
    vm.isAskEnabled = true
    vm.isLoading = false
    // The timestamp string serves as the query id, and both scope arrays are passed on as lists.
    AIAskManager.getInstance().startAIAsk(
        timestamp.toString(),
        query,
        vm.retryCount,
        vm.recentQueries,
        vm.aiAskInterface.getAvailableScopes().asList(),
        vm.aiAskInterface.getQueryScopes().asList(),
        querySuggestionList = querySuggestionList
    )
}
