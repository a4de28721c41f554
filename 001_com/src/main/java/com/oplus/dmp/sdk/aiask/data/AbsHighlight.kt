package com.oplus.dmp.sdk.aiask.data

abstract class AbsHighlight() {
    open fun getHighlights(): List<StringHighlight> = emptyList()

    // 收集搜索 字段
    var highlightWords: ArrayList<String> = ArrayList()
        get() {
            // Each read refills this same list from the getHighlights() words.
            field.clear()
            for (highlight in getHighlights()) {
                field.addAll(highlight.getHighlightWord())
            }
            return field
        }
}
