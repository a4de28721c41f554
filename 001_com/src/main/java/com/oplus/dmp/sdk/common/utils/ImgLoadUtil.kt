package com.oplus.dmp.sdk.common.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import com.oplus.dmp.sdk.common.log.Logger
import java.io.FileNotFoundException

private const val TAG = "ImgLoadUtil"

/**
 * 图片加载
 */

/**
 * Load uri image by inSampleSize
 * @param context the context
 * @param uri the image uri
 * @param inSampleSize the inSampleSize to decode bitmap
 * @return the bitmap
 */
fun decodeUriToBitmap(
    context: Context,
    uri: Uri,
    inSampleSize: Int
): Bitmap? {
    val bitmap: Bitmap?
    try {
        // inSampleSize of 1 or less decodes at full size; 4 decodes at a quarter of each side. A
        // null stream from the resolver yields a null bitmap rather than an exception.
        bitmap = BitmapFactory.Options().run {
            this.inSampleSize = inSampleSize
            this.inJustDecodeBounds = false
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, this) }
        }
    } catch (exception: SecurityException) {
        // Only these two exceptions become a null result; any other decode failure propagates to
        // the caller.
        Logger.e(TAG, "no access to uri")
        return null
    } catch (exception: FileNotFoundException) {
        Logger.e(TAG, "not find file")
        return null
    }
    return bitmap
}

/**
 * Load uri image by width
 * @param context the context
 * @param uri the image uri
 * @param width the expected width
 * @param height the expected height
 * @return the bitmap
 */
fun decodeUriToBitmapByWidth(
    context: Context,
    uri: Uri,
    width: Int,
    height: Int
): Bitmap? {
    val bitmap: Bitmap?
    try {
        val options = BitmapFactory.Options()
        // First pass reads only outWidth/outHeight, allocating no pixels; the stream is then spent
        // and must be reopened.
        options.inJustDecodeBounds = true
        var inputStream = context.contentResolver.openInputStream(uri)
        if (inputStream != null) {
            BitmapFactory.decodeStream(inputStream, null, options)
        }
        inputStream?.close()
        val imageWidth = options.outWidth
        val imageHeight = options.outHeight
        var sampleSize = 1
        // Doubles until either side would drop below the target, so the result lands at about half
        // the target on that side. Example: 4000x3000 with target 1000x1000 stops at sampleSize 4.
        if (imageHeight > height || imageWidth > width) {
            while (imageHeight / sampleSize >= height
                && imageWidth / sampleSize >= width
            ) {
                sampleSize *= 2
            }
        }

        options.inSampleSize = sampleSize
        options.inJustDecodeBounds = false
        // A fresh stream is needed because the bounds pass consumed the first one.
        inputStream = context.contentResolver.openInputStream(uri)
        bitmap = inputStream?.use { BitmapFactory.decodeStream(it, null, options) }
    } catch (exception: SecurityException) {
        Logger.e(TAG, "no access to uri")
        return null
    } catch (exception: FileNotFoundException) {
        Logger.e(TAG, "not find file")
        return null
    }

    return bitmap
}

/**
 * 对图片进行裁剪：根据裁剪框的比例， 裁出最大可能的矩形
 * @param imgWidth the bitmap width
 * @param imgHeight the bitmap height
 * @param cropRect the rect to crop
 * @return the expect crop rect
 */
fun enlargeCropRect(
    imgWidth: Int,
    imgHeight: Int,
    cropRect: Rect?
): Rect {
    if (cropRect == null) {
        return calculateSquareCropRect(imgWidth, imgHeight)
    }
    val cWidth = cropRect.width()
    val cHeight = cropRect.height()
    var rWidth = imgWidth
    // Keeps the crop box's aspect ratio at full image width; falls back to full height when that
    // would overflow. A zero-width cropRect divides by zero here.
    var rHeight = imgWidth * cHeight / cWidth
    if (rHeight > imgHeight) {
        rHeight = imgHeight
        rWidth = cWidth * imgHeight / cHeight
    }

    // Centres the enlarged rect on the crop centre, then clamps so it stays inside the image.
    // Example: image 1000 wide, rWidth 600, centre 900 gives left 400.
    val rLeft = minOf(maxOf(0.0, (cropRect.centerX() - rWidth / 2).toDouble()), (imgWidth - rWidth).toDouble()).toInt()
    val rTop = minOf(maxOf(0.0, (cropRect.centerY() - rHeight / 2).toDouble()), (imgHeight - rHeight).toDouble()).toInt()

    return Rect(rLeft, rTop, rLeft + rWidth, rTop + rHeight)
}

/**
 * 居中裁出正方形（当图片为正方形时，全部用来裁图片）
 * @param imgWidth the bitmap width
 * @param imgHeight the bitmap height
 * @return the rect to crop
 */
private fun calculateSquareCropRect(
    imgWidth: Int,
    imgHeight: Int
): Rect {
    // Takes the largest centred square; odd differences put the extra pixel on the right or
    // bottom.
    if (imgHeight < imgWidth) {
        val gap = (imgWidth - imgHeight) / 2
        return Rect(gap, 0, gap + imgHeight, imgHeight)
    }
    if (imgHeight > imgWidth) {
        val gap = (imgHeight - imgWidth) / 2
        return Rect(0, gap, imgWidth, gap + imgWidth)
    }
    return Rect(0, 0, imgWidth, imgHeight)
}

/**
 * Resize img by scale and crop img
 * @param srcBitmap the bitmap
 * @param scale the scale, default 1.0
 * @param cropRect the rect to crop
 */
fun resizeAndCrop(
    srcBitmap: Bitmap,
    scale: Float = 1f,
    cropRect: Rect?
): Bitmap? {
    if (srcBitmap.isRecycled) {
        return null
    }
    val rect = enlargeCropRect(srcBitmap.width, srcBitmap.height, cropRect)

    val cw = rect.width()
    val ch = rect.height()
    // Crops the source without scaling; the source bitmap is left for the caller to manage.
    val clipImg = Bitmap.createBitmap(
        srcBitmap,
        rect.left, rect.top, cw, ch, null, false
    )

    // At scale 1 the cropped bitmap is returned directly, so only the scaled path recycles it.
    if (scale == 1f) {
        return clipImg
    }
    val target = clipImg.scaleBitmap(scale, true)
    if (clipImg !== srcBitmap && target !== clipImg) {
        clipImg.recycle()
    }
    return target
}

/**
 * Scale Bitmap
 */
fun Bitmap?.scaleBitmap(
    scale: Float,
    filter: Boolean
): Bitmap? {
    // Non-positive scales return the bitmap unchanged instead of creating a zero-sized one.
    if (this == null || scale <= 0f) {
        return this
    }
    // Sizes truncate toward zero, so a small scale on a small bitmap can yield 0 and make
    // createScaledBitmap throw.
    val newWidth = (width * scale).toInt()
    val newHeight = (height * scale).toInt()
    return Bitmap.createScaledBitmap(this, newWidth, newHeight, filter)
}
