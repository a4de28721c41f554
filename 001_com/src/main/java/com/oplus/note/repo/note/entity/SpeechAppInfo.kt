/*
 * Holds a speech record's app type, name and package, turned into JSON by toString and rebuilt
 * from JSON by create, both through GsonUtils.
 */
package com.oplus.note.repo.note.entity

import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.oplus.note.utils.GsonUtils
import kotlinx.parcelize.Parcelize
import kotlin.jvm.JvmStatic

@Parcelize
data class SpeechAppInfo(
    var type: String? = "",
    var name: String? = "",
    @SerializedName("package")
    var pkg: String? = ""
) : Parcelable {

    override fun toString(): String{
        return GsonUtils.toJsonString(this)
    }

    companion object{
        @JvmStatic
        fun create(appInfo:String?): SpeechAppInfo {
            // Null or empty text skips parsing, and a null parse result also falls back to an
            // all-empty instance, so create never returns null.
            return if (TextUtils.isEmpty(appInfo)) SpeechAppInfo()
            else GsonUtils.fromJson(appInfo?: "", SpeechAppInfo::class.java) ?: SpeechAppInfo()
        }
    }
}
