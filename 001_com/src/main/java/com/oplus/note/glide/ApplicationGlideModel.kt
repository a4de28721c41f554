/*
 * Configures the app-wide Glide instance. registerComponents sends DocThumbEntity models to
 * Bitmaps through DocThumbnailGlideFactory and puts SourceBitmapEncoder ahead of other Bitmap
 * encoders. applyOptions sets the connectivity monitor factory, a memory cache and default decode
 * formats for every request.
 */
package com.oplus.note.glide

import android.content.Context
import android.graphics.Bitmap
import android.util.Log

import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.resource.bitmap.Downsampler
import com.bumptech.glide.load.resource.gif.GifOptions
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.util.Preconditions
import com.oplus.note.logger.NoteLoggers.untitledLogger

class ApplicationGlideModel : AppGlideModule() {

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        untitledLogger.log(Log.DEBUG, "ApplicationGlideModel", "registerComponents $glide")
        registry.append(DocThumbEntity::class.java, Bitmap::class.java, DocThumbnailGlideFactory(context))

        // prepend puts this encoder before any Bitmap data encoder that is already registered, so
        // Glide tries it first when it writes Bitmap source data to its disk cache.
        registry.prepend(Bitmap::class.java, SourceBitmapEncoder())
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        builder.setConnectivityMonitorFactory(NoteRequestManagerFactory())
        // The size is in bytes: 30 * 1024 * 1024 = 31,457,280.
        builder.setMemoryCache(LruResourceCache(30 * 1024 * 1024L))

        val requestOptions = RequestOptions()
        val byteCode = DecodeFormat.PREFER_ARGB_8888
        Preconditions.checkNotNull(byteCode)

        // Every request inherits ARGB_8888 for both still and GIF decoding unless it overrides
        // these options.
        val defaultOptions = requestOptions
            .set(Downsampler.DECODE_FORMAT, byteCode)
            .set(GifOptions.DECODE_FORMAT, byteCode)
        builder.setDefaultRequestOptions(defaultOptions)
    }

}
