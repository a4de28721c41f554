package com.valberen.vfxsdk.doodleengine.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ImageDecoder
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.LruCache
import androidx.core.graphics.createBitmap
import com.valberen.vfxsdk.doodleengine.span.Extra
import com.valberen.vfxsdk.doodleengine.span.OplusSpannedEditView
import com.valberen.vfxsdk.doodleengine.span.TextStaticLayoutModel
import com.valberen.vfxsdk.logger.AppLogger
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

object TextBitmapGenerator {

    private const val TAG = "TextBitmapGenerator"
    // Lazily initialized layout model shared by all bitmap generations.
    val textStaticLayoutModel by lazy {
        TextStaticLayoutModel()
    }

    // --- LRU Cache Implementation ---
    private val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()
    // Use 1/8th of the available memory for the cache.
    private val cacheSize = maxMemory / 8

    /**
     * The cache is keyed by Extra, so it relies on Extra's equals and hashCode to find a hit. The
     * size budget is in kilobytes to match sizeOf.
     */
    private val bitmapCache = object : LruCache<Extra, Bitmap>(cacheSize) {
        /**
         * Measure the number of kilobytes a single bitmap occupies.
         */
        override fun sizeOf(key: Extra, bitmap: Bitmap): Int {
            // A recycled bitmap counts as zero, so a stale entry does not use up the memory
            // budget.
            return if (bitmap.isRecycled) {
                0
            } else {
                bitmap.byteCount / 1024
            }
        }

        /**
         * Called when an entry is evicted, removed or replaced in the cache.
         */
        override fun entryRemoved(evicted: Boolean, key: Extra, oldValue: Bitmap, newValue: Bitmap?) {
            // The removed bitmap is not recycled here, since a caller may still hold it from an
            // earlier hit; it is freed by the garbage collector once no longer referenced.
        }
    }

    /**
     * Decodes an image into a software bitmap, whose pixels the engine can read.
     */
    fun loadBitmap(source: ImageDecoder.Source): Bitmap = ImageDecoder.decodeBitmap(source) { decoder, _, _ ->
        decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
    }

    /**
     * Clears the entire bitmap cache.
     */
    fun clearCache() {
        bitmapCache.evictAll()
        AppLogger.PAINT.i(TAG, "Bitmap cache has been cleared.")
    }

    suspend fun createTextBitmap(
        context: Context,
        extra: Extra,
        isForEditor: Boolean,
        lineMult: Float = 1.55f
    ): Result<Bitmap> {
        // The work runs on the Default dispatcher. The cache itself is synchronized, but two
        // misses for the same key can both build a bitmap, and the later put wins.
        return withContext(Dispatchers.Default) {

            // --- Cache Check Logic ---
            bitmapCache.get(extra)?.let { cachedBitmap ->
                // Check if the cached bitmap is still valid (not recycled).
                if (!cachedBitmap.isRecycled) {
                    AppLogger.PAINT.d(TAG, "createTextBitmap: Cache hit.")
                    return@withContext Result.success(cachedBitmap)
                }
            }
            // --- End Cache Check ---

            AppLogger.PAINT.d(TAG, "createTextBitmap: Cache miss. Generating new bitmap.")

            // Every failure, including OutOfMemoryError, is returned as a failed Result instead of
            // being thrown to the caller.
            runCatching {
                val text = extra.text
                val targetWidth = extra.width
                val targetHeight = extra.height
                val textSizePx = extra.textSize
                val textColor = extra.textColor

                require(targetWidth > 0 && targetHeight > 0) {
                    "Bitmap width and height must be positive."
                }

                val iTextEditView = OplusSpannedEditView(context)
                val horizontalPadding = iTextEditView.paddingLeft
                val verticalPadding = iTextEditView.paddingTop
                val endPadding = iTextEditView.paddingRight

                // Example: a width of 720 with 24 px padding on each side leaves 672 px for
                // layout. A result of zero or less is rejected.
                val textWidth = (targetWidth - horizontalPadding - endPadding).roundToInt()
                if (textWidth <= 0) {
                    throw IllegalArgumentException("Target width is too small after accounting for padding.")
                }

                // Each call sets its size and color on its own copy of the shared paint.
                val textPaint = TextPaint(textStaticLayoutModel.getTextPaintWrapper()).apply {
                    this.textSize = textSizePx
                    this.color = textColor
                }

                val staticLayout = StaticLayout.Builder.obtain(
                    text, 0, text.length, textPaint, textWidth
                )
                    .setLineSpacing(0f, lineMult)
                    .setIncludePad(true)
                    .setTextDirection(textStaticLayoutModel.getTextDirectionHeuristic())
                    .setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD)
                    .build()

                // The bitmap uses the full target size; text is inset by the left and top padding,
                // and any overflow below the bottom is clipped.
                val bitmap = createBitmap(targetWidth.toInt(), targetHeight.toInt())
                val canvas = Canvas(bitmap)
                canvas.drawColor(Color.TRANSPARENT)
                canvas.save()
                canvas.translate(horizontalPadding.toFloat(), verticalPadding.toFloat())
                staticLayout.draw(canvas)
                canvas.restore()

                bitmap
            }.onSuccess { bitmap ->
                // --- Cache Update Logic ---
                // Put the newly created bitmap into the cache.
                bitmapCache.put(extra, bitmap)
                // --- End Cache Update ---
            }.onFailure { exception ->
                when (exception) {
                    is OutOfMemoryError -> AppLogger.PAINT.e(TAG, "Failed to create bitmap due to OOM.", exception)
                    is IllegalArgumentException -> AppLogger.PAINT.e(TAG, "Failed to create bitmap due to invalid arguments.", exception)
                    is IOException -> AppLogger.PAINT.e(TAG, "An I/O error occurred during bitmap creation.", exception)
                    else -> AppLogger.PAINT.e(TAG, "An unexpected error occurred during bitmap creation.", exception)
                }
            }
        }
    }

    fun testExport(context: Context, result: Result<Bitmap>) {
        result.onSuccess { bitmap ->
            runCatching {
                // Every export overwrites the same file, and any failure is kept inside the
                // discarded runCatching result.
                val file = File(context.filesDir, "test.png")
                FileOutputStream(file).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                }
                AppLogger.PAINT.d(TAG, "Bitmap exported for testing to: ${file.absolutePath}")
                file
            }
        }
    }
}
