package com.oplus.dmp.sdk.aiask.data

abstract class AbsHighlight() {
    open fun getHighlights(): List<StringHighlight> = emptyList()

    // 收集搜索 字段
    var highlightWords: ArrayList<String> = ArrayList()
        get() {
            // Each read appends every getHighlights() word to this same list again; nothing here
            // clears it.
            for (highlight in getHighlights()) {
                field.addAll(highlight.getHighlightWord())
            }
            return field
        }
}
