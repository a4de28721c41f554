/*
 * Holds one log's timestamp and its three optional mark lists, which Gson stores under short keys.
 * Parcelize lets it be passed between components as a Parcelable, and Keep holds it through code
 * shrinking.
 */
package com.oplus.note.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.oplus.note.utils.GsonUtils

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize

data class ThirdLogMarks(

    @SerializedName("s")
    var timestamp: Long = 0L,
    @SerializedName("am")
    var aiMarkList: MutableList<ThirdLogAIMark>? = null,
    @SerializedName("mm")
    var manualMarkList: MutableList<ThirdLogManualMark>? = null,
    @SerializedName("im")
    var picMarkList: MutableList<ThirdLogPicMark>? = null,
) : Parcelable {

    /**
     * A null picture list counts as having no match.
     */
    fun hasPicMark(id: String): Boolean {
        return this.picMarkList?.any { it.id == id } ?: false
    }

    override fun toString(): String {
        return GsonUtils.toJsonString(this)
    }

    /**
     * Adds the three list sizes and counts a null list as zero; for example, 2 AI marks, a null
     * manual list and 1 picture mark give 3.
     */
    fun markSize(): Int {
        return (this.aiMarkList?.size ?: 0) + (this.manualMarkList?.size ?: 0) + (this.picMarkList?.size
            ?: 0)
    }
}
