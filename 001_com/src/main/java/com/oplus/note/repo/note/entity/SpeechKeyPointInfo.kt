/*
 * Holds a speech note's abstract and to-do text, turned into JSON by toString and parsed back by
 * create.
 */
package com.oplus.note.repo.note.entity

import android.os.Parcelable
import android.text.TextUtils
import com.oplus.note.utils.GsonUtils
import kotlinx.parcelize.Parcelize
import kotlin.jvm.JvmStatic

@Parcelize
data class SpeechKeyPointInfo(
    var abstract: String? = "",
    var toDo: String? = "",
) : Parcelable {

    override fun toString(): String {
        return GsonUtils.toJsonString(this)
    }

    companion object {
        @JvmStatic
        fun create(appInfo: String?): SpeechKeyPointInfo {
            // Null or empty input skips parsing, and a null parse result also becomes an all-empty
            // instance, so callers always get an object.
            return if (TextUtils.isEmpty(appInfo)) {
                SpeechKeyPointInfo()
            } else {
                GsonUtils.fromJson(appInfo ?: "", SpeechKeyPointInfo::class.java)
                    ?: SpeechKeyPointInfo()
            }
        }
    }

}
