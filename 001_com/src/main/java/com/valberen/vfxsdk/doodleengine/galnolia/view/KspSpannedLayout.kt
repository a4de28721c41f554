/*
 * Declares a BaseSpannedLayout subclass whose constructors each call init with the layout itself
 * and the optional render-rect manager; the context-only constructor passes null for the manager.
 * Touch dispatch is passed to the base class unchanged.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import com.valberen.vfxsdk.doodleengine.util.CanvasRendRectManager

class KspSpannedLayout : BaseSpannedLayout {

    constructor(context: Context) : super(context) {
        init(this, null)
    }

    constructor(context: Context, canvasRendRectManager: CanvasRendRectManager?) : super(context) {
        init(this, canvasRendRectManager)
    }

    constructor(
        context: Context,
        canvasRendRectManager: CanvasRendRectManager?,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        init(this, canvasRendRectManager)
    }

    constructor(
        context: Context,
        canvasRendRectManager: CanvasRendRectManager?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init(this, canvasRendRectManager)
    }

    override fun dispatchTouchEvent(e: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(e)
    }
}
