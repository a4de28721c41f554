/*
 * Describes one detected code region. It holds an optional raw frame or bitmap, the region rect, a
 * numeric code format, and a detection score and blur score. It overrides equals, hashCode and
 * toString so that it can be compared and logged.
 */
package com.oplus.rensalia.vision.result.scan

import android.graphics.Bitmap
import android.graphics.Rect

data class DetectData @JvmOverloads constructor(
    var byteEntity: ByteArrayEntity? = null,
    var originBitmap: Bitmap? = null,
    var rect: Rect,
    var codeFormat: Int,
    var score: Float = 0.8f,
    var blurScore: Float = 30.0f
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DetectData) return false
        if (byteEntity != other.byteEntity) return false
        if (originBitmap != other.originBitmap) return false
        if (rect != other.rect) return false
        if (codeFormat != other.codeFormat) return false
        // Floats are compared with compareTo instead of ==, so equality follows Float ordering
        // rather than plain ==.
        if (score.compareTo(other.score) != 0) return false
        if (blurScore.compareTo(other.blurScore) != 0) return false
        return true
    }

    override fun hashCode(): Int {
        // A null byteEntity or originBitmap adds 0 here, through the nullable hashCode extension.
        var result = byteEntity.hashCode()
        result = 31 * result + originBitmap.hashCode()
        result = 31 * result + rect.hashCode()
        result = 31 * result + codeFormat
        result = 31 * result + score.hashCode()
        result = 31 * result + blurScore.hashCode()
        return result
    }

    /**
     * Only the bitmap's width and height are printed, or null for each when there is no bitmap.
     */
    override fun toString(): String = "DetectData(byte: $byteEntity, bitmap[${originBitmap?.width}, ${originBitmap?.height}], " +
            "codeFormat: $codeFormat, rect:$rect, score:$score, blurScore:$blurScore)"
}
