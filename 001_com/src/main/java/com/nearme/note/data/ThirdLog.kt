/*
 * Gson model of a ThirdLog linked to a rich note by richNoteId; speechStartTime and the paragraph
 * list use the JSON keys s and l.
 */
package com.nearme.note.data

import com.google.gson.annotations.SerializedName

data class ThirdLog(
    val thirdLogId: String,

    val richNoteId: String,

    @SerializedName("s")
    val speechStartTime: Long,

    @SerializedName("l")
    val thirdLogParagraph: List<ThirdLogParagraph>,

    val stamps: List<ThirdLogStamp>,

    val pics: List<ThirdLogScreenShot>
)
