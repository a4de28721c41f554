/*
 * Holds a note's extra metadata as JSON. create parses the stored text with Gson and keeps the raw
 * text in source. Gson skips source because it is transient. toString and updateExtraInfo pass
 * that cached text to GsonUtils.mergeJsonWithObject along with an object, so their output starts
 * from the stored JSON rather than from the fields alone.
 */
package com.oplus.note.repo.note.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.TypeConverters
import com.google.gson.annotations.SerializedName
import com.oplus.note.utils.GsonUtils
import kotlin.jvm.JvmStatic
import kotlin.jvm.Transient
import kotlinx.android.parcel.Parcelize

@Parcelize
@TypeConverters(SpeechAudioInfoConverter::class)
data class ExtraInfo(
    @Transient
    private var source: String? = null,
    @SerializedName("app_info")
    val appInfo: SpeechAppInfo? = null,
    @SerializedName("audio_info")
    val audioInfo: SpeechAudioInfo? = null,
    @SerializedName("key_point_info")
    var keyPointInfo: SpeechKeyPointInfo? = null,
    @SerializedName("new_lrc")
    var newLrc: Boolean = false,
) : Parcelable {
    companion object {

        @JvmStatic
        fun create(extra: String?): ExtraInfo {
            // Blank text, the literal text "null", and text that Gson turns into no object all
            // give a default instance with no cached source.
            val info = if (extra.isNullOrEmpty() || extra == "null") {
                ExtraInfo()
            } else {
                // keep the original json so fields unknown to this class survive a later merge
                GsonUtils.fromJson(extra, ExtraInfo::class.java)?.also {
                    it.source = extra
                } ?: ExtraInfo()
            }
            return info
        }
    }

    override fun toString(): String {
        return GsonUtils.mergeJsonWithObject(source, this)
    }

    fun updateExtraInfo(updateExtra: ExtraInfo): ExtraInfo {
        // The merge starts from this instance's cached JSON, not from its current fields. create
        // then parses the result, so the returned copy caches the merged text.
        val extraInfo = GsonUtils.mergeJsonWithObject(source, updateExtra)

        return create(extraInfo)
    }
}
