/*
 * Wraps a bitmap in an IRemoteBitmap binder stub so it can travel inside an Intent's extras as a
 * binder token. The sender calls putBitmapToIntent. That uses build, which validates the bitmap
 * under a lock on it, optionally converts it through a registered BitmapProvider, and recycles the
 * input if a different bitmap comes back. The receiver calls getBitmapFromIntent. It looks up the
 * binder, reads the bitmap through the interface, makes a mutable copy, and tells the sender's
 * side to recycle its bitmap once that copy is a distinct object.
 */
package com.oplus.screenshot.save.remote

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.SystemClock
import androidx.annotation.VisibleForTesting
import com.oplus.compat.api.BitmapProvider
import com.oplus.compat.core.Registry2
import com.oplus.screenshot.common.extend.BitmapHelper
import com.oplus.screenshot.common.utils.BitmapUtils
import com.oplus.screenshot.debug.DebugLog
import com.oplus.screenshot.dsl.Failure
import com.oplus.screenshot.dsl.Outcome
import com.oplus.screenshot.dsl.Success

class RemoteBitmap @VisibleForTesting constructor(private val originalBitmap: Bitmap) :
    IRemoteBitmap.Stub() {

    override fun getBitmap() = originalBitmap

    override fun isRecycled(): Boolean {
        return originalBitmap.isRecycled
    }

    override fun recycle() {
        DebugLog.logDebug(TAG, "recycle") { "recycle bitmap $originalBitmap" }
        BitmapUtils.recycle(originalBitmap)
    }

    companion object {
        private const val TAG = "RemoteBitmap"

        /**
         * Build RemoteBitmap instance
         * @param bitmap The original bitmap that can safely be modified.
         */
        @JvmStatic
        fun build(bitmap: Bitmap): RemoteBitmap? {
            // Locking on the bitmap stops two concurrent build calls on the same bitmap from both
            // converting it and recycling it.
            val ashmemBitmap: Bitmap? = synchronized(bitmap) {
                if (BitmapHelper.isBitmapValid(bitmap, false)) {
                    val t = SystemClock.uptimeMillis()
                    // If no provider is registered or loadBitmap returns null, the original bitmap
                    // is wrapped unchanged.
                    val provider = Registry2.getInvoker(BitmapProvider::class.java)
                        ?.invoke(bitmap) as BitmapProvider?
                    val converted = provider?.loadBitmap() ?: bitmap
                    // The previous bitmap was converted to ashmem bitmap, and need to recycle it.
                    if (converted != bitmap) {
                        BitmapUtils.recycle(bitmap)
                    }
                    val cost = SystemClock.uptimeMillis() - t
                    DebugLog.logDebug("BitmapExt", "createAshmemBitmap") { "createAshmemBitmap cost $cost ms" }
                    converted
                } else {
                    DebugLog.logError("BitmapExt", "createAshmemBitmap") { "invalid bitmap $bitmap" }
                    null
                }
            }
            // Null here only means the bitmap failed the validity check.
            return ashmemBitmap?.let { RemoteBitmap(it) }
        }

        private const val ERROR_TAG = "getBitmapFromIntent ERROR"

        @JvmStatic
        fun Intent.getBitmapFromIntent(key: String): Bitmap? {
            // Each lookup failure (no binder, dead binder, interface cast failed) logs and returns
            // null.
            val binder = extras?.getBinder(key)
            if (binder == null) {
                DebugLog.logError(TAG, ERROR_TAG) { "binder not found, key=$key" }
                return null
            }
            if (!binder.isBinderAlive) {
                DebugLog.logError(TAG, ERROR_TAG) { "binder is dead" }
                return null
            }
            val remoteBitmap = IRemoteBitmap.Stub.asInterface(binder)
            if (remoteBitmap == null) {
                DebugLog.logError(TAG, ERROR_TAG) { "asInterface failed, key=$key" }
                return null
            }

            val outcome: Outcome<Bitmap?> = try {
                val bitmap = remoteBitmap.bitmap
                // This return leaves the whole function, not only the try block, so an already
                // recycled remote bitmap yields null.
                if (remoteBitmap.isRecycled) {
                    return null
                }
                // The remote bitmap is recycled only when the copy is a different object;
                // recycling when copyMutableBitmap hands back the same bitmap would destroy the
                // result.
                Success(BitmapHelper.copyMutableBitmap(bitmap).also {
                    if (it != bitmap) {
                        remoteBitmap.recycle()
                    }
                })
            } catch (e: Throwable) {
                Failure(e)
            }
            // Any Throwable from the remote calls or the copy is captured as a Failure rather than
            // propagating to the caller.
            return outcome.fold { null }
        }

        /**
         * [key] Key to use when pushing the binder token.
         * @param bitmap The bitmap that can be recycled.
         */
        @JvmStatic
        fun Intent.putBitmapToIntent(key: String, bitmap: Bitmap): Boolean {
            // When build rejects the bitmap, the intent is left untouched and false is returned.
            val remoteBitmap = build(bitmap) ?: return false
            val bundle = Bundle()
            bundle.putBinder(key, remoteBitmap)
            putExtras(bundle)
            return true
        }

        /**
         * Unlike build, this skips validation, locking and provider conversion.
         */
        @JvmStatic
        fun wrap(bitmap: Bitmap): RemoteBitmap {
            return RemoteBitmap(bitmap)
        }

    }
}
