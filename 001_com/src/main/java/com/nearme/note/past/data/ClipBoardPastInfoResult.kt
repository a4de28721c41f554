/*
 * Summarizes one clipboard paste as the paste result plus counts, limit flags and unsupported
 * types, which default to empty, zero or false when omitted.
 */
package com.nearme.note.past.data

import androidx.annotation.Keep
import com.oplus.notes.webview.data.clipboard.PasteResult

@Keep
data class ClipBoardPastInfoResult(
    val pastResult: PasteResult,
    val unSupportTypeList: MutableList<String> = mutableListOf(),
    val textItemCount: Int = 0,
    val limitPast: Boolean = false,
    val totalValidCount: Int = 0,
    val selectionInTable: Boolean = false,
    val maxLimitAttachCount: Int = 0,
)
