/*
 * Passes each bitmap to y.g with the roundRadius fixed at construction. Equality, hashCode and the
 * disk cache key rest only on the fixed id string, so instances built with different radii compare
 * equal and share one cache key.
 */
package com.nearme.note.activity.list

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.d
import com.bumptech.glide.load.resource.bitmap.e as BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.y
import java.nio.charset.Charset
import java.security.MessageDigest

class CardSkinBitmapTransformation(private val roundRadius : Int) : BitmapTransformation() {

    private val id = "com.nearme.note.activity.list.CardSkinBitmapTransformation"
    private val idBytes = id.toByteArray(Charset.forName("UTF-8"))

    /**
     * The requested outWidth and outHeight are not used.
     */
    override fun transform(pool: d, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        return y.g(pool, toTransform, roundRadius)
    }

    override fun equals(other: Any?): Boolean {
        return other is CardSkinBitmapTransformation
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(idBytes)
    }
}
