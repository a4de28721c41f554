/*
 * Passes each bitmap to y.b with the preset pictureWidth and pictureHeight. Equality, hashCode and
 * the disk cache key rest only on the fixed id string, so any two instances match whatever sizes
 * they hold.
 */
package com.nearme.note.activity.list

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.d
import com.bumptech.glide.load.resource.bitmap.e as BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.y
import java.nio.charset.Charset
import java.security.MessageDigest

class CardPictureBitmapTransformation : BitmapTransformation() {

    private val id = "com.nearme.note.activity.list.CardPictureBitmapTransformation"

    private val idBytes = id.toByteArray(Charset.forName("UTF-8"))

    var pictureWidth: Int = 0
    var pictureHeight: Int = 0

    /**
     * The requested outWidth and outHeight are ignored, and both size fields stay 0 until a caller
     * sets them.
     */
    override fun transform(pool: d, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        return y.b(pool, toTransform, pictureWidth, pictureHeight)
    }

    override fun equals(other: Any?): Boolean {
        return other is CardPictureBitmapTransformation
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(idBytes)
    }
}
