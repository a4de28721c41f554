/*
 * Sizes images to fit within half of a render rectangle, and shrinks oversized image files. Each
 * calculateTargetSize overload reads or receives pixel dimensions and passes them to
 * calculateTargetSizeInner. That helper keeps images that already fit, enlarges tiny ones to a
 * resource-defined minimum, and otherwise scales them proportionally. compressImageIfRequired runs
 * on the IO dispatcher, re-encodes files above MAX_IMG_SIZE as JPEG in memory and overwrites the
 * original file. Failures are logged and reach callers as null or a failed Result.
 */
package com.valberen.vfxsdk.doodleengine.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.net.Uri
import android.util.Size

import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.logger.AppLogger

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 处理耗时的图片操作（如计算目标尺寸、压缩等）。
 * 压缩使用 Kotlin Coroutines 在后台线程执行。
 * 输入尺寸单位: px
 */
object ImageProcessor {

    /**
     * 6 MiB (6,291,456 bytes), compared against both the file length on disk and the size of the
     * encoded JPEG bytes.
     */
    const val MAX_IMG_SIZE = 6 * 1024 * 1024L

    /**
     * 内部计算目标尺寸的核心逻辑，不涉及任何文件IO。
     * @param origWidth 原始图片宽度 (px)
     * @param origHeight 原始图片高度 (px)
     * @param maxPxW 目标最大宽度 (px)
     * @param maxPxH 目标最大高度 (px)
     * @return 计算出的目标尺寸
     */
    private fun calculateTargetSizeInner(context: Context, origWidth: Float, origHeight: Float, maxPxW: Float, maxPxH: Float): Size {
        // Dimension resources are returned already converted to pixels, matching the px inputs.
        val imageMinSize = context.resources.getDimension(R.dimen.image_min_size)
        // 如果原图尺寸小于或等于目标最大尺寸，则无需缩放
        if (origWidth <= maxPxW && origHeight <= maxPxH) {
            return Size(origWidth.toInt(), origHeight.toInt())
        }
        // 原图太小时，将其放大到最小尺寸
        if (origHeight < imageMinSize && origWidth < imageMinSize) {
            var (newWidth, newHeight) = origWidth to origHeight
            // 根据原图宽高比决定如何放大
            if (origWidth >= origHeight) {
                // Example: 40x20 with a minimum of 100 gives width 100, scale 2.5, height 50.
                newWidth = imageMinSize
                val scale = newWidth / origWidth
                newHeight *= scale
            } else {
                newHeight = imageMinSize
                val scale = newHeight / origHeight
                newWidth *= scale
            }
            return Size(newWidth.toInt(), newHeight.toInt())
        }
        // 对于普通图片，按比例缩放到目标容器内
        val scale: Float = min(maxPxW / origWidth, maxPxH / origHeight)
        return Size((scale * origWidth).toInt(), (scale * origHeight).toInt())
    }

    /**
     * 计算图片在目标矩形（留出边距）内的最佳尺寸。
     * 此方法支持无限图片尺寸，因为它只读取图片头信息，不加载完整图片。
     * 此方法为同步方法，调用方应确保在非主线程中执行。
     *
     * @param filePath        图片的文件路径
     * @param rendRect        目标矩形 (px)，用于确定可用空间
     * @return 计算出的目标尺寸，如果文件不存在或无法解码尺寸，则返回 null。
     */
    fun calculateTargetSize(context: Context, filePath: String?, rendRect: RectF): Size? {
        if (filePath.isNullOrEmpty()) {
            AppLogger.PAINT.e("ImageProcessor", "calculateTargetSize: filePath is null or empty")
            return null
        }
        if (rendRect.isEmpty) {
            AppLogger.PAINT.e("ImageProcessor", "calculateTargetSize: rendRect is empty")
            return null
        }

        // 目标最大尺寸，留出边距
        val maxPxW = rendRect.width() / 2f
        val maxPxH = rendRect.height() / 2f

        // With bounds-only decoding, no pixels are allocated; a missing or undecodable file leaves
        // the out dimensions non-positive.
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(filePath, opts)
        val origWidth = opts.outWidth
        val origHeight = opts.outHeight

        // Non-positive dimensions are the only failure signal here, because decodeFile's return
        // value is ignored.
        return if (origWidth > 0 && origHeight > 0) {
            calculateTargetSizeInner(context, origWidth.toFloat(), origHeight.toFloat(), maxPxW, maxPxH)
        } else {
            null
        }
    }

    /**
     * 异步压缩图片。这是一个挂起函数，应在协程中调用。
     * 使用 withContext(Dispatchers.IO) 确保文件操作在后台线程执行。
     *
     * @param imagePath   图片的文件路径
     * @return 包含压缩后图片路径的 Result，失败时返回错误。
     */
    suspend fun compressImageIfRequired(context: Context, imagePath: String): Result<String> {
        return withContext(Dispatchers.IO) {
            runCatching {
                val file = File(imagePath)
                val time = System.currentTimeMillis()

                if (!file.exists() || !file.isFile) {
                    throw FileNotFoundException("Image file not found at path: $imagePath")
                }

                // Files at or under the limit are returned untouched, without being decoded.
                if (file.length() <= MAX_IMG_SIZE) {
                    return@runCatching imagePath
                }
                val bitmap = BitmapFactory.decodeFile(file.absolutePath)
                    ?: throw IllegalStateException("Failed to decode bitmap from path: $imagePath")

                // 使用BufferArray，避免频繁读写文件,Disk -> ByteArray -> Disk
                val baos = ByteArrayOutputStream()
                // Quality goes 100 then 50, after which it reaches 0 and the loop stops, so there
                // are at most two encodes and the output can still exceed MAX_IMG_SIZE.
                var quality = 100
                var compressTimes = 0
                do {
                    // Without the reset, each attempt would append to the previous bytes and
                    // inflate the measured size.
                    baos.reset()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos)
                    quality -= 50
                    compressTimes++
                } while (baos.size() > MAX_IMG_SIZE && quality > 0)

                // The pixels are no longer needed because the encoded bytes are already in the
                // buffer.
                bitmap.recycle()

                // 将压缩后的数据写回原文件
                FileOutputStream(file).use { fos ->
                    baos.writeTo(fos)
                }
                baos.close()
                AppLogger.PAINT.d("ImageProcessor", "compressImageIfRequired[$compressTimes]: compress spend = ${System.currentTimeMillis() - time}ms")
                // The same path is returned, but the file now holds JPEG data whatever its
                // original format was.
                imagePath
            }.onFailure { error ->
                // 在失败时记录日志。
                when (error) {
                    is FileNotFoundException, is IllegalStateException -> {
                        // onFailure only logs; the failed Result still carries the exception to
                        // the caller.
                        AppLogger.PAINT.e("ImageProcessor", "Image processing failed due to invalid input.", error)
                    }

                    is IOException -> {
                        AppLogger.PAINT.e("ImageProcessor", "Image processing failed due to a file I/O error.", error)
                    }

                    else -> {
                        AppLogger.PAINT.e("ImageProcessor", "An unexpected error occurred during image processing.", error)
                    }
                }
            }
        }
    }

    /**
     * 计算图片在目标矩形（留出边距）内的最佳尺寸。
     * 此方法支持无限图片尺寸，因为它流式读取图片数据，不加载完整图片。
     * 此方法为同步方法，调用方应确保在非主线程中执行。
     *
     * @param context     应用上下文
     * @param uri         图片的URI
     * @param rendRect    目标矩形 (px)，用于确定可用空间
     * @return 计算出的目标尺寸，如果URI无效或无法解码，则返回 null。
     */
    fun calculateTargetSize(context: Context, uri: Uri?, rendRect: RectF): Size? {
        if (uri == null) {
            AppLogger.PAINT.e("ImageProcessor", "calculateTargetSize: uri is null")
            return null
        }
        if (rendRect.isEmpty) {
            AppLogger.PAINT.e("ImageProcessor", "calculateTargetSize: rendRect is empty")
            return null
        }

        // Any Throwable, including the IllegalStateExceptions thrown below, is logged and turned
        // into null.
        return try {
            val maxPxW = rendRect.width() / 2f
            val maxPxH = rendRect.height() / 2f

            val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // 仅解码边界时 decodeStream 总是返回 null，因此只检查输入流是否打开成功
            val stream = context.contentResolver.openInputStream(uri)
                ?: throw IllegalStateException("Failed to open input stream for URI: $uri")
            // use closes the stream right after the header is read.
            stream.use { BitmapFactory.decodeStream(it, null, opts) }

            val origWidth = opts.outWidth
            val origHeight = opts.outHeight

            // Throwing here routes bad dimensions into the catch so the method returns null.
            if (origWidth <= 0 || origHeight <= 0) {
                throw IllegalStateException("Invalid image dimensions: ${opts.outWidth}x${opts.outHeight}")
            }

            calculateTargetSizeInner(context, origWidth.toFloat(), origHeight.toFloat(), maxPxW, maxPxH)
        } catch (securityException: Throwable) {
            AppLogger.PAINT.e("ImageProcessor", "Permission denied accessing URI: $uri", securityException)
            null
        }
    }

    /**
     * 根据已知的宽高计算图片在目标矩形（留出边距）内的最佳尺寸。
     * @param origWidth   图片原始宽度
     * @param origHeight  图片原始高度
     * @param rendRect    目标矩形 (px)，用于确定可用空间
     * @return 计算出的目标尺寸
     */
    fun calculateTargetSize(context: Context, origWidth: Float, origHeight: Float, rendRect: RectF): Size? =
        try {
            // There is no empty-rectangle check here; a zero-size rectangle gives zero limits, so
            // a positive image becomes 0x0 unless the minimum-size branch applies.
            val maxPxW = rendRect.width() / 2
            val maxPxH = rendRect.height() / 2
            calculateTargetSizeInner(context, origWidth, origHeight, maxPxW, maxPxH)
        } catch (error: Throwable) {
            // This catch mainly covers the dimension resource lookup failing inside
            // calculateTargetSizeInner.
            AppLogger.PAINT.e("ImageProcessor", "calculateTargetSize error:${error.message}", error)
            null
        }
}
