/*
 * Bundles two integer location arrays with a show type and a flag for whether the content can go
 * into paint, as one value object.
 */
package com.nearme.note.activity.richedit.webview

data class ScreenShotTempInfo(
    val topLocation: IntArray,
    val bottomLocation: IntArray,
    val showType: Int,
    val isCanPutInPaint: Boolean
) {
    // The location arrays are compared, hashed and printed by content.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null or a subclass instance yields false, because null?.javaClass is null and
        // subclasses have a different class object.
        if (javaClass != other?.javaClass) return false

        other as ScreenShotTempInfo

        // The cheap scalar fields are checked first, so the array scans only run when they already
        // match.
        if (showType != other.showType) return false
        if (isCanPutInPaint != other.isCanPutInPaint) return false
        if (!topLocation.contentEquals(other.topLocation)) return false
        if (!bottomLocation.contentEquals(other.bottomLocation)) return false

        return true
    }

    override fun hashCode(): Int {
        // Fields are folded with multiplier 31, in the same order equals checks them, so equal
        // instances always give equal hashes.
        var result = showType
        result = 31 * result + isCanPutInPaint.hashCode()
        result = 31 * result + topLocation.contentHashCode()
        result = 31 * result + bottomLocation.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "ScreenShotTempInfo(topLocation=${topLocation.contentToString()}, " +
            "bottomLocation=${bottomLocation.contentToString()}, showType=$showType, " +
            "isCanPutInPaint=$isCanPutInPaint)"
    }
}
