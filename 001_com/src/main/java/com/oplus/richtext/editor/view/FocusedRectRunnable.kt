package com.oplus.richtext.editor.view

import android.graphics.Rect
import android.view.View

/**
 * Posted 50 ms after the recycler view shrank (the keyboard came up): brings the focused text's
 * caret [rect] back on screen. Kind 0: the list item holding the text, asked through the list;
 * kind 1: the text itself is the item and asks its parents.
 */
class FocusedRectRunnable(
    private val recyclerView: RichRecyclerView,
    private val child: View,
    private val rect: Rect,
    private val kind: Int
) : Runnable {
    override fun run() {
        if (kind == 0) {
            recyclerView.requestChildRectangleOnScreen(child, rect, false)
        } else {
            child.requestRectangleOnScreen(rect)
        }
    }
}
