/*
 * Carries one note's title, id, update time, body items and optional extra data.
 */
package com.oplus.note.export.doc

import android.text.Editable

data class ExportNoteData(
    val title: Editable?,
    val localId: String,
    val updateTime: Long,
    val data: List<ExportItem>?,
    val wvExtraData: WVExtraNoteData?
)
