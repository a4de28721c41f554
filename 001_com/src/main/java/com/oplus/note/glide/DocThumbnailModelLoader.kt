/*
 * A Glide ModelLoader that accepts every DocThumbEntity and pairs each one with a fresh
 * DocThumbnailFetcher for every load.
 */
package com.oplus.note.glide

import android.content.Context
import android.graphics.Bitmap

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey

class DocThumbnailModelLoader(
    private val context: Context
) : ModelLoader<DocThumbEntity, Bitmap> {
    override fun handles(model: DocThumbEntity): Boolean {
        return true
    }

    override fun buildLoadData(
        model: DocThumbEntity,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<Bitmap> {
        return ModelLoader.LoadData(
            ObjectKey(model),
            DocThumbnailFetcher(context, model, width, height),
        )
    }

}
