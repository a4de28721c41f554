/*
 * Share payload of text, files, a single-table flag and an image result; all are nullable and none
 * has a default.
 */
package com.oplus.notes.webview.container.api

import androidx.annotation.Keep

@Keep
data class BlockShareData(
    val content: BlockShareText?,
    val file: List<AttachFile>?,
    val isOnlyOneTableSelected: Boolean?,
    val imageResult: String?
)
