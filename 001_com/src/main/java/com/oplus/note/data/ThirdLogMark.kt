/*
 * Marks an entry by a random UUID, a timestamp and an optional nick, written to JSON under the
 * short keys id, t and a, and passed between components as a Parcelable.
 */
package com.oplus.note.data

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.oplus.note.utils.GsonUtils

import java.util.UUID

import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
open class ThirdLogMark(
    @SerializedName("id")
    open var uuid: String = UUID.randomUUID().toString(),
    @SerializedName("t")
    var timestamp: Long = 0L,
    @SerializedName("a")
    var nick: String? = null,
    @Transient
    var relativelyTimestamp: Long = 0L,
    @Transient
    var showTime: String = ""
) : Parcelable {
    override fun equals(other: Any?): Boolean {
        return if (other is ThirdLogMark) {
            other.uuid == uuid
        } else {
            false
        }
    }

    override fun toString(): String {
        return GsonUtils.toJsonString(this)
    }
}
