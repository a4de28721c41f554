// Stand-in for the COE effect SDK's COEShadowDrawable, a background that animates a shader-drawn
// shadow. The renderer is not here: the drawable draws nothing, so its frame callback redraws once
// and asks for no further frames, and its shader stays null.
package com.oplus.vfxsdk.rsview

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.RuntimeShader
import android.graphics.drawable.Drawable
import android.view.Choreographer
import android.view.View
import java.lang.ref.WeakReference

class COEShadowDrawable(private val context: Context) : Drawable() {

    enum class StatusType { STOP, RUNNING }

    var status = StatusType.STOP
    var offsetX = 0f
    var offsetY = 0f
    var viewRef: WeakReference<View>? = null
    var attachStateListener: View.OnAttachStateChangeListener? = null

    /** Redraws while running; with no renderer the shadow never changes, so no next frame is asked for. */
    val frameCallback: Choreographer.FrameCallback = Choreographer.FrameCallback {
        if (status == StatusType.RUNNING) {
            invalidateSelf()
        }
    }

    fun getShader(): RuntimeShader? = null

    /** Takes the current offsets into the next frame. */
    fun refreshShadow() {
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) = Unit

    override fun setAlpha(alpha: Int) = Unit

    override fun setColorFilter(colorFilter: ColorFilter?) = Unit

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
