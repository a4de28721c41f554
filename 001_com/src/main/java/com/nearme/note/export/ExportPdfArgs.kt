package com.nearme.note.export

import com.oplus.note.export.doc.ExportNoteData

/**
 * Bundles export note content with its size and change flag; the name and time default to empty
 * strings and the attachment type to -1.
 */
data class ExportPdfArgs(
    val richData: ExportNoteData,
    val size: Int,
    val isChanged: Boolean,
    val personName: String = "",
    val createTime: String = "",
    val attachmentType: Int = -1
)
