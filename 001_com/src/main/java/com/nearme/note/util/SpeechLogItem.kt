/*
 * Carries one speech log record tied to a summary id, with a required flag, creation time and
 * speech type, and optional contact, voice and picture fields.
 */
package com.nearme.note.util

import com.google.gson.annotations.SerializedName
import com.oplus.note.repo.note.entity.ExtraInfo

data class SpeechLogItem(
    val summaryId: String,
    val speechLogId: String,
    val contactNumber: String? = null,
    val contactName: String? = null,
    val entity: String? = null,
    val voiceId: String? = null,
    val voiceLrcId: String? = null,
    val flag: Int,
    val speechCreateTime: Long,
    val speechType: Int,
    val picId: String? = null,
    @SerializedName("speech_mark") val speechMark: String? = null,
    @SerializedName("combined_card") val combinedCard: String? = null,
    @SerializedName("extra_info") val extraInfo: ExtraInfo? = null
)
