/*
 * Describes a pasted video attachment with its own source and a separate video source.
 */
package com.nearme.note.past.data

import androidx.annotation.Keep

@Keep
data class ClipBoardPastVideInfo(
    override val attachId: String,
    val src: String,
    val videoSrc: String
) : CLipBoardPastBaseInfo
