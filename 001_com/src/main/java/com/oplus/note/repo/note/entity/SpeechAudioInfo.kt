/*
 * Describes a speech audio file by absolute path, media id and md5, and is kept as JSON text that
 * toString writes and create parses.
 */
package com.oplus.note.repo.note.entity

import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.oplus.note.utils.GsonUtils
import kotlinx.parcelize.Parcelize
import kotlin.jvm.JvmStatic

@Parcelize
data class SpeechAudioInfo(
    @SerializedName("absolute_path")var absolutePath:String? = "",
    var mediaId:String? = "",
    var md5:String? = ""
) : Parcelable {
    /**
     * SpeechAudioInfoConverter stores this JSON text in the database column.
     */
    override fun toString(): String {
        return GsonUtils.toJsonString(this)
    }

    companion object{
        @JvmStatic
        fun create(audioInfo:String?): SpeechAudioInfo {
            // Null or empty input skips parsing, and a failed or null parse gives an all-empty
            // instance instead of null.
            return if (TextUtils.isEmpty(audioInfo)) SpeechAudioInfo()
            else GsonUtils.fromJson(audioInfo?: "", SpeechAudioInfo::class.java) ?: SpeechAudioInfo()
        }
    }
}
