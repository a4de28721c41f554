/*
 * Bundles html text with its attachment nodes and the ignoreAttach and limitPast flags.
 */
package com.nearme.note.past

import androidx.annotation.Keep

@Keep
data class PasteHtmlInfo(
    var htmlText: String?,
    var attachNodeList: List<PastNodeInfo> = mutableListOf(),
    var ignoreAttach: Boolean = false,
    var limitPast: Boolean = false
)
