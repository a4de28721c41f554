/*
 * Turns a native render completion into a coroutine result: the suspended caller gets the target
 * bitmap when the native task succeeds, and null otherwise.
 */
package com.valberen.vfxsdk.doodleengine.stylus

import android.graphics.Bitmap

import com.valberen.vfxsdk.doodleengine.util.NativeTaskBridge
import com.valberen.vfxsdk.doodleengine.util.NativeTaskBridge.NativeResult
import com.valberen.vfxsdk.logger.AppLogger

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class RenderImageCallbackContext(
    private val cont: Continuation<Bitmap?>,
    private val bmp: Bitmap
) : NativeTaskBridge.CallbackContext() {
    override fun onComplete(result: NativeResult) {
        // Any result type other than ErrCode counts as a failure and is logged.
        val errCode = result as? NativeResult.ErrCode
        if (errCode == null) {
            AppLogger.PAINT.w(OplusStylusImplement.TAG, "renderImage data cast failed!")
            cont.resume(null)
            return
        }
        // A code of zero means success. Any other code resumes with null and logs the code.
        if (errCode.code != 0) {
            AppLogger.PAINT.w(OplusStylusImplement.TAG, "renderImage failed! errCode=${errCode.code}")
            cont.resume(null)
            return
        }
        cont.resume(bmp)
    }
}
