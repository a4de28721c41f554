/*
 * Gson model of one paragraph of a ThirdLog, read and written under one-letter JSON keys, while
 * isPlayFocus keeps its own name and defaults to false.
 */
package com.nearme.note.data

import com.google.gson.annotations.SerializedName

data class ThirdLogParagraph(
    @SerializedName("k")
    val contactId: String,
    @SerializedName("s")
    var startTime: Long,
    @SerializedName("e")
    var endTime: Long,
    @SerializedName("c")
    val paragraph: String,
    @SerializedName("p")
    val screenShots: List<ThirdLogScreenShot>,
    @SerializedName("f")
    val stamp: ThirdLogStamp,
    @SerializedName("n")
    val name: String,
    var isPlayFocus: Boolean = false
) {

    /**
     * Computed on each read with no backing field, so Gson skips it; true only when contactId
     * equals CONTACT_ID_SELF.
     */
    val isSpeechBySelf get() = CONTACT_ID_SELF == contactId

    companion object {
        private const val CONTACT_ID_SELF = "0"
    }
}
