/*
 * Writes drawing bitmaps to files, either one image on the calling thread or batches on a shared
 * IO coroutine scope whose result is posted back on the main thread. It also composites bitmaps (a
 * background fill, vertical stacking) and rewrites per-user data paths. The batch saves and
 * runInScope share one companion scope, which is created on first use and dropped by destroy; the
 * next call after destroy builds a new one. Every save goes through saveBitmapToFile, which picks
 * the encoder by image height, and save failures are returned as a FileCode rather than thrown.
 */
package com.valberen.vfxsdk.doodleengine.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.os.Environment
import android.os.Process
import androidx.annotation.WorkerThread
import com.valberen.vfxsdk.doodleengine.FileCode
import com.valberen.vfxsdk.doodleengine.base.SaveDrawingResult
import com.valberen.vfxsdk.logger.AppLogger
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PaintFileUtil {

    companion object {
        /**
         * Null until the first batch save or runInScope call, and null again after destroy.
         */
        private var scope: CoroutineScope? = null
        /**
         * Returns early when a scope exists, so repeated calls reuse it; SupervisorJob keeps one
         * failed child from cancelling its siblings.
         */
        private fun createScope() {
            if (scope != null) {
                return
            }
            scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        }

        /**
         * Height cutoff used by saveBitmapToFile: 7560 px or less is written as lossless WEBP,
         * anything taller as PNG.
         */
        const val REND_MAX_HEIGHT = 7560 // 渲染上限

        /**
         * Blocks the caller while encoding. A null bitmap gives Empty, a null or empty path gives
         * InvalidImagePath, and any exception gives Unknown.
         */
        @WorkerThread
        fun saveBitMap(bitmap: Bitmap?, filePath: String?, quality: Int = 80): FileCode {
            if (bitmap == null) {
                return FileCode.Empty
            }
            if (filePath.isNullOrEmpty()) {
                return FileCode.InvalidImagePath
            }
            AppLogger.PAINT.d("PaintFileUtil", "start save")
            var result = FileCode.Success
            try {
                saveBitmapToFile(bitmap, filePath, quality)
                AppLogger.PAINT.d("PaintFileUtil", "save end")
            } catch (e: Exception) {
                result = FileCode.Unknown
                AppLogger.PAINT.d("PaintFileUtil", "save error")
            }
            return result
        }

        /** 按矩形区域拆分保存 */
        fun saveBitMapList(
            bitmap: Bitmap,
            filePath: List<String>,
            rectfs: List<RectF>,
            callback: ((SaveDrawingResult) -> Unit)? = null
        ) {
            // An empty list or a count mismatch is reported at once on the caller's thread as
            // Empty, and nothing is launched.
            if (filePath.isEmpty() || rectfs.size != filePath.size) {
                callback?.invoke(SaveDrawingResult(filePath, FileCode.Empty))
                return
            }
            AppLogger.PAINT.d("PaintFileUtil", "saveBitMapList save")
            createScope()
            scope?.launch {
                var res = FileCode.Success
                try {
                    for (i in rectfs.indices) {
                        val rect = rectfs[i]
                        // Rect coordinates are truncated, so left 10.7 and width 99.9 become 10
                        // and 99; a region outside the source throws, which ends the loop and
                        // makes the whole batch Unknown, while files already written stay on disk.
                        val pict = Bitmap.createBitmap(
                            bitmap,
                            rect.left.toInt(),
                            rect.top.toInt(),
                            rect.width().toInt(),
                            rect.height().toInt()
                        )
                        saveBitmapToFile(pict, filePath[i])
                    }
                    AppLogger.PAINT.d("PaintFileUtil", "saveBitMapList end")
                } catch (e: Exception) {
                    res = FileCode.Unknown
                    AppLogger.PAINT.d("PaintFileUtil", "saveBitMapList error")
                }
                // The callback runs on the main thread whether the batch succeeded or failed.
                withContext(Dispatchers.Main) {
                    AppLogger.PAINT.d("PaintFileUtil", "saveBitMapList call")
                    callback?.invoke(SaveDrawingResult(filePath, res))
                }
            }
        }

        fun saveBitmapList(
            bitmapList: List<Bitmap>,
            filePath: List<String>,
            callback: ((SaveDrawingResult) -> Unit)? = null
        ) {
            // Same guard as saveBitMapList: counts must match and be non-zero before any work is
            // launched.
            if (bitmapList.isEmpty() || filePath.isEmpty() || bitmapList.size != filePath.size) {
                callback?.invoke(SaveDrawingResult(filePath, FileCode.Empty))
                return
            }
            AppLogger.PAINT.d("PaintFileUtil", "saveBitMapList save")
            createScope()
            scope?.launch {
                var res = FileCode.Success
                try {
                    for (i in bitmapList.indices) {
                        // Bitmaps and paths are paired by index; the first exception stops the
                        // remaining writes.
                        saveBitmapToFile(bitmapList[i], filePath[i])
                    }
                    AppLogger.PAINT.d("PaintFileUtil", "saveBitMapList end")
                } catch (e: Exception) {
                    res = FileCode.Unknown
                    AppLogger.PAINT.d("PaintFileUtil", "saveBitMapList error")
                }
                withContext(Dispatchers.Main) {
                    AppLogger.PAINT.d("PaintFileUtil", "saveBitMapList call")
                    callback?.invoke(SaveDrawingResult(filePath, res))
                }
            }
        }

        /**
         * The Long is cut to its low 32 bits as an ARGB color, so 0xFFFFFFFFL becomes -1, opaque
         * white. The result is null for null input or on any failure.
         */
        fun createBitmapWithBackground(originalBitmap: Bitmap?, background: Long): Bitmap? {
            if (originalBitmap == null) {
                return null
            }
            AppLogger.PAINT.d("PaintFileUtil", "start addBg")
            return try {
                val tmpBitmap = Bitmap.createBitmap(
                    originalBitmap.width,
                    originalBitmap.height,
                    Bitmap.Config.ARGB_8888
                )
                with(Canvas(tmpBitmap)) {
                    // draw background
                    drawColor(background.toInt())
                    // draw original bitmap on top of the background
                    drawBitmap(originalBitmap, 0F, 0F, null)
                }
                tmpBitmap
            } catch (e: Exception) {
                AppLogger.PAINT.d("PaintFileUtil", "addBg error: ${e.message}")
                null
            }
        }

        /**
         * Replaces a leading dataDir/user/<hash of the current user handle> prefix with
         * dataDir/data. With a data dir of /data and a hash of 0, /data/user/0/app/f becomes
         * /data/data/app/f. Other paths come back unchanged, and null or empty gives "".
         */
        fun parseUserData(path: String?): String {
            if (path.isNullOrEmpty()) {
                return ""
            }
            // Built only for the log line below.
            val result = "${File(Environment.getDataDirectory().absolutePath, "data").absolutePath}, " +
                    File(
                        File(Environment.getDataDirectory(), "user"),
                        Process.myUserHandle().hashCode().toString()
                    ).absolutePath
            AppLogger.PAINT.d("TAG", "result: $result")
            var relustPath = path
            if (path.startsWith(File(
                    File(Environment.getDataDirectory(), "user"),
                    Process.myUserHandle().hashCode().toString()
                ).absolutePath)) {
                val from = File(
                    File(Environment.getDataDirectory(), "user"),
                    Process.myUserHandle().hashCode().toString()
                ).absolutePath
                val replace = File(Environment.getDataDirectory().absolutePath, "data").absolutePath
                // The startsWith check ensures that the first occurrence being replaced is the
                // prefix itself.
                relustPath = path.replaceFirst(from, replace)
            }
            return relustPath
        }

        /**
         * Cancels in-flight batch saves, so their callbacks never fire.
         */
        fun destroy() {
            scope?.cancel()
            scope = null
            SingleSaveExecutor.shutdownNow()
        }

        /** 左对齐竖向拼接Bitmap */
        fun mergeBitmapsVerticallyLeft(bitmaps: List<Bitmap>): Bitmap {
            // Stacks the images top to bottom at x = 0 on a canvas as wide as the widest one. For
            // heights 100 and 200 and widths 50 and 80, the result is 80x300, with the second
            // image at y = 100.
            val totalHeight = bitmaps.sumOf { it.height }
            val maxWidth = bitmaps.maxOfOrNull { it.width } ?: 0

            val result = Bitmap.createBitmap(maxWidth, totalHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(result)

            var currentHeight = 0

            for (bitmap in bitmaps) {
                canvas.drawBitmap(bitmap, 0f, currentHeight.toFloat(), null)
                currentHeight += bitmap.height
                // Every input is recycled after drawing, so callers must not use the list
                // afterwards.
                bitmap.recycle()
            }

            return result
        }

        /**
         * Runs the block on the shared IO scope with no result or error handling here.
         */
        fun runInScope(block : () -> Unit) {
            createScope()
            scope?.launch {
                block.invoke()
            }
        }

        // 高度超过REND_MAX_HEIGHT的图片保存为PNG，否则保存为无损WEBP
        @Throws(IOException::class)
        private fun saveBitmapToFile(bitmap: Bitmap, filePath: String, quality: Int = 80) {
            val originFile = File(filePath)
            // Creates missing parent directories and the file; an existing file is truncated when
            // it is opened for writing.
            if (!originFile.exists()) {
                originFile.parentFile?.mkdirs()
                originFile.createNewFile()
            }
            // The 16 KB buffer batches the encoder's writes, and use closes the stream even if
            // compress throws.
            BufferedOutputStream(FileOutputStream(originFile), 16 * 1024)
                .use {
                    // A false return from compress is only logged, not turned into an error.
                    val result = if (bitmap.height <= REND_MAX_HEIGHT) {
                        bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, quality, it)
                    } else {
                        bitmap.compress(Bitmap.CompressFormat.PNG, quality, it)
                    }
                    AppLogger.PAINT.d("PaintFileUtil", "saveBitmapToFile: $result")
                }
        }
    }
}
