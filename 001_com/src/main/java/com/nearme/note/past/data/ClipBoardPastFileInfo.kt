/*
 * Describes a pasted file attachment, holding a separate document attachment id and source
 * alongside its own.
 */
package com.nearme.note.past.data

import androidx.annotation.Keep

@Keep
data class ClipBoardPastFileInfo(
    override val attachId: String,
    val docAttachId: String,
    val src: String,
    val docSrc: String
) : CLipBoardPastBaseInfo
