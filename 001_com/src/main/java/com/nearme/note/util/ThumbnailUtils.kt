package com.nearme.note.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface

/**
 * Decoding, scaling and rotating pictures for thumbnails.
 */
object ThumbnailUtils {
    private const val MINI_KIND = 1
    private const val MINI_MAX_SIDE = 512
    private const val MICRO_MAX_SIDE = 96

    /** The picture at the path, or null when it cannot be decoded or memory runs out. */
    @JvmStatic
    fun decodeFile(path: String?): Bitmap? {
        if (path.isNullOrEmpty()) return null
        return try {
            BitmapFactory.decodeFile(path)
        } catch (e: OutOfMemoryError) {
            null
        }
    }

    /**
     * The picture decoded at a reduced size: its longer side at most 512 pixels for the mini kind
     * (1) and 96 for any other kind.
     */
    @JvmStatic
    fun createImageThumbnail(filePath: String?, kind: Int): Bitmap? {
        if (filePath.isNullOrEmpty()) return null
        val maxSide = if (kind == MINI_KIND) MINI_MAX_SIDE else MICRO_MAX_SIDE
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(filePath, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sampleSize = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= maxSide) {
            sampleSize *= 2
        }
        return try {
            BitmapFactory.decodeFile(filePath, BitmapFactory.Options().apply { inSampleSize = sampleSize })
        } catch (e: OutOfMemoryError) {
            null
        }
    }

    /** The rotation the picture's EXIF orientation asks for: 0, 90, 180 or 270 degrees. */
    @JvmStatic
    fun readPictureDegree(path: String?): Int {
        if (path.isNullOrEmpty()) return 0
        return runCatching {
            when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        }.getOrDefault(0)
    }

    /** The bitmap scaled and then rotated by degree; the same bitmap when nothing changes. */
    @JvmStatic
    fun getScaledBitmap4(bitmap: Bitmap, scaleX: Float, scaleY: Float, degree: Int): Bitmap {
        if (scaleX == 1f && scaleY == 1f && degree % 360 == 0) return bitmap
        val matrix = Matrix().apply {
            postScale(scaleX, scaleY)
            postRotate(degree.toFloat())
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
