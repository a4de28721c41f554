/*
 * Pairs asynchronous completions with their callers. submit stores a callback under a fresh id,
 * and dispatch later removes the callback and hands it the result. The map and the counter are
 * concurrent types, so the two calls may come from different threads. A callback fires at most
 * once, and unknown or repeated ids are only logged.
 */
package com.valberen.vfxsdk.doodleengine.util

import com.valberen.vfxsdk.logger.AppLogger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

class NativeTaskBridge {

    companion object {
        const val TAG = "NativeTaskBridge"
    }

    abstract class CallbackContext {
        abstract fun onComplete(result: NativeResult)
    }

    sealed class NativeResult {
        class ErrCode(val code: Int) : NativeResult()
    }

    private val pending = ConcurrentHashMap<Long, CallbackContext>()
    private val idGen = AtomicLong(1)

    fun submit(ctx: CallbackContext): Long {
        val id = idGen.getAndIncrement()
        pending[id] = ctx
        return id
    }

    @Suppress("unused")
    fun dispatch(id: Long, result: NativeResult) {
        val ctx = pending.remove(id)
        if (ctx == null) {
            AppLogger.PAINT.w(TAG, "id not exist! id=$id")
        } else {
            ctx.onComplete(result)
        }
    }
}
