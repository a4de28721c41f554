/*
 * Runs text recognition on a bitmap through a shared OcrClient instance and turns its asynchronous
 * answer into a synchronous OcrCompatResult. Support is checked once at construction, so process
 * returns null without touching the client when it is unsupported; the client itself is created
 * lazily on first use. Each process call installs a new callback on the shared client, starts
 * recognition, then blocks on a latch until a result, an error or the timeout. shutdown
 * disconnects the client under its lock and releases its semaphore.
 */
package com.oplus.rensalia.vision.client

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.oplus.rensalia.core.utils.LogUtils2
import com.oplus.rensalia.vision.result.ocr.OCRItem
import com.oplus.rensalia.vision.result.ocr.OCRResult
import com.oplus.rensalia.vision.result.ocr.OcrCompatResult
import com.oplus.aiunit.vision.util.OcrCompatUtil
import com.oplus.ocrclient.OcrClient
import com.oplus.ocrservice.OcrResult
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmOverloads

class OcrServiceApi(context: Context) {
    private val ocrClient by lazy {
        OcrClient.InstanceHolder.instance.apply {
            init(context)
            // ORs 1 into the allowed engine types, except that -1 is replaced by exactly 1.
            allowedEngineTypes =
                if (allowedEngineTypes != -1) 1 or allowedEngineTypes else 1
        }
    }

    private val ocr1Supported = OcrCompatUtil.isOcr1Supported(context)

    fun checkSupported() = ocr1Supported

    @JvmOverloads
    fun process(
        bitmap: Bitmap,
        language: Int = 0,
        isFastScan: Boolean = true,
        timeout: Long = 10
    ): OcrCompatResult? {
        if (!ocr1Supported) {
            return null
        }
        var result: OcrResult? = null
        val countDownLatch = CountDownLatch(1)
        ocrClient.callback = object : OcrClient.OcrCallback {
            override fun onResult(ocrResult: OcrResult) {
                result = ocrResult
                countDownLatch.countDown()
            }

            override fun onError(code: Int, message: String) {
                LogUtils2.error(TAG, "onError $code, $message")
                countDownLatch.countDown()
            }
        }
        ocrClient.recognizeBitmap(bitmap, language, isFastScan)
        // The timeout is in seconds; if it expires or onError fired, result stays null and the
        // call returns null.
        countDownLatch.await(timeout, TimeUnit.SECONDS)
        return result?.let {
            val ocrResult = OCRResult().apply {
                angle = it.direction
                val regions = it.regions
                items = arrayOfNulls<OCRItem>(regions.size)
                for (i in regions.indices) {
                    items[i] = OCRItem()
                    items[i]?.text = regions[i].content
                    items[i]?.rect = regions[i].boundingBox.split(",").map {
                        it.toDouble()
                    }.toDoubleArray()
                }
            }
            OcrCompatResult(ocrResult, it.text)
        }
    }

    fun shutdown() {
        LogUtils2.info(TAG, "shutdown")
        // Reading ocrClient here creates and initializes it if process never ran.
        val client = ocrClient
        synchronized(client.lock) {
            Log.println(Log.DEBUG, "OcrClient", "shutdown")
            val connection = client.connection
            if (connection != null) {
                OcrClient.Connection.disconnect(connection)
            }
            client.releaseSemaphore()
        }
    }

    companion object {
        private const val TAG = "OcrServiceApi"
    }
}
