/*
 * Holds parsed clipboard HTML for pasting, with its attachment nodes, unsupported types, item
 * counts and paste-limit flags.
 */
package com.nearme.note.past

import androidx.annotation.Keep

@Keep
data class ClipBoardHtmlInfo(
    var htmlText: String?,
    var attachNodeList: MutableList<ClipBoardPastNodeInfo> = mutableListOf(),
    var unSupportTypeList: MutableList<String> = mutableListOf(),
    var textItemCount: Int = 0,
    var limitPast: Boolean = false,
    var totalValidCount: Int = 0,
    var ignoreAttach: Boolean = false,
    var maxLimitAttachCount: Int = 0,
)
