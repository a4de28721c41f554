/*
 * Glide bitmap transformation that scales a document thumbnail to a fixed size and bases its disk
 * cache key on the document's attachment.
 */
package com.nearme.note.activity.richlist

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.oplus.note.glide.DocThumbEntity
import java.security.MessageDigest
import kotlin.text.Charsets

class DocThumbTransformation(
    private val pictureWidth: Int,
    private val pictureHeight: Int,
    private val doc: DocThumbEntity,
) : BitmapTransformation() {

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int,
    ): Bitmap {
        // Ignores the pool and Glide's outWidth/outHeight; the result is always pictureWidth by
        // pictureHeight, with filtering on.
        return Bitmap.createScaledBitmap(toTransform, pictureWidth, pictureHeight, true)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key bytes are the UTF-8 text with doc.attachId and pictureWidth appended directly,
        // e.g. attachId a1 and width 200 give RichNoteListAdaptera1200.
        messageDigest.update(("RichNoteListAdapter" + doc.attachId + pictureWidth).toByteArray(Charsets.UTF_8))
    }
}
