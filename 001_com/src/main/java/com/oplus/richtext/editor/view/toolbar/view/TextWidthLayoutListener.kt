package com.oplus.richtext.editor.view.toolbar.view

import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Once the layout has a width, lets the texts wrap their content on a single line
 * and posts a measuring pass for the toolbar view.
 */
class TextWidthLayoutListener(
    private val layout: ConstraintLayout,
    private val firstText: TextView?,
    private val secondText: TextView?,
    private val thirdText: TextView?,
    private val toolbarView: AigcTextToolbarView
) : ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Global layout can fire before the container is measured; waiting for a nonzero width gives
     * the measure runnable a real size.
     */
    override fun onGlobalLayout() {
        val layoutWidth = layout.width
        if (layoutWidth == 0) {
            return
        }
        // Removed at once so the width is applied only one time, not on each later layout.
        layout.viewTreeObserver?.removeOnGlobalLayoutListener(this)

        val textViews = listOf(firstText, secondText, thirdText)
        textViews.forEach { textView ->
            textView?.layoutParams = (textView?.layoutParams as ViewGroup.LayoutParams).apply {
                width = ConstraintLayout.LayoutParams.WRAP_CONTENT
            }
            textView?.maxLines = 1
            textView?.maxWidth = Int.MAX_VALUE
            textView?.requestLayout()
        }

        // Posted so measurement runs after the relayout requested above has finished.
        thirdText?.post(AigcTextMeasureRunnable(toolbarView, textViews, layoutWidth, firstText, secondText, thirdText))
    }
}
