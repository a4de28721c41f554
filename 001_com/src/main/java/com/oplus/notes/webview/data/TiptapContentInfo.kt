/*
 * Holds one note's title, content and attachment state in private fields; subAttachments and
 * pictureAttrs default to "[]", and both tiptap JSON fields default to null.
 */
package com.oplus.notes.webview.data

import androidx.annotation.Keep

@Keep
data class TiptapContentInfo(
    private val guid: String = "",
    private val titleHintText: String = "",
    private val title: String = "",
    private val content: String = "",
    private val subAttachments: String = "[]",
    private val pageResults: String = "",
    private val pictureAttrs: String = "[]",
    private val tiptapTitleJson: String? = null,
    private val tiptapContentJson: String? = null,
    private val isDoingSummary: Boolean = false

)
