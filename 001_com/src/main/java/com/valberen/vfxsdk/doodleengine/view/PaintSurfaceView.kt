/*
 * Tracks a SurfaceView's surface, size and window position, and hands the surface to a
 * StylusInterface only while the view is activated. The SurfaceHolder callbacks record this state.
 * surfaceCreated activates at once if enableSurface(true) was called beforehand. Activation turns
 * on fast composition mode, shows the surface through a SurfaceControl transaction and notifies
 * the stylus. Deactivation undoes composition mode and hides the surface. Destroying also asks the
 * stylus to release the surface. setPaintInstance must be called before activation, or the stylus
 * misses surfaceCreated.
 */
package com.valberen.vfxsdk.doodleengine.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.Trace
import android.util.AttributeSet
import android.view.Surface
import android.view.SurfaceControl
import android.view.SurfaceHolder
import android.view.SurfaceView

import com.valberen.vfxsdk.doodleengine.stylusapi.StylusInterface
import com.valberen.vfxsdk.doodleengine.util.LatencyReduceUtils
import com.valberen.vfxsdk.logger.AppLogger

/**
 * Paint SurfaceView.
 * <p>
 * SurfaceView - Expose the surface to the client - StylusImpl
 * <p>
 * It is a simple state maintainer and forwarder.
 */
@SuppressLint("ViewConstructor")
open class PaintSurfaceView(
    context: Context?,
    attrs: AttributeSet?,
    defStyle: Int,
) : SurfaceView(context, attrs, defStyle), SurfaceHolder.Callback {
    var mSurface: Surface? = null
    /**
     * Read only inside surfaceCreated and surfaceChanged; setting it later does not activate
     * anything until activateSurface is called.
     */
    var mEnabled = false
    var mPositionX = 0f
    var mPositionY = 0f

    var mActivated = false
    /**
     * Cleared after the first surfaceCreated, so the stylus receives false only for an activation
     * made during that very first creation, and true for every later one.
     */
    var mFirstCreated = true
    var mFirstChanged = true
    var mSurfaceWidth = 0
    var mSurfaceHeight = 0
    var mStylusImpl: StylusInterface? = null

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    init {
        holder.addCallback(this)
    }

    fun enableSurface(enabled: Boolean) {
        mEnabled = enabled
        AppLogger.PAINT.d(TAG, "enableSurface;mEnabled: $mEnabled")
    }

    open fun activateSurface() {
        AppLogger.PAINT.d(TAG, "Life Cycle, activate surface of SurfaceView, mActivated: $mActivated, mSurface: ${mSurface != null}")
        Trace.beginSection("SurfaceView.activateSurface")
        // Repeated calls do nothing. Without a recorded surface nothing happens either, and
        // activation is not retried until the next surfaceCreated with mEnabled set.
        if (!mActivated) {
            val surface = mSurface
            if (surface != null) {
                LatencyReduceUtils.enableFastCompositionMode(surface)
                mActivated = true
                showSurface()
                mStylusImpl?.surfaceCreated(mSurface!!, !mFirstCreated)
            }
        }
        Trace.endSection()
    }

    open fun deactivateSurface() {
        Trace.beginSection("SurfaceView.deactivateSurface")
        AppLogger.PAINT.d(TAG, "Life Cycle, deactivate surface of SurfaceView, mActivated: $mActivated")
        if (mActivated) {
            LatencyReduceUtils.disableFastCompositionMode(holder.surface)
            mActivated = false
            hideSurface()
        }
        Trace.endSection()
    }

    /**
     * Does not hide the surface. It still notifies the stylus when a surface is recorded, even if
     * the view was never activated.
     */
    open fun destroySurface() {
        Trace.beginSection("SurfaceView.destroySurface")
        if (mActivated) {
            AppLogger.PAINT.d(TAG, "Life Cycle, destroy surface of SurfaceView")
            LatencyReduceUtils.disableFastCompositionMode(holder.surface)
            mActivated = false
        }
        mSurface?.let {
            mStylusImpl?.destroySurfaceWithSurface(it)
        }
        Trace.endSection()
    }

    fun setPaintInstance(stylusImp: StylusInterface?) {
        mStylusImpl = stylusImp
    }

    fun setTransparent(zOnTop: Boolean = true) {
        holder.setFormat(PixelFormat.TRANSPARENT)
        setZOrderOnTop(zOnTop)
    }

    /**
     * Each layout pass re-applies the shown or hidden state that matches mActivated, using the
     * position stored at the last surface callback rather than a fresh one.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (mActivated) {
            showSurface()
        } else {
            hideSurface()
        }
    }

    private fun showSurface() {
        val sdkInt = Build.VERSION.SDK_INT
        // surfaceControl is null until a surface exists, and then show is a silent no-op.
        if (surfaceControl != null) {
            val transaction = SurfaceControl.Transaction()
            transaction.setAlpha(surfaceControl, 1.0f)

            // On API levels above 33, visibility is replaced by view alpha plus restoring the
            // stored window position.
            if (sdkInt > Build.VERSION_CODES.TIRAMISU) {
                alpha = 1.0f
                transaction.setPosition(surfaceControl, mPositionX, mPositionY)
            } else {
                transaction.setVisibility(surfaceControl, true)
            }
            // The transaction is applied with the root's next frame; the invalidate below makes
            // sure such a frame is drawn. Nothing is applied if there is no root surface control.
            rootSurfaceControl?.applyTransactionOnDraw(transaction)

            // Runs on every show, so it overrides an earlier setTransparent(false).
            setZOrderOnTop(true)
            invalidate()
            AppLogger.PAINT.d(TAG, "SurfaceView show surface, and alpha = 1.0")
        }
    }

    private fun hideSurface() {
        val sdkInt = Build.VERSION.SDK_INT
        if (surfaceControl != null) {
            val transaction = SurfaceControl.Transaction()
            transaction.setAlpha(surfaceControl, 0.0f)

            // For example, a surface at window x 100 is moved to x 20100.
            if (sdkInt > Build.VERSION_CODES.TIRAMISU) {
                // Move the surface off-screen instead of hiding it
                transaction.setPosition(surfaceControl, mPositionX + 20000, mPositionY)
                alpha = 0.0f
            } else {
                transaction.setVisibility(surfaceControl, false)
            }
            rootSurfaceControl?.applyTransactionOnDraw(transaction)

            invalidate()
            AppLogger.PAINT.d(TAG, "SurfaceView hide surface, and alpha = 0.0")
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        AppLogger.PAINT.d(TAG, "Life Cycle, onAttachedToWindow")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        AppLogger.PAINT.d(TAG, "Life Cycle, onDetachedFromWindow")
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        Trace.beginSection("SurfaceView.surfaceCreated")
        AppLogger.PAINT.d(TAG, "Life Cycle, surfaceView surfaceCreated, mEnabled: $mEnabled")
        mSurface = holder.surface

        // The window coordinates captured here are what showSurface later restores.
        val location = IntArray(2)
        getLocationInWindow(location)
        mPositionX = location[0].toFloat()
        mPositionY = location[1].toFloat()
        if (mEnabled) {
            activateSurface()
        }
        mFirstCreated = false
        // These are the view's current dimensions; surfaceChanged overwrites them with the
        // surface's reported size.
        mSurfaceWidth = width
        mSurfaceHeight = height
        Trace.endSection()
    }

    /**
     * To get the surface information.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        mSurfaceWidth = width
        mSurfaceHeight = height
        Trace.beginSection("SurfaceView.surfaceChanged")
        AppLogger.PAINT.d(
            TAG, "Life Cycle, SurfaceView surfaceChanged"
                + ": $width $height,mEnabled: $mEnabled, mActivated: $mActivated"
        )
        val location = IntArray(2)
        getLocationInWindow(location)
        mPositionX = location[0].toFloat()
        mPositionY = location[1].toFloat()
        mSurface = holder.surface
        // Size changes made before activation are not forwarded, and the flag is true for every
        // change after the first, even if that first one was not forwarded.
        if (mEnabled && mActivated) {
            mStylusImpl?.surfaceChanged(holder.surface, width, height, !mFirstChanged)
        }
        mFirstChanged = false
        Trace.endSection()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        AppLogger.PAINT.d(TAG, "Life Cycle, surfaceDestroyed")
        // mSurface is cleared only after destroySurface, so the stylus is handed the surface that
        // is going away.
        destroySurface()
        mSurface = null
    }

    companion object {
        private const val TAG = "PaintSurfaceView"
    }
}
