package com.oplus.note.scenecard.todo.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * The create card's scroll view of the spoken text: the text fades out at the top edge only, so that
 * the newest words at the bottom stay sharp while the card scrolls down to them.
 */
class TopFadingScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    init {
        isVerticalFadingEdgeEnabled = true
    }

    override fun getBottomFadingEdgeStrength(): Float = 0F
}
