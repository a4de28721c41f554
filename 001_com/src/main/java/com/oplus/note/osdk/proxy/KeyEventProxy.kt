/*
 * Wraps the platform key event manager behind static calls that return a Boolean, logging and
 * returning false whenever the wrapped call throws. handleMap links each caller's handle to the
 * platform observer it stands for. Unregistering takes the handle's entry out of the map and
 * passes that observer to the platform. The entry is removed before the platform unregister call
 * runs, so it is gone even if that call then fails.
 */
package com.oplus.note.osdk.proxy

import android.content.Context
import android.os.OplusKeyEventManager
import android.util.Log
import com.oplus.forcealertcomponent.ScreenTopWindow.KeyEventHandle

/**
 * OplusKeyEventManager 代理类，用于监听按键事件。
 */
object KeyEventProxy {
    @JvmField
    val handleMap =
        linkedMapOf<KeyEventHandle, OplusKeyEventManager.OnKeyEventObserver>()

    /**
     * Removes the handle's entry and returns its observer, or null when the handle has no entry.
     */
    private fun takeObserver(
        observer: KeyEventHandle
    ) = handleMap.remove(observer)

    @JvmStatic
    fun registerKeyEventObserver(
        context: Context,
        observer: KeyEventHandle,
    ): Boolean {
        return runCatching<Boolean> {
            OplusKeyEventManager.getInstance()
            // Registration always fails here, so the default false is returned.
            throw NullPointerException()
        }.onFailure { e ->
            Log.e(
                "OplusKeyEventManagerProxy",
                "registerKeyEventObserver error.",
            )
        }.getOrDefault(false)
    }

    @JvmStatic
    fun unregisterKeyEventObserver(
        context: Context,
        observer: KeyEventHandle,
    ): Boolean {
        return runCatching {
            OplusKeyEventManager.getInstance()
                .unregisterKeyEventObserver(context, takeObserver(observer))
        }.onFailure { e ->
            Log.e(
                "OplusKeyEventManagerProxy",
                "unregisterKeyEventObserver error.",
            )
        }.getOrDefault(false)
    }
}
