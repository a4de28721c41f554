/*
 * Holds clipboard HTML with its image-text entries, attachment limits and whether the selection is
 * inside a table.
 */
package com.nearme.note.past

import androidx.annotation.Keep

@Keep
data class ClipBoardImgTextHtmlInfo(
    var htmlText: String?,
    var imgTextInfoList: MutableList<ClipBoardPastImgTextInfo> = mutableListOf(),
    var ignoreAttach: Boolean = false,
    var maxLimitAttachCount: Int = 0,
    var selectionInTable: Boolean = false,
)
