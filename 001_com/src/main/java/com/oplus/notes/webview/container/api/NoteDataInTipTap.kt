/*
 * Bundles a note's optional text, HTML data and list of paint data.
 */
package com.oplus.notes.webview.container.api

import androidx.annotation.Keep

@Keep
data class NoteDataInTipTap(
    val text: String?,
    var htmlData: NoteHtmlData?,
    var textIncludePaint: List<NotePaintData>?
)
