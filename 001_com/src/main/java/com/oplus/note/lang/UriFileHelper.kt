/*
 * Reads content URIs through the ContentResolver to decode bitmaps, copy their bytes into a local
 * file, and measure their size. The scaled decode first reads only the image bounds, passes them
 * to calculateInSampleSize, then reopens the URI for the real decode. Each method opens and closes
 * its own descriptor or stream and keeps no shared state besides the log tag. Caught failures are
 * logged and turned into null, false or 0 rather than being rethrown.
 */
package com.oplus.note.lang

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.oplus.note.logger.NoteLoggers
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import kotlin.math.max

object UriFileHelper {

    private const val LOG_TAG = "UriFileHelper"

    /**
     * Returns a power-of-two sample factor that satisfies both an edge limit and a fixed pixel
     * cap, taking whichever is larger. Example: 4000x3000 with maxEdgePixels 1080 gives max(3.70,
     * 2.78) + 0.5 = 4.2, truncated to 4; the loop doubles 1 to 2 to 4. The image has 12,000,000
     * pixels, under the cap, so the result is 4.
     */
    @JvmStatic
    fun calculateInSampleSize(
        srcWidth: Int,
        srcHeight: Int,
        maxEdgePixels: Int
    ): Int {
        var inSampleSize = 1
        if (srcWidth > maxEdgePixels || srcHeight > maxEdgePixels) {
            // The +0.5 rounds to the nearest integer, so slight overruns round down. For example,
            // an edge of 1400 with a limit of 1080 gives 1.30 + 0.5 = 1.80, which truncates to 1,
            // and the image is left unsampled.
            val maxInSampleSize = (max(
                srcWidth.toFloat() / maxEdgePixels,
                srcHeight.toFloat() / maxEdgePixels
            ) + 0.5).toInt()
            if (maxInSampleSize > 1) {
                // smallest power of two not below the needed factor
                while (inSampleSize < maxInSampleSize) {
                    inSampleSize = inSampleSize shl 1
                }
            }
        }

        // The 16,000,000-pixel cap applies whatever maxEdgePixels is. For example, 8000x6000 is
        // 48,000,000 pixels, a ratio of 3, which doubles up to a safe factor of 4.
        val maxPixels = 16000000L
        val pixels = srcWidth.toLong() * srcHeight
        if (pixels > maxPixels) {
            val safeMaxInSampleSize = (pixels.toFloat() / maxPixels).toInt()
            var safeSampleSize = 1
            if (safeMaxInSampleSize > 1) {
                while (safeSampleSize < safeMaxInSampleSize) {
                    safeSampleSize = safeSampleSize shl 1
                }
            }
            inSampleSize = max(inSampleSize, safeSampleSize)
        }
        return inSampleSize
    }

    /**
     * Decodes the whole image at full resolution with no sampling. It returns null for a null uri,
     * a null descriptor, a failed decode or any of the caught exceptions.
     */
    @JvmStatic
    fun copyBitmapFromUri(context: Context, uri: Uri?): Bitmap? {
        if (uri == null) {
            NoteLoggers.untitledLogger.error(LOG_TAG, "copyBitmapFromUri uri null")
            return null
        }
        var pfd: ParcelFileDescriptor? = null
        try {
            pfd = context.contentResolver.openFileDescriptor(uri, "r")
            if (pfd != null) {
                return BitmapFactory.decodeFileDescriptor(pfd.fileDescriptor)
            }
        } catch (e: FileNotFoundException) {
            NoteLoggers.untitledLogger.error(LOG_TAG, "copy bitmap fail $e")
        } catch (e: IOException) {
            NoteLoggers.untitledLogger.error(LOG_TAG, "copy bitmap fail $e")
        } catch (e: SecurityException) {
            NoteLoggers.untitledLogger.error(LOG_TAG, "copy bitmap fail $e")
        } catch (e: IllegalStateException) {
            NoteLoggers.untitledLogger.error(LOG_TAG, "copy bitmap fail $e")
        } finally {
            // This close runs on every path, including after the successful return inside the try.
            // A failure to close is only logged.
            try {
                pfd?.close()
            } catch (t: Throwable) {
                NoteLoggers.untitledLogger.error(LOG_TAG, "copy bitmap fail " + t.message)
            }
        }
        return null
    }

    /**
     * Decodes in two passes so that the pixel decode already knows the sample factor. This method
     * also catches OutOfMemoryError, so an oversized decode yields null instead of ending the
     * process.
     */
    @JvmStatic
    fun copyBitmapFromUriScaled(context: Application, uri: Uri?, maxEdgePixels: Int): Bitmap? {
        if (uri == null) {
            NoteLoggers.untitledLogger.error(LOG_TAG, "copyBitmapFromUri uri null")
            return null
        }
        var pfd: ParcelFileDescriptor? = null
        try {
            pfd = context.contentResolver.openFileDescriptor(uri, "r")
            if (pfd != null) {
                val options = BitmapFactory.Options()
                // A bounds-only decode fills outWidth and outHeight without allocating pixel
                // memory. It returns no bitmap.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFileDescriptor(pfd.fileDescriptor, null, options)
                options.inSampleSize = calculateInSampleSize(
                    options.outWidth, options.outHeight, maxEdgePixels
                )
                // 释放掉原来用来decodeBounds的pfd
                pfd.close()

                // The bounds descriptor has already been closed, so a fresh descriptor is opened
                // for the pixel decode. If this returns null, the method falls through to return
                // null.
                pfd = context.contentResolver.openFileDescriptor(uri, "r")
                if (pfd != null) {
                    options.inJustDecodeBounds = false
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888
                    options.inScaled = true
                    options.inDither = false
                    val resultBitmap = BitmapFactory.decodeFileDescriptor(pfd.fileDescriptor, null, options)
                    if (resultBitmap != null) {
                        val originalWidth = options.outWidth
                        val originalHeight = options.outHeight
                        NoteLoggers.untitledLogger.log(
                            3,
                            LOG_TAG,
                            "copyBitmapFromUri: ${originalWidth}x${originalHeight} -> ${resultBitmap.width}x${resultBitmap.height}, sampleSize=${options.inSampleSize}"
                        )
                    }
                    return resultBitmap
                }
            }
        } catch (e: FileNotFoundException) {
            NoteLoggers.untitledLogger.error(LOG_TAG, "copy bitmap fail $e")
        } catch (e: IOException) {
            NoteLoggers.untitledLogger.error(LOG_TAG, "copy bitmap fail $e")
        } catch (e: SecurityException) {
            NoteLoggers.untitledLogger.error(LOG_TAG, "copy bitmap fail $e")
        } catch (e: IllegalStateException) {
            NoteLoggers.untitledLogger.error(LOG_TAG, "copy bitmap fail $e")
        } catch (e: OutOfMemoryError) {
            NoteLoggers.untitledLogger.error(LOG_TAG, "copy bitmap OutOfMemoryError $e")
        } finally {
            try {
                pfd?.close()
            } catch (t: Throwable) {
                NoteLoggers.untitledLogger.error(LOG_TAG, "copy bitmap fail " + t.message)
            }
        }
        return null
    }

    /**
     * The given File is the destination itself, opened for writing without append, so existing
     * content is replaced. Only its parent directories are created beforehand.
     */
    @JvmStatic
    fun copyUriToFile(context: Context, fileUri: Uri?, targetDirectory: File): Boolean {
        if (fileUri == null) {
            NoteLoggers.untitledLogger.error(LOG_TAG, "copyFileToAttachmentPath uri null")
            return false
        }

        val parentFile = targetDirectory.parentFile
        if (parentFile != null && !parentFile.exists()) {
            val parentCreated = parentFile.mkdirs()
            if (!parentCreated) {
                NoteLoggers.untitledLogger.error(
                    LOG_TAG,
                    "copyFileToAttachmentPath create parent failed"
                )
                return false
            }
        }

        var isCopySuccess = false
        try {
            context.contentResolver.openInputStream(fileUri)?.use { input ->
                FileOutputStream(targetDirectory, false).use { output ->
                    input.copyTo(output)
                    output.flush()
                }
                // Success requires a non-empty result, so an empty source counts as a failure. If
                // openInputStream returns null, this block is skipped and the method returns
                // false.
                isCopySuccess = targetDirectory.exists() && targetDirectory.length() > 0L
            }
        } catch (t: Throwable) {
            isCopySuccess = false
            NoteLoggers.untitledLogger.error(
                LOG_TAG,
                "copyFileToAttachmentPath fail " + t.message
            )
            // A partially written file is removed after a failure, so callers never see a
            // truncated copy. Errors from the delete itself are ignored.
            try {
                targetDirectory.delete()
            } catch (t: Throwable) {
                // Ignore
            }
        }
        return isCopySuccess
    }

    /**
     * Measures the content length through a FileChannel on the opened descriptor. It returns 0 for
     * a null uri or when a caught exception occurs.
     */
    @JvmStatic
    fun getUriFileSize(context: Context, uri: Uri?): Long {
        if (uri == null) {
            return 0L
        }
        var size = 0L
        var pfd: ParcelFileDescriptor? = null
        var channel: FileChannel? = null
        try {
            pfd = context.contentResolver.openFileDescriptor(uri, "r")
            channel = FileInputStream(pfd?.fileDescriptor).channel
            size = channel.size()
        } catch (e: FileNotFoundException) {
            NoteLoggers.untitledLogger.error(LOG_TAG, "copy bitmap fail $e")
        } catch (e: IOException) {
            NoteLoggers.untitledLogger.error(LOG_TAG, "copy bitmap fail $e")
        } catch (e: SecurityException) {
            NoteLoggers.untitledLogger.error(LOG_TAG, "copy bitmap fail $e")
        } catch (e: IllegalStateException) {
            NoteLoggers.untitledLogger.error(LOG_TAG, "copy bitmap fail $e")
        } finally {
            // The channel is closed before the descriptor it reads from.
            channel?.close()
            pfd?.close()
        }
        return size
    }

}
