/*
 * Wraps a list of query suggestions in a data class with value-based equality and copy.
 */
package com.oplus.dmp.sdk.aiask.data

data class QuerySuggestionList(val queryList: List<QuerySuggestion>)
