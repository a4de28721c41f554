package com.nearme.note.appwidget.todowidget

import android.content.Context
import android.util.AttributeSet
import com.garberex.appcompat.seekbar.COUISeekBar

/**
 * The opacity seek bar of the to-do widget settings, which tells where its thumb's centre is so
 * that the percentage popup can stand above it.
 */
class TodoSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.seekBarStyle
) : COUISeekBar(context, attrs, defStyleAttr) {

    /** The thumb centre's x, in this view's coordinates. */
    fun getThumbCenter(): Float {
        val thumbBounds = thumb?.bounds ?: return 0f
        return paddingLeft - thumbOffset + thumbBounds.exactCenterX()
    }
}
