/*
 * Describes a pasted audio attachment; only the duration is mutable and can change after
 * construction.
 */
package com.nearme.note.past.data

import androidx.annotation.Keep

@Keep
data class ClipBoardPastAudioInfo(
    override val attachId: String,
    val recordId: String,
    val src: String,
    val audioSrc: String,
    var audioDuration: Long
): CLipBoardPastBaseInfo
