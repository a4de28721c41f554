// Stand-in for the AI ask support library's bitmap helpers (com.oplus.support.dmp.aiask.utils): read an image's EXIF rotation, decode a uri scaled down to a target size, rotate a bitmap.
package com.oplus.support.dmp.aiask.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import androidx.exifinterface.media.ExifInterface

/** The rotation in degrees (0, 90, 180 or 270) that the EXIF orientation asks for. */
fun ExifInterface.getExifRotation(): Int {
    return when (getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
        ExifInterface.ORIENTATION_ROTATE_90, ExifInterface.ORIENTATION_TRANSPOSE -> 90
        ExifInterface.ORIENTATION_ROTATE_180, ExifInterface.ORIENTATION_FLIP_VERTICAL -> 180
        ExifInterface.ORIENTATION_ROTATE_270, ExifInterface.ORIENTATION_TRANSVERSE -> 270
        else -> 0
    }
}

/** The bitmap turned by [degrees]; the same bitmap when there is nothing to turn. */
fun Bitmap.rotateBitmap(degrees: Int): Bitmap {
    if (degrees % 360 == 0) {
        return this
    }
    val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}

/**
 * Decodes the image at [uri], sampled down by powers of two until it is no larger than [width] x
 * [height], and turned upright; null when the uri cannot be read or decoded.
 */
fun Context.loadBitmap(uri: Uri, width: Int, height: Int): Bitmap? {
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) } ?: return null
    if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
        return null
    }
    var sampleSize = 1
    while (bounds.outWidth / (sampleSize * 2) >= width && bounds.outHeight / (sampleSize * 2) >= height) {
        sampleSize *= 2
    }
    val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
    val rotation = contentResolver.openInputStream(uri)?.use { ExifInterface(it).getExifRotation() } ?: 0
    val bitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
    return bitmap?.rotateBitmap(rotation)
}
