/*
 * Wraps OplusViewSeamless so that seamless view animation calls never throw to callers: failures
 * are logged and replaced with a fallback. It also supplies the Bundle key strings for color,
 * radius and open state. It adapts the app's SeamlessAnimationObserver to the library callback
 * through a weak reference.
 */
package com.oplus.note.osdk.proxy

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import com.oplus.animation.OplusViewSeamless
import java.lang.ref.WeakReference

object OplusViewSeamlessProxy {
    private const val TAG = "OplusViewSeamlessProxy"

    fun finishCurrentAnimation() {
        runCatching {
            OplusViewSeamless.finishCurrentAnimation()
        }.onFailure {
            Log.e(TAG, "finishCurrentAnimation: RuntimeException ${it.message}")
        }
    }

    /**
     * The key is a constant inside runCatching, so the fallback given to getOrDefault is the same
     * as the normal result.
     */
    fun getBundleColorKey(): String = runCatching {
        "view_seamless_color"
    }.onFailure {
        Log.e(TAG, "getBundleColorKey: RuntimeException ${it.message}")
    }.getOrDefault("view_seamless_color")

    fun getBundleRadiusKey(): String = runCatching {
        "view_seamless_radius"
    }.onFailure {
        Log.e(TAG, "getBundleRadiusKey: RuntimeException ${it.message}")
    }.getOrDefault("view_seamless_radius")

    fun getViewSeamlessOpenKey(): String = runCatching {
        "view_seamless_open"
    }.onFailure {
        Log.e(TAG, "getViewSeamlessOpenKey: RuntimeException ${it.message}")
    }.getOrDefault("view_seamless_open")

    /**
     * Returns the library's result, or false when the library throws. A null observer passes a
     * null callback to the library.
     */
    fun setSeamlessView(
        view: View,
        context: Context,
        bundle: Bundle,
        seamlessAnimationCallback: SeamlessAnimationObserver?
    ): Boolean = try {
        Log.d(TAG, "setSeamlessView: ...")
        OplusViewSeamless.setSeamlessView(
            view,
            context,
            bundle,
            seamlessAnimationCallback?.let { SeamlessAnimationCallback(it) }
        )
    } catch (e: Throwable) {
        Log.e(TAG, "onInterceptTouchEvent RuntimeException ${e.message}")
        false
    }

    class SeamlessAnimationCallback(callback: SeamlessAnimationObserver) : OplusViewSeamless.AnimationCallback() {
        /**
         * The observer is held weakly so the library's callback does not keep it alive. Once it
         * has been collected, events are skipped without notice.
         */
        private val observerRef = WeakReference(callback)
        override fun animationProgress(progress: Float) {
            observerRef.get()?.animationProgress(progress)
        }

        override fun onAnimationEnd(isOpen: Boolean) {
            observerRef.get()?.onAnimationEnd(isOpen)
        }

        override fun onAnimationStart(isOpen: Boolean) {
            observerRef.get()?.onAnimationStart(isOpen)
        }


    }
}
