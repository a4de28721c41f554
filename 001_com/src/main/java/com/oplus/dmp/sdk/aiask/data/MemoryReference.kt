/*
 * Memory item as a MEMORY-scope reference, reporting its present title and summary highlights.
 */
package com.oplus.dmp.sdk.aiask.data

data class MemoryReference(
    val memoryId: String,
    val title: String,
    val titleHighlight: StringHighlight? = null,
    val summary: String,
    val summaryHighlight: StringHighlight? = null,
    val appName: String? = null,
    val updateTime: Long,
    val thumbnailUri: String = ""
) : Reference(
    QueryScope.MEMORY
) {
    /**
     * Title comes before summary; nulls are skipped, giving zero to two entries.
     */
    override fun getHighlights(): List<StringHighlight> {
        return ArrayList<StringHighlight>().apply {
            titleHighlight?.let(::add)
            summaryHighlight?.let(::add)
        }
    }
}
