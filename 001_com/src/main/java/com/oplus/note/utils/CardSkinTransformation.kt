/*
 * Glide bitmap transformation that rounds a card skin's corners by the radius given at
 * construction, passing the pool and bitmap to TransformationUtils.roundedCorners and ignoring the
 * requested output size.
 */
package com.oplus.note.utils

import android.graphics.Bitmap
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

class CardSkinTransformation(private val radius: Int) : BitmapTransformation() {
    private val cacheKey = "com.nearme.note.activity.list.CardSkinBitmapTransformation"
    private val cacheKeyBytes = cacheKey.toByteArray(Key.CHARSET)
    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        return TransformationUtils.roundedCorners(pool, toTransform, radius)
    }

    /**
     * The disk cache key is only the fixed class string, and equals and hashCode also depend only
     * on the type, so Glide's caches treat any two instances as interchangeable.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(cacheKeyBytes)
    }

    override fun equals(other: Any?): Boolean {
        return other is CardSkinTransformation
    }

    override fun hashCode(): Int {
        return cacheKey.hashCode()
    }
}
