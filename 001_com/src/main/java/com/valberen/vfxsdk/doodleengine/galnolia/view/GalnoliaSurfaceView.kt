/*
 * A surface view that empties the base class's activate, deactivate and destroy surface hooks and
 * reduces the SurfaceHolder callbacks to logging. Attaching, detaching, layout and visibility
 * changes still run the PaintSurfaceView version first and then write a line to the paint logger.
 * Whatever PaintSurfaceView does in the overridden surface methods is therefore not run for this
 * view.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.view

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.View
import com.valberen.vfxsdk.doodleengine.view.PaintSurfaceView
import com.valberen.vfxsdk.logger.AppLogger

class GalnoliaSurfaceView : PaintSurfaceView {

    /**
     * Both shorter constructors end in the three-argument one with defStyle 0, so all setup runs
     * in the base constructor.
     */
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    /**
     * The attribute set is null here, so no XML attributes reach the base class.
     */
    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * Empty body: a call to deactivate the surface does nothing in this view.
     */
    override fun deactivateSurface() {
    }

    /**
     * Empty body: a call to activate the surface does nothing in this view.
     */
    override fun activateSurface() {
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        AppLogger.PAINT.d(TAG,"onAttachedToWindow, visibility: $visibility")
    }

    /**
     * Empty body: destroying the surface through this hook does nothing in this view.
     */
    override fun destroySurface() {

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        AppLogger.PAINT.d(TAG,"onDetachedFromWindow")
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        AppLogger.PAINT.d(TAG,"Life Cycle, onLayout $changed")
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        AppLogger.PAINT.d(TAG,"onVisibilityChanged: $visibility")
    }

    // The surface callbacks only log; the base implementations are not invoked.
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // Logs the new width and height next to mSurfaceWidth and mSurfaceHeight; this method does
        // not assign those fields.
        AppLogger.PAINT.d(TAG,"surfaceChanged: $width - $height, "+"$mSurfaceWidth-$mSurfaceHeight")
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // Logs mEnabled as it stands when the surface is created; the flag is not changed here.
        AppLogger.PAINT.d(TAG,"Life Cycle, surfaceView surfaceCreated, mEnabled: $mEnabled")
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        AppLogger.PAINT.d(TAG,"Life Cycle, surfaceDestroyed")
    }
    companion object{
        private const val TAG = "GalnoliaSurfaceView"
    }
}
