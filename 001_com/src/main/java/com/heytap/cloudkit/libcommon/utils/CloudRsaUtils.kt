/*
 * Routes LogSink error, info and warning calls to the default note logger, and separately holds a
 * process-wide RSA public key string that begins as a built-in default. The first call to
 * getRsaPublicKey reads the cross-process shared preferences and caches the result, and later
 * calls return that cached value. Both companion fields are public and volatile, so outside code
 * can reset keyLoaded to make the next call read storage again.
 */
package com.heytap.cloudkit.libcommon.utils

import android.text.TextUtils
import android.util.Log
import com.heytap.cloudkit.libcommon.log.CloudLog
import com.heytap.cloudkit.libcommon.provider.CloudAcrossProcSpMgr
import com.oplus.note.logger.NoteLoggers
import com.oplus.screenshot.debug.log.LogSink

class CloudRsaUtils : LogSink {

    override fun e(tag: String, msg: String, e: Throwable?) {
        NoteLoggers.defaultLogger.errorWithThrowable(tag, msg, e)
    }

    override fun i(tag: String, msg: String, e: Throwable?) {
        // 4 is the info log level
        NoteLoggers.defaultLogger.log(Log.INFO, tag, msg + "\n" + Log.getStackTraceString(e))
    }

    override fun w(tag: String, msg: String, e: Throwable?) {
        NoteLoggers.defaultLogger.warnWithThrowable(tag, msg, e)
    }

    companion object {
        private const val TAG = "Interceptor.CloudRsaUtils"

        @JvmField
        @Volatile
        var rsaPublicKey =
            "30819f300d06092a864886f70d010101050003818d00308189028181009a65130c66c81177a1f26f53baebba4f261c2b3c690833d537ae1bfcccc0402125cddb6da79b20130e4ad1292fed2ed68d5e1a84f92114cd1d4ec58da13bb0cefdaa49049f46c6e3f3ce586c1729f59704380aef6a6b6988fc7e1efe21a1faae0b0ca90b6aba829cbe092de15e17a6cf6704f28d66e6bc05384a3583d238a3b50203010001"

        @JvmField
        @Volatile
        var keyLoaded = false

        @JvmStatic
        @Synchronized
        fun getRsaPublicKey(): String {
            // Once loaded, the value is returned from memory without touching storage;
            // @Synchronized keeps two first callers from both reading it.
            if (keyLoaded) {
                CloudLog.info(
                    TAG,
                    "getNetRequestRsaPublicKey from memory:${Thread.currentThread()}"
                )
            } else {
                val publicKey = CloudAcrossProcSpMgr.getString("cloudkit_key_rsa_public_k")
                // A null or empty stored value keeps the built-in default key.
                if (!TextUtils.isEmpty(publicKey)) {
                    CloudLog.info(
                        TAG,
                        "refresh rsa public key:${Thread.currentThread()}"
                    )
                    rsaPublicKey = publicKey
                }
                // This flag is set even when nothing was stored, so a missing stored key is not
                // looked up again on later calls.
                keyLoaded = true

                CloudLog.info(
                    TAG,
                    "getNetRequestRsaPublicKey at last  ${Thread.currentThread()}"
                )
            }
            return rsaPublicKey
        }
    }
}
