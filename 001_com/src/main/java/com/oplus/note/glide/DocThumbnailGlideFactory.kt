/*
 * A Glide factory that builds a new DocThumbnailModelLoader on each call, each one sharing the
 * context given here.
 */
package com.oplus.note.glide

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory

/**
 * Makes the document thumbnail loader that ApplicationGlideModel registers for DocThumbEntity
 * models.
 */
class DocThumbnailGlideFactory(private val context: Context) : ModelLoaderFactory<DocThumbEntity, Bitmap> {
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<DocThumbEntity, Bitmap> =
        DocThumbnailModelLoader(context)

    /**
     * Nothing to release, since the factory keeps only the context.
     */
    override fun teardown() {
    }
}
