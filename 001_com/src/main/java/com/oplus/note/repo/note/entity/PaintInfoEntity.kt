/*
 * Carries a drawing's text, paint types, background, canvas size and top cut as a Parcelable value
 * that can move between Android components, with equality and hashing over all six fields and a
 * string form that hides the text.
 */
package com.oplus.note.repo.note.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class PaintInfoEntity(
    var textPaint: String? = null,
    var paintType: List<PaintTypeEntity>? = null,
    var backgroundType: String? = null,
    var canvasWidth: Float? = null,
    var canvasHeight: Float? = null,
    var cutTop: Float? = null
) : Parcelable {
    /**
     * Compares every field in order, so two instances with the same values but different
     * identities are equal; paintType lists are compared by their elements.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaintInfoEntity) return false

        if (textPaint != other.textPaint) return false
        if (paintType != other.paintType) return false
        if (backgroundType != other.backgroundType) return false
        if (canvasWidth != other.canvasWidth) return false
        if (canvasHeight != other.canvasHeight) return false
        if (cutTop != other.cutTop) return false

        return true
    }

    /**
     * Folds each field with the multiplier 31, counting a null field as 0, so an instance with all
     * fields null hashes to 0.
     */
    override fun hashCode(): Int {
        var result = textPaint?.hashCode() ?: 0
        result = 31 * result + (paintType?.hashCode() ?: 0)
        result = 31 * result + (backgroundType?.hashCode() ?: 0)
        result = 31 * result + (canvasWidth?.hashCode() ?: 0)
        result = 31 * result + (canvasHeight?.hashCode() ?: 0)
        result = 31 * result + (cutTop?.hashCode() ?: 0)
        return result
    }

    /**
     * A textPaint of "abc" prints as [3 chars], while null or empty text prints as null.
     */
    override fun toString(): String {
        // Only the length of the text is logged, never its content
        val textContent = if (textPaint.isNullOrEmpty()) "null" else "[${textPaint?.length} chars]"
        // The canvas width, height and cutTop are left out of this string.
        return "PaintInfoEntity(textPaint=$textContent, paintType=$paintType, backgroundType=$backgroundType)"
    }
}
