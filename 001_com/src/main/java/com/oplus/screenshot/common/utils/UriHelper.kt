/*
 * Checks content URIs and loads bitmaps from them. Both callers first reject any URI whose scheme
 * is not content, then open it through the content resolver under a time limit, logging and
 * swallowing errors.
 */
package com.oplus.screenshot.common.utils

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.oplus.screenshot.debug.DebugLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

object UriHelper {

    @JvmStatic
    fun isContentUri(uri: Uri): Boolean {
        // The scheme comparison ignores case, and a null scheme gives false.
        return if (ContentResolver.SCHEME_CONTENT.equals(uri.scheme, ignoreCase = true)) {
            true
        } else {
            DebugLog.logDebugLazy("UriHelper") {
                "isContentUri: now only support content uri: $uri"
            }
            false
        }
    }

    @JvmStatic
    suspend fun checkBitmapUriAvailable(context: Context, uri: Uri?): Boolean {
        if (uri == null) return false
        if (!isContentUri(uri)) {
            DebugLog.logDebug("UriHelper", "getBitmapByUri: now only support content uri")
            return false
        }
        var result = false
        runCatching {
            // The open and check run under a 200 ms timeout. A timeout or error is caught by
            // runCatching and leaves result false.
            withTimeout(200) {
                context.contentResolver.openInputStream(uri)?.use {
                    // A stream that reports 0 bytes available, or a null stream, leaves the answer
                    // false.
                    result = it.available() > 0
                }
            }
        }.onFailure {
            DebugLog.logDebugLazy("UriHelper") {
                "checkBitmapUriAvailable: error=$it"
            }
        }
        DebugLog.logDebugLazy("UriHelper") {
            "checkBitmapUriAvailable: uri=$uri, result=$result"
        }
        return result
    }

    @JvmStatic
    fun getBitmapByUri(context: Context, uri: Uri): Bitmap? {
        if (!isContentUri(uri)) {
            DebugLog.logDebug("UriHelper", "getBitmapByUri: now only support content uri")
            return null
        }
        var result: Bitmap? = null
        runCatching {
            val countDownLatch = CountDownLatch(1)
            // Decoding runs on an IO coroutine, while the calling thread blocks on the latch until
            // the coroutine counts down.
            CoroutineScope(Dispatchers.IO)
                .launch {
                    result = runCatching {
                        context.contentResolver.openInputStream(uri)?.use {
                            // decodeStream gives null for data it cannot decode, and a null stream
                            // also leaves result null.
                            BitmapFactory.decodeStream(it)
                        }
                    }.onFailure {
                        DebugLog.logDebugLazy("UriHelper") {
                            "getBitmapByUri: error=$it"
                        }
                    }.getOrNull()
                    countDownLatch.countDown()
                }
            // The wait is capped at one second. After that the method returns whatever result
            // holds, which is null if decoding has not finished.
            countDownLatch.await(1, TimeUnit.SECONDS)
        }.onSuccess {
            DebugLog.logDebug("UriHelper", "getBitmapByUri: complete")
        }.onFailure {
            DebugLog.logDebugLazy("UriHelper") {
                "getBitmapByUri: error=$it"
            }
        }
        return result
    }
}
