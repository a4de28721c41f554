/*
 * Describes a pasted image with a placeholder source; width and height are mutable after
 * construction.
 */
package com.nearme.note.past.data

import androidx.annotation.Keep

@Keep
data class ClipBoardPastImageInfo(
    override val attachId: String,
    val src: String,
    val placeHolderSrc: String,
    var picWidth: Int,
    var picHeight: Int,
): CLipBoardPastBaseInfo
