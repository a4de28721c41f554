// Stand-in for the text-recognition SDK's com.oplus.supertext.ostatic.SuperTextStatic: hands a bitmap to the
// on-device OCR engine or to the scheduled cloud recognition. Neither the engine nor the server is on this host,
// so every request ends in its error callback, on the main thread as the SDK answers.
package com.oplus.supertext.ostatic

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.Log

class SuperTextStatic(context: Context) {
    private val appContext: Context = context.applicationContext

    interface OcrCallback {
        fun onResultCallback(proxy: com.oplus.supertext.core.data.OcrResultWrapper)

        fun onErrorCallback(errorCode: Int)
    }

    /** Recognition by the cloud service; no server answers here. */
    fun ocrScheduleBitmap(bitmap: Bitmap, callback: SuperTextStaticWrapper.SmartOcrScheduleCallBack) {
        Log.w(TAG, "no OCR server for ${appContext.packageName}")
        mainHandler.post { callback.onErrorCallback(ERROR_NO_ENGINE) }
    }

    companion object {
        private const val TAG = "SuperTextStatic"

        /** The code of a request that no engine took. */
        const val ERROR_NO_ENGINE = -1

        private val mainHandler = Handler(Looper.getMainLooper())

        /** Recognition by the on-device engine; the engine is not here. */
        @JvmStatic
        fun recognize(bitmap: Bitmap, callback: OcrCallback) {
            Log.w(TAG, "no OCR engine for a ${bitmap.width}x${bitmap.height} bitmap")
            mainHandler.post { callback.onErrorCallback(ERROR_NO_ENGINE) }
        }
    }
}
