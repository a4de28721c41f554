/*
 * Routes panel status changes and user events to listener callbacks, either one default callback
 * or per-request callbacks kept in a concurrent map keyed by request id. Callers register a
 * callback under its request id before events for that id arrive, and unregister it afterwards.
 * Events for an unknown or removed id are dropped without error. Status delivery falls back to the
 * default callback only when no per-request callback is registered at all.
 */
package com.oplus.aipaint.open.config

import com.oplus.aipaint.open.AiPaintCallback
import com.oplus.aipaint.open.AppLogger2
import java.util.concurrent.ConcurrentHashMap

private const val TAG = "CallBackManager"

internal class CallBackManager {

    /**
     * A second registration with the same request id replaces the earlier callback.
     */
    val callbacks = ConcurrentHashMap<String, AiPaintCallback>()

    /**
     * While this is unset, default-routed events and statuses are logged and then dropped.
     */
    var defaultCallback: AiPaintCallback? = null

    fun registerListener(requestId: String, callback: AiPaintCallback) {
        callbacks[requestId] = callback
    }

    fun unRegisterListener(requestId: String) {
        callbacks.remove(requestId)
    }

    /** A user event of the panel goes to the default callback as a result. */
    fun onUserEvent(sceneName: String, event: String) {
        AppLogger2.info(TAG, "onUserEvent sceneName:$sceneName event:$event")
        defaultCallback?.onResult(sceneName, event)
    }

    /** A user event for one request goes to that request's callback as a result. */
    fun executeOnUserEventEx(requestId: String, sceneName: String, event: String) {
        AppLogger2.info(TAG, "executeOnUserEventEx sceneName:$sceneName event:$event")
        callbacks[requestId]?.onResult(sceneName, event)
    }

    fun onAiPaintPanelState(
        sceneName: String,
        status: Int,
        requestId: String?,
    ) {
        AppLogger2.info(
            TAG,
            "onAiPaintPanelState sceneName${sceneName} ${defaultCallback == null}"
        )
        defaultCallback?.onStatusChanged(sceneName, status)
    }

    //回调只是传递消息通俗触发回调者执行自己的任务
    fun executeOnAiPaintPanelState(
        requestId: String,
        sceneName: String,
        status: Int,
        msg: String?,
    ) {
        AppLogger2.info(
            TAG,
            "executeOnAiPaintPanelState sceneName:${sceneName} msg:${msg} ${callbacks.size}"
        )
        // Example: with callbacks {"r1"}, requestId "" sends the status to every registered
        // callback and "r1" sends it only to r1's. "r2" sends it to none, and the default callback
        // is not used either.
        if (callbacks.isEmpty()) {
            return defaultCallback?.onStatusChanged(sceneName, status) ?: Unit
        } else if (requestId.isEmpty()) {
            AppLogger2.info(
                TAG,
                "executeOnAiPaintPanelState all callback"
            )
            callbacks.forEach {
                // Each callback runs in its own runCatching, so one throwing listener is logged
                // and the rest still get the status.
                runCatching {
                    it.value.onStatusChanged(sceneName, status)
                }.onFailure { error ->
                    AppLogger2.error(
                        TAG,
                        "executeOnAiPaintPanelState sceneName:${sceneName} error:$error"
                    )
                }
            }
        } else {
            callbacks.forEach {
                runCatching {
                    if (requestId == it.key) {
                        AppLogger2.info(
                            TAG,
                            "executeOnAiPaintPanelState requestId${requestId} callback"
                        )
                        it.value.onStatusChanged(sceneName, status)
                    }
                }.onFailure { error ->
                    AppLogger2.error(
                        TAG,
                        "executeOnAiPaintPanelState sceneName:${sceneName} error:$error"
                    )
                }
            }
        }
    }
}
