/*
 * Wraps a TextureView so that its SurfaceTexture callbacks produce a Surface and pass its
 * lifecycle on to an attached StylusInterface. The view registers itself as its own listener. The
 * available and size-changed callbacks replace the held Surface and release the previous one. The
 * activated flag then decides whether surfaceCreated, surfaceChanged or destroySurface reaches the
 * stylus. Activation happens automatically on texture arrival only if enableTextureSurface(true)
 * came first; otherwise activateSurface must be called explicitly.
 */
package com.valberen.vfxsdk.doodleengine.view

import android.content.Context
import android.graphics.SurfaceTexture
import android.os.Trace
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import com.valberen.vfxsdk.doodleengine.stylusapi.StylusInterface
import com.valberen.vfxsdk.logger.AppLogger

/**
 * Texture view extension to handle lifecycle
 */
open class PaintTextureView(
    context: Context, attrs: AttributeSet?,
    defStyleAttr: Int, defStyleRes: Int
) : TextureView(context, attrs, defStyleAttr, defStyleRes), TextureView.SurfaceTextureListener {

    /**
     * Receiver of all forwarded lifecycle calls; while it is null, every such call is skipped
     * without error.
     */
    private var mStylusImpl: StylusInterface? = null
    /**
     * Wraps the current SurfaceTexture; it is replaced on each available or size-changed callback
     * and is null after destruction.
     */
    private var mSurface: Surface? = null
    /**
     * True between activateSurface and deactivateSurface or destroySurface; it gates size-change
     * forwarding and decides which teardown path onSurfaceTextureDestroyed takes.
     */
    private var mActivated = false
    private var mEnabled = false

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    init {
        surfaceTextureListener = this
    }

    fun activateSurface() {
        Trace.beginSection("TextureView.activateSurface")
        AppLogger.PAINT.d(
            TAG, "Life Cycle, activate surface of TextureView: mActivated: ${mActivated}, " +
                    "mSurface: ${mSurface != null}"
        )
        if (!mActivated) {
            mActivated = true
        }
        // Runs even when already activated, so each call sends surfaceCreated again; with no
        // Surface yet, only the flag and visibility change.
        if (mSurface != null) {
            mStylusImpl?.surfaceCreated(mSurface!!)
        }
        visibility = VISIBLE
        Trace.endSection()
    }

    fun deactivateSurface() {
        Trace.beginSection("TextureView.deactivateSurface")
        AppLogger.PAINT.d(TAG, "Life Cycle, deactivate surface of TextureView, mActivated: $mActivated")
        // Only hides the view; the stylus is not told and the Surface is kept for a later
        // activateSurface.
        if (mActivated) {
            visibility = INVISIBLE
            mActivated = false
        }
        Trace.endSection()
    }

    fun destroySurface() {
        Trace.beginSection("TextureView.destroySurface")
        if (mActivated) {
            AppLogger.PAINT.d(TAG, "Life Cycle, destroy surface of TextureView")
            mActivated = false
            mStylusImpl?.destroySurface()
        }
        Trace.endSection()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        AppLogger.PAINT.d(TAG, "Life Cycle, onDetachedFromWindow")
    }

    fun enableTextureSurface(enable: Boolean) {
        mEnabled = enable
        AppLogger.PAINT.d(TAG, "enableSurface, mEnabled: $mEnabled")
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        AppLogger.PAINT.d(TAG, "Life Cycle, onSurfaceTextureAvailable, mEnabled: $mEnabled")
        mSurface?.release()
        mSurface = Surface(surface)
        if (mEnabled) {
            activateSurface()
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        AppLogger.PAINT.d(
            TAG, "Life Cycle, onSurfaceTextureSizeChanged: $width $height, mEnabled: $mEnabled" +
                    ", mActivated: $mActivated"
        )
        // The old Surface is released before the same texture is wrapped again; surfaceChanged is
        // sent only when enabled and activated.
        mSurface?.release()
        mSurface = Surface(surface)
        if (mEnabled && mActivated) {
            mStylusImpl?.surfaceChanged(mSurface!!, width, height)
        }
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        AppLogger.PAINT.d(TAG, "Life Cycle, onSurfaceTextureDestroyed")
        // Either branch ends with the stylus receiving destroySurface once: through
        // destroySurface, which also clears the flag, or directly.
        if (mActivated) {
            destroySurface()
        } else {
            mStylusImpl?.destroySurface()
        }
        mSurface?.release()
        mSurface = null
        // Returning true tells the TextureView to release the SurfaceTexture itself after this
        // callback.
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }

    fun overlaySync() {
        Trace.beginSection("TextureView.overlaySync")
        isOpaque = true
        isOpaque = false
        Trace.endSection()
    }

    fun setTransparent() {
        isOpaque = false
    }

    fun setPaintInstance(instance: StylusInterface?) {
        mStylusImpl = instance
    }

    companion object {
        private const val TAG = "PaintTextureView"
    }

}
