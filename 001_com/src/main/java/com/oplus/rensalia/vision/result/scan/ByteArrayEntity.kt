/*
 * Wraps a raw image buffer with its pixel dimensions. Equality checks the array by identity, and
 * the hash uses the array contents. toString logs only the byte count, never the bytes.
 */
package com.oplus.rensalia.vision.result.scan

data class ByteArrayEntity @JvmOverloads constructor(
    val byteArray: ByteArray,
    val width: Int,
    val height: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ByteArrayEntity) return false
        // Arrays compare by reference here, so two entities holding equal bytes in separate arrays
        // are not equal. Equal entities share one array, so their content hashes still match.
        if (byteArray != other.byteArray) return false
        if (width != other.width) return false
        if (height != other.height) return false
        return true
    }

    override fun hashCode(): Int {
        var result = byteArray.contentHashCode()
        result = 31 * result + width
        result = 31 * result + height
        return result
    }

    override fun toString(): String = "Entity(size: ${byteArray.size}, width: $width, height: $height)"
}
