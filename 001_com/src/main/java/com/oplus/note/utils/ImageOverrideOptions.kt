/*
 * Glide transformation that center-crops a card picture to targetWidth by targetHeight, sizes the
 * caller sets before loading, and ignores Glide's outWidth and outHeight.
 */
package com.oplus.note.utils

import android.graphics.Bitmap
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

class ImageOverrideOptions : BitmapTransformation() {
    private val cacheKey = "com.nearme.note.activity.list.CardPictureBitmapTransformation"
    private val cacheKeyBytes = cacheKey.toByteArray(Key.CHARSET)
    /**
     * Both default to 0 and are read only when transform runs; they play no part in equals,
     * hashCode or the disk cache key, which depend only on the type.
     */
    var targetWidth = 0
    var targetHeight = 0

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        return TransformationUtils.centerCrop(pool, toTransform, targetWidth, targetHeight)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(cacheKeyBytes)
    }

    override fun equals(other: Any?): Boolean {
        return other is ImageOverrideOptions
    }

    override fun hashCode(): Int {
        return cacheKey.hashCode()
    }
}
