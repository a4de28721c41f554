package com.oplus.note.scenecard.todo.ui.main

import android.view.View

/**
 * After a fling: a first visible row that is cut off at the top is scrolled past, so the list
 * settles on the next row, carried on in the fling's direction.
 */
class FastScrollRunnable(
    private val firstView: View,
    private val position: Int,
    private val needFixScale: Boolean,
    private val adapter: TodoListAdapter
) : Runnable {
    override fun run() {
        if (firstView.top < 0) {
            adapter.smoothScrollTo(position + 1, firstView.context)
        }
        if (needFixScale) {
            adapter.applyScaleToVisibleItems()
        }
    }
}
