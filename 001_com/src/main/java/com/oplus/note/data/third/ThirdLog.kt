/*
 * Root record that Gson maps with the short keys "s" and "l" for the start time and paragraph
 * list, while the ids and pics keep their field names.
 */
package com.oplus.note.data.third

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class ThirdLog(
    val thirdLogId: String?,
    val richNoteId: String?,
    @SerializedName(value = "s")
    var speechStartTime: Long,
    @SerializedName(value = "l")
    var thirdLogParagraph: MutableList<ThirdLogParagraph>,
    val pics: MutableList<ThirdLogScreenShot>?
)
