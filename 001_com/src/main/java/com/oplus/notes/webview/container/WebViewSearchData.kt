/*
 * Carries one search request as an immutable value: terms, an attachment id, first-match flags,
 * paint-text entries, density and scale.
 */
package com.oplus.notes.webview.container

import com.oplus.note.repo.note.entity.PaintTextSearchEntity

/**
 * With every default it holds no terms, an empty attachment id, both first-match flags true, and
 * zero density and scale.
 */
data class WebViewSearchData(
    val searchList: List<String> = arrayListOf(),
    val searchAttachmentId: String = "",
    val highLightFirstOne: Boolean = true,
    val scrollToFirstOne: Boolean = true,
    val isFromSearchNoteList: Boolean = false,
    val paintTextList: List<PaintTextSearchEntity> = arrayListOf(),
    val density: Float = 0f,
    val scale: Float = 0f,
) {
    /**
     * Lists the same fields as the generated toString, but under the shorter WVSearchData prefix.
     */
    override fun toString(): String {
        return "WVSearchData(searchList=$searchList, " +
                "searchAttachmentId=$searchAttachmentId, " +
                "highLightFirstOne=$highLightFirstOne, " +
                "scrollToFirstOne=$scrollToFirstOne, " +
                "isFromSearchNoteList=$isFromSearchNoteList, " +
                "paintTextList=$paintTextList, " +
                "density=$density, " +
                "scale=$scale)"
    }
}
