/*
 * Parcelable holder, kept by @Keep, of a nullable paint type and size, with a toString that prints
 * both and internal constants for a feature version and two type values.
 */
package com.oplus.note.repo.note.entity

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class PaintTypeEntity(
    var type: String?,
    var size: Int?
) : Parcelable {

    override fun toString(): String {
        return "PaintTypeEntity(type=$type, size=$size)"
    }


    companion object {
        internal const val FEATURE_PAINT_VERSION_1 = "paint1"
        internal const val TYPE_IMG = "image"
        internal const val TYPE_TEXTBOX = "textbox"
    }


}
