/*
 * Lets a caller restrict where a view's window accepts touches by keeping at most one
 * compute-internal-insets listener on the view's tree observer. updateTouchRegion first drops any
 * earlier listener through clear, then installs a new one. On every insets pass, that listener has
 * the caller's block fill a fresh Region and copies it into the touchable region. Errors while
 * installing are logged, not thrown.
 */
package com.valberen.vfxsdk.doodleengine.util

import android.graphics.Region
import android.view.View
import androidx.annotation.Keep
import com.oplus.wrapper.view.ViewTreeObserver
import com.oplus.wrapper.view.ViewTreeObserver.InternalInsetsInfo
import com.oplus.wrapper.view.ViewTreeObserver.OnComputeInternalInsetsListener
import com.valberen.vfxsdk.logger.AppLogger

private const val TAG: String = "ViewTreeObserverExt"

@Keep
class ViewTreeObserverExt(val view: View) {

    @Keep
    private var listener: OnComputeInternalInsetsListener? = null

    @Keep
    fun clear() {
        listener?.let {
            ViewTreeObserver(view.viewTreeObserver).removeOnComputeInternalInsetsListener(it)
            listener = null
        }
    }

    @Keep
    fun updateTouchRegion(block: (view: View, touchTableRegion: Region) -> Unit) {
        runCatching {
            clear()
            listener = object : OnComputeInternalInsetsListener {
                @Keep
                override fun onComputeInternalInsets(inoutInfo: InternalInsetsInfo?) {

                    inoutInfo?.run {
                        // Region mode makes the framework use touchableRegion instead of the
                        // content or visible insets.
                        setTouchableInsets(InternalInsetsInfo.TOUCHABLE_INSETS_REGION)
                        val region = Region()
                        block.invoke(view, region)
                        touchableRegion.set(region)
                    }
                }
            }
            ViewTreeObserver(view.viewTreeObserver).addOnComputeInternalInsetsListener(listener)
        }.onFailure {
            AppLogger.PAINT.e(TAG, "updateTouchRegion with error ", it)
        }
    }
}
