// Stand-in for the text-recognition SDK's com.oplus.supertext.ostatic.SuperTextStatic: hands a bitmap to the
// on-device OCR engine or to the scheduled cloud recognition. Both are Debian's tesseract here (tesseract-ocr,
// English data): the bitmap goes to it as a picture, its words (TSV) come back as the result's text, one line of
// the picture a line; a picture with no words gives an empty result. The answer comes on the main thread, as the
// SDK answers; a recognizer that fails or is missing ends in the error callback.
package com.oplus.supertext.ostatic

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.oplus.supertext.core.data.OcrResultWrapper
import kotlin.concurrent.thread

class SuperTextStatic(context: Context) {
    private val appContext: Context = context.applicationContext

    interface OcrCallback {
        fun onResultCallback(proxy: OcrResultWrapper)

        fun onErrorCallback(errorCode: Int)
    }

    /** Recognition by the cloud service, which tesseract stands for. */
    fun ocrScheduleBitmap(bitmap: Bitmap, callback: SuperTextStaticWrapper.SmartOcrScheduleCallBack) {
        Log.d(TAG, "scheduled OCR for ${appContext.packageName}")
        recognize(bitmap, object : OcrCallback {
            override fun onResultCallback(proxy: OcrResultWrapper) = callback.onResultCallback(proxy)

            override fun onErrorCallback(errorCode: Int) = callback.onErrorCallback(errorCode)
        })
    }

    companion object {
        private const val TAG = "SuperTextStatic"

        /** The code of a request that no engine took. */
        const val ERROR_NO_ENGINE = -1

        private val mainHandler = Handler(Looper.getMainLooper())

        /** Recognition by the on-device engine, which tesseract stands for. */
        @JvmStatic
        fun recognize(bitmap: Bitmap, callback: OcrCallback) {
            Log.d(TAG, "OCR of a ${bitmap.width}x${bitmap.height} bitmap")
            val picture = toPpm(bitmap)
            thread(name = TAG) {
                val text = runCatching { tesseract(picture) }
                    .onFailure { Log.w(TAG, "tesseract failed", it) }.getOrNull()
                mainHandler.post {
                    if (text != null) callback.onResultCallback(OcrResultWrapper(text)) else callback.onErrorCallback(ERROR_NO_ENGINE)
                }
            }
        }

        /** The bitmap as a binary PPM picture (alpha left out). */
        private fun toPpm(bitmap: Bitmap): ByteArray {
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            val header = "P6\n${bitmap.width} ${bitmap.height}\n255\n".toByteArray()
            val out = header.copyOf(header.size + pixels.size * 3)
            pixels.forEachIndexed { i, p ->
                out[header.size + i * 3] = (p shr 16).toByte()
                out[header.size + i * 3 + 1] = (p shr 8).toByte()
                out[header.size + i * 3 + 2] = p.toByte()
            }
            return out
        }

        /** Runs tesseract on [picture] and joins its words (TSV level 5) by line. */
        private fun tesseract(picture: ByteArray): String {
            val process = ProcessBuilder("tesseract", "stdin", "stdout", "-l", "eng", "tsv")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start()
            process.outputStream.use { it.write(picture) }
            val rows = process.inputStream.bufferedReader().readLines()
            check(process.waitFor() == 0) { "tesseract exit ${process.exitValue()}" }
            return rows.drop(1).map { it.split('\t') }
                .filter { it.size == 12 && it[0] == "5" && it[11].isNotBlank() }
                .groupBy { it.subList(1, 5) }.values
                .joinToString("\n") { line -> line.joinToString(" ") { it[11].trim() } }
        }
    }
}
