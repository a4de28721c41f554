package com.oplus.note.scenecard.todo.ui.main

import android.view.View

/**
 * After a slow drag: a first visible row that is cut off at the top is shown whole when at least
 * half of it is still visible, and scrolled past otherwise.
 */
class SlowScrollRunnable(
    private val firstView: View,
    private val position: Int,
    private val needFixScale: Boolean,
    private val adapter: TodoListAdapter
) : Runnable {
    override fun run() {
        val hidden = -firstView.top
        if (hidden > 0) {
            val target = if (hidden * 2 > firstView.height) position + 1 else position
            adapter.smoothScrollTo(target, firstView.context)
        }
        if (needFixScale) {
            adapter.applyScaleToVisibleItems()
        }
    }
}
