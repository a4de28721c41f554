/*
 * A texture view that registers itself as its own SurfaceTextureListener and makes itself
 * focusable, also in touch mode. Each touch event is logged and then handed unchanged to
 * PaintTextureView. The secondary constructors fill in zero style values or a null attribute set
 * and all reach the four-argument constructor.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.valberen.vfxsdk.doodleengine.view.PaintTextureView
import com.valberen.vfxsdk.logger.AppLogger

class GalnoliaTextureView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    defStyleRes: Int
) :
    PaintTextureView(context, attrs, defStyleAttr, defStyleRes) {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null, 0)

    init {
        // Passing this compiles only because PaintTextureView implements the listener, so the base
        // class receives the texture callbacks.
        setSurfaceTextureListener(this)
        isFocusable = true
        // Focusable in touch mode lets a tap give this view focus.
        isFocusableInTouchMode = true
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        AppLogger.PAINT.d(TAG, "onTouchEvent: touch$event")
        // The base result is returned as is, so whether the event is consumed is decided by
        // PaintTextureView.
        return super.onTouchEvent(event)
    }

    companion object {
        private const val TAG = "GalnoliaTextureView"
    }
}
