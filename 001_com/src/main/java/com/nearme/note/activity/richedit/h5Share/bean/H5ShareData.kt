/*
 * Holds text, title, nullable metadata and attachments as one value; only osName and durationMs
 * can change after construction.
 */
package com.nearme.note.activity.richedit.h5Share.bean

import com.oplus.cloudkit.metadata.RichNoteMetaData

data class H5ShareData(
    val text: String,
    val title: String,
    val richNoteMetaData: RichNoteMetaData?,
    val attachmentList: List<H5ShareAttachment>,
    var osName: String,
    var durationMs: Double
)
