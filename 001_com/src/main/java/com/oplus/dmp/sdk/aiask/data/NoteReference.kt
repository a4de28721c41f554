/*
 * Note chunk reference under NOTE scope, reporting its present text and title highlights.
 */
package com.oplus.dmp.sdk.aiask.data

data class NoteReference(
    val localId: String,
    val chunkIdList: List<Int>,
    val title: String,
    val titleHighlight: StringHighlight? = null,
    val text: String,
    val textHighlight: StringHighlight? = null,
    val updateTime: Long,
    val thumbnailUri: String = ""
) : Reference(QueryScope.NOTE) {
    /**
     * Text highlight precedes title highlight here, the reverse of memory references; nulls are
     * dropped.
     */
    override fun getHighlights(): List<StringHighlight> =
        ArrayList<StringHighlight>().apply {
            textHighlight?.let(::add)
            titleHighlight?.let(::add)
        }
}
