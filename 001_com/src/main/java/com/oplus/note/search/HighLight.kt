/*
 * Holds one search hit's highlight data per field and collects the highlighted substrings from
 * title, text, file name and file content into the caller's list, skipping duplicates.
 */
package com.oplus.note.search

import com.google.gson.annotations.SerializedName

data class HighLight(
    var localId: String = "",
    var attachmentId: String = "",
    var title: HighLightItem? = null,
    var text: HighLightItem? = null,
    var updateTime: Long = 0,
    var noteType: Int = 0,
    @SerializedName("file_name")
    var fileName: HighLightItem? = null,
    @SerializedName("file_content")
    var fileContent: HighLightItem? = null
) {

    /**
     * Skips items that have no content or no position string; positions are space-separated
     * integers.
     */
    private fun analyzeHighLightItem(item: HighLightItem?, result: MutableList<String>) {
        item ?: return
        val content = item.content
        val position = item.position
        if (content.isNullOrEmpty() || position.isNullOrEmpty()) {
            return
        }
        getHighLightText(content, position.split(" "), result)
    }

    //根据标记信息获取文本内容
    private fun getHighLightText(content: String, position: List<String>?, result: MutableList<String>) {
        if (!position.isNullOrEmpty()) {
            // Numbers are read as start/end pairs at even indexes, and a trailing unpaired number
            // is ignored. Example: content "abcdefgh" with position "0 3 5 8" yields "abc" and
            // "fgh".
            position.indices
                .filter { (it + 1) < position.size }
                .forEach { index ->
                    if (index % 2 == 0) {
                        // A non-numeric token makes toInt throw NumberFormatException.
                        val start = position[index].toInt()
                        val end = position[index + 1].toInt()
                        // Pairs with start below 0, start at or past end, or end past the content
                        // length are dropped.
                        if (start in 0 until end && end <= content.length) {
                            content.substring(start, end)
                                .takeUnless { result.contains(it) }
                                ?.let { result.add(it) }
                        }
                    }
                }
        }
    }


    @JvmName("getSearchText")
    fun getSearchText(result: MutableList<String>) {
        analyzeHighLightItem(title, result)
        analyzeHighLightItem(text, result)
        analyzeHighLightItem(fileName, result)
        analyzeHighLightItem(fileContent, result)
    }
}
