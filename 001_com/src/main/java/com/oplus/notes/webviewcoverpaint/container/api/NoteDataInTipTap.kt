/*
 * Pairs plain text with a replaceable holder of HTML title and content.
 */
package com.oplus.notes.webviewcoverpaint.container.api

import androidx.annotation.Keep

@Keep
data class NoteDataInTipTap(
    val text: String?,
    var htmlData: NoteHtmlData?
)
