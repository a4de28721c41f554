/*
 * Relays SurfaceHolder events from a COESurfaceView to its engine. Creation passes the surface and
 * its frame size, size changes pass the new size, and destruction sets the native surface to null.
 * Every call goes through getEngine, which creates an engine if the view currently has none.
 */
package com.oplus.vfxsdk.naive

import android.util.Log
import android.view.Surface
import android.view.SurfaceHolder

class SurfaceCallback(val view: COESurfaceView) : SurfaceHolder.Callback {
    override fun surfaceChanged(
        holder: SurfaceHolder,
        format: Int,
        width: Int,
        height: Int
    ) {
        // 获取引擎
        view.getEngine().onSurfaceSizeChanged(
            holder.surface,
            width,
            height
        )
    }

    /**
     * Android calls surfaceChanged at least once after this. Because onSurfaceAvailable stores the
     * frame size, that first call is skipped when the sizes match.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        view.getEngine().onSurfaceAvailable(
            holder.surface,
            holder.surfaceFrame.width(),
            holder.surfaceFrame.height()
        )
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        view.getEngine().apply {
            this.onSurfaceDestroyed(holder.surface)
        }
    }

    /**
     * 当引擎所在的 Surface 被销毁时调用。
     *
     * 通知原生层该 Surface 已不可用。
     *
     * @param surface 被销毁的 Surface 实例。
     */
    private fun COEEngine.onSurfaceDestroyed(surface: Surface) {
        Log.d("", "onSurfaceTextureDestroyed")
        // 将 Surface 设置为 null，通知原生层它已不可用
        engine.setSurface(null)
    }
}
