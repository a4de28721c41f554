/*
 * Holds mutable search state: index and count, searched strings, a position list, and a map of Int
 * pairs per key; reset restores empty defaults.
 */
package com.nearme.note.activity.richedit.search

import android.util.ArrayMap

data class SearchResult(
    var resultIndex: Int = 0,
    var resultCount: Int = 0,
    var searchList: List<String> = ArrayList(),
    var indexOfPositionList: Int = 0,
    var indexOfMapEachList: Int = 0,
    var resultPositionList: ArrayList<Int> = arrayListOf(),
    var contentResultMap: ArrayMap<Int, MutableList<Pair<Int, Int>>> = ArrayMap()
) {
    /**
     * Both directions use the same test, so one result enables both.
     */
    fun nextEnable(): Boolean {
        return resultCount > 0
    }

    fun previousEnable(): Boolean {
        return resultCount > 0
    }

    fun reset() {
        resultIndex = 0
        resultCount = 0
        searchList = arrayListOf()
        indexOfPositionList = 0
        indexOfMapEachList = 0
        resultPositionList.clear()
        contentResultMap.clear()
    }
}
