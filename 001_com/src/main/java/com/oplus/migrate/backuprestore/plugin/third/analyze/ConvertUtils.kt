/*
 * Helpers for importing notes: mapping hex text colours to colour names, splitting long text
 * across note data objects, and saving images as PNG files under the app files directory in a
 * folder named by note id. handleText passes each full chunk to a caller callback, and
 * saveImagePng may finish writing its file on a background coroutine after it returns.
 */
package com.oplus.migrate.backuprestore.plugin.third.analyze

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import com.nearme.note.util.createFile
import com.nearme.note.util.filesDirAbsolutePath
import com.oplus.note.logger.NoteLoggers
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import java.util.UUID
import kotlin.math.ceil
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ConvertUtils {

    private const val TAG = "ConvertUtils"

    private const val MIME_TYPE_PNG = "image/png"
    private const val ARGB_8888_BIT = 4

    private const val COLOR_RED = "color_red"
    private const val COLOR_ORANGE = "color_orange"
    private const val COLOR_YELLOW = "color_yellow"
    private const val COLOR_GREEN = "color_green"
    private const val COLOR_BLUE = "color_blue"
    private const val COLOR_GRAY = "color_gray"

    private const val BITMAP_COMPRESS_QUALITY = 100

    private val COLOR_TYPE_MAP = mapOf(
        "FA2A2D" to COLOR_RED, "FF3636" to COLOR_RED,
        "FFCB30" to COLOR_ORANGE,
        "FFBF00" to COLOR_YELLOW, "F7EB00" to COLOR_YELLOW,
        "47CC47" to COLOR_GREEN, "2FEBD2" to COLOR_GREEN,
        "00AAEE" to COLOR_BLUE, "3396FF" to COLOR_BLUE, "3F56EA" to COLOR_BLUE, "1447FF" to COLOR_BLUE,
    )

    @JvmStatic
    fun convertTextColorToColorType(textColor: String?): String? {
        return if (textColor.isNullOrEmpty()) {
            null
        } else {
            COLOR_TYPE_MAP[textColor.removePrefix("#").uppercase(Locale.ROOT)]
        }
    }

    @JvmStatic
    fun handleText(text: String, noteData: NoteData, textItem: TextItem, handleData: (NoteData) -> Unit): NoteData {
        var mNoteData = noteData

        val limit = 30000

        val tag = text.length + mNoteData.size
        val part = tag / limit
        val remainder = tag % limit

        var startIndex = 0
        var endIndex = limit - mNoteData.size
        NoteLoggers.untitledLogger.log(Log.INFO, 
            TAG,
            "handleText start, ${mNoteData.name}, size=${mNoteData.size}, text length=${text.length}, part=$part"
        )
        for (i in 0 until part) {
            NoteLoggers.untitledLogger.log(Log.INFO, 
                TAG,
                "handleText, ${mNoteData.name}, size=${mNoteData.size}, i=$i, text remain=${text.length - endIndex}"
            )

            val tmpText = text.substring(startIndex, endIndex)
            mNoteData.addItem(textItem.copy(text = tmpText))

            // handleData has to take the filled object here, because the loop then replaces it and
            // only the last object is returned.
            handleData.invoke(mNoteData)

            mNoteData = mNoteData.new_()

            startIndex = endIndex
            endIndex = startIndex + limit
        }

        // A tail shorter than a full chunk stays in the returned object, so the caller can keep
        // filling it.
        if (startIndex < text.length) {
            val itemText = text.substring(startIndex)
            mNoteData.addItem(textItem.copy(text = itemText))
        }
        NoteLoggers.untitledLogger.log(Log.INFO, 
            TAG,
            "handleText end, ${mNoteData.name}, size=${mNoteData.size}, size=${remainder}"
        )

        return mNoteData
    }

    @JvmStatic
    fun saveImagePng(data: ByteArray, noteId: String): ImageItem? {
        val logger = NoteLoggers.untitledLogger

        try {
            val uuid = UUID.randomUUID().toString()
            val absolutePath =
                "${filesDirAbsolutePath()}${File.separator}${noteId}${File.separator}${uuid}_thumb.png"

            logger.info(TAG, "saveImagePng, noteId=$noteId, absolutePath=$absolutePath")

            val thumbFile = File(absolutePath).createFile() ?: run {
                return null
            }

            val options = BitmapFactory.Options()
            // A bounds-only decode reads width, height and MIME type without allocating pixels;
            // the size estimate assumes 4 bytes per pixel.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeByteArray(data, 0, data.size, options)
            val bitmapSize = options.outWidth * options.outHeight * ARGB_8888_BIT
            logger.info(TAG, "saveImagePng, outMimeType=${options.outMimeType}, imageSize=$bitmapSize")

            // PNGs within 104857600 bytes are written unchanged; other formats and larger images
            // are decoded and re-encoded as PNG.
            if (MIME_TYPE_PNG == options.outMimeType && bitmapSize <= 104857600) {
                thumbFile.writeBytes(data)
            } else {
                logger.info(
                    TAG,
                    "saveImagePng, $uuid width=${options.outWidth}, height=${options.outHeight}, imageSize=$bitmapSize"
                )

                // Downsample so the decoded bitmap stays within the size limit
                if (bitmapSize > 104857600) {
                    // Example: 8000x8000 gives 256000000 bytes; the ratio is about 2.44 and its
                    // square root about 1.56, so inSampleSize is 2, shrinking each side and
                    // cutting the pixel count by about four.
                    options.inSampleSize = ceil(
                        sqrt(bitmapSize.toDouble() / 104857600)
                    ).toInt()
                }
                options.inJustDecodeBounds = false
                val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size, options)

                val width = bitmap.width
                val height = bitmap.height
                val imageItem = ImageItem(
                    uuid,
                    width,
                    height,
                )
                logger.info(TAG, "saveImagePng, $uuid width=$width, height=$height, size=${bitmap.allocationByteCount}")
                // Compression runs on an IO coroutine, so the returned item can come before the
                // file is finished, and exceptions thrown here are not caught by the surrounding
                // try.
                GlobalScope.launch(Dispatchers.IO) {
                    FileOutputStream(thumbFile).use {
                        bitmap.compress(Bitmap.CompressFormat.PNG, BITMAP_COMPRESS_QUALITY, it)
                    }
                    bitmap.recycle()
                    logger.info(TAG, "saveImagePng, $uuid compress end")
                }
                return imageItem
            }

            return ImageItem(
                uuid,
                options.outWidth,
                options.outHeight,
            )
        } catch (e: Throwable) {
            logger.info(TAG, "saveImagePng, noteId=$noteId e:$e")
            return null
        }
    }
}
