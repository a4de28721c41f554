/*
 * Edit view built on BaseSpannedEditView that turns on elegant text height only for right-to-left
 * layouts; drawing is left to the base class.
 */
package com.valberen.vfxsdk.doodleengine.span

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

import com.valberen.vfxsdk.doodleengine.view.BaseSpannedEditView

class OplusSpannedEditView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseSpannedEditView(context, attrs, defStyleAttr) {

    override fun init() {
        super.init()
        // The layout direction is read once during init, so the setting reflects the direction at
        // that moment.
        setElegantTextHeight(layoutDirection == LAYOUT_DIRECTION_RTL)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

    companion object {
        private const val TAG = "OplusSpannedEditView"
    }
}
