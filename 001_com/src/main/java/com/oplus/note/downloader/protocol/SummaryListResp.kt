/*
 * Response model for a summary list: a business id and version, two file host strings, and items
 * that each group Summary children under an aid. @Keep stops code shrinking from renaming these
 * fields.
 */
package com.oplus.note.downloader.protocol

import androidx.annotation.Keep
import com.oplus.note.downloader.core.Summary

@Keep
data class SummaryListResp(
    val bizId: String = "",
    val bizVersion: Int = 0,
    val fileHost: FileHost = FileHost(),
    val list: List<ListItem> = emptyList()
) {
    @Keep
    data class FileHost(
        val auto: String = "",
        val manual: String = ""
    )

    @Keep
    data class ListItem(
        val aid: String = "",
        val children: List<Summary> = emptyList()
    )
}
