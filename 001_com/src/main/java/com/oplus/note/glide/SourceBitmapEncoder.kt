/*
 * Writes Bitmap data to a Glide cache file. getFormat picks the compression format, and encode
 * compresses into a file stream, buffered through mArrayPool when one is given, and reports
 * success as a Boolean. ApplicationGlideModel registers it without a pool, so that registration
 * writes unbuffered.
 */
package com.oplus.note.glide

import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
import android.os.SystemClock
import android.util.Log

import androidx.annotation.Keep

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.BufferedOutputStream
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder
import com.bumptech.glide.util.LogTime
import com.bumptech.glide.util.Util
import com.oplus.note.logger.NoteLoggers.untitledLogger

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

@Keep
class SourceBitmapEncoder(private val mArrayPool: ArrayPool? = null) : com.bumptech.glide.load.Encoder<Bitmap> {
    companion object {
        private const val TAG = "BitmapEncoder"
    }

    /**
     * An explicit COMPRESSION_FORMAT option wins. Otherwise a bitmap with alpha becomes PNG, which
     * keeps transparency, and an opaque one becomes JPEG.
     */
    private fun getFormat(bitmap: Bitmap, options: Options): CompressFormat {
        val format = options.get(BitmapEncoder.COMPRESSION_FORMAT)
        return format ?: if (bitmap.hasAlpha()) CompressFormat.PNG else CompressFormat.JPEG
    }

    override fun encode(data: Bitmap, file: File, options: Options): Boolean {
        var result: Boolean

        val format = getFormat(data, options)
        untitledLogger.log(Log.DEBUG, TAG, String.format("encode: [%dx%d] %s", data.width, data.height, format))
        val start = SystemClock.elapsedRealtimeNanos()
        // Options.get falls back to the option's default when the option is unset, so the !!
        // relies on this Glide option having a non-null default.
        val quality = options.get(BitmapEncoder.COMPRESSION_QUALITY)!!
        var os: OutputStream? = null
        result = try {
            os = FileOutputStream(file)
            mArrayPool?.let {
                os = BufferedOutputStream(os!!, it)
            }

            data.compress(format, quality, os)
            // Closing inside the try flushes any buffered bytes, so a flush failure is caught as
            // IOException and yields false. The close in finally covers paths that threw before
            // this line.
            os!!.close()
            true
        } catch (e: IOException) {
            untitledLogger.errorWithThrowable(TAG, "encode: Failed to encode Bitmap", e)
            false
        } finally {
            try {
                os?.close()
            } catch (ignored: IOException) {
            }
        }


        // The size logged is Util.getBitmapByteSize, the bitmap's in-memory size, not the file
        // length; a 100x100 ARGB_8888 bitmap logs 40,000 bytes.
        untitledLogger.log(
            Log.DEBUG,
            TAG,
            "Compressed with type: " +
                    format +
                    " of size " +
                    Util.getBitmapByteSize(data) +
                    " in " +
                    LogTime.getElapsedMillis(start) +
                    ", options format: " +
                    options.get(BitmapEncoder.COMPRESSION_FORMAT) +
                    ", hasAlpha: " +
                    data.hasAlpha()
        )

        return result
    }

}
