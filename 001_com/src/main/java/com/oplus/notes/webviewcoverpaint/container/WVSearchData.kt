/*
 * Web view search request: terms, an attachment id, and flags for highlighting and scrolling to
 * the first match.
 */
package com.oplus.notes.webviewcoverpaint.container

data class WVSearchData(
    val searchList: List<String> = mutableListOf<String>(),
    val searchAttachmentId: String = "",
    val highLightFirstOne: Boolean = true,
    val scrollToFirstOne: Boolean = true,
    val isFromSearchNoteList: Boolean = false
)
