package com.oplus.richtext.editor.view.toolbar

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The frame that holds the editor's tool bar view; the tool bar content listens to its size.
 */
class ToolbarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** Called with (width, height, oldWidth, oldHeight) on each size change; one listener at a time. */
    private var sizeChangedListener: ((Int, Int, Int, Int) -> Unit)? = null

    fun setOnSizeChangedListener(listener: (Int, Int, Int, Int) -> Unit) {
        sizeChangedListener = listener
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        sizeChangedListener?.invoke(w, h, oldw, oldh)
    }
}
