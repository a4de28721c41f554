/*
 * Holds the result items, a string list and the key, all empty by default.
 */
package com.oplus.note.search

data class NoteSearchResult(
	val searchResult: List<NoteSearchResultItem> = mutableListOf(),
	val searchList: List<String> = mutableListOf(),
	val searchKey: String = "",
)
