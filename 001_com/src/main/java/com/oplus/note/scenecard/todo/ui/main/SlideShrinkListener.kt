/*
 * Runs after an item animation ends: it collapses the slide view that is open and realigns the
 * list.
 */
package com.oplus.note.scenecard.todo.ui.main

import com.oplus.note.scenecard.todo.ui.animation.TodoItemAnimator2
import com.garberex.appcompat.slideview.COUISlideView

/**
 * 动画结束后：对当前 slideView 执行 [COUISlideView.shrink]，并重新对齐列表项。
 */
class SlideShrinkListener(
    private val fragment: TodoListFragment
) : TodoItemAnimator2.OnAnimatorEndListener {

    override fun onAnimatorEnd() {
        fragment.adapter.apply {
            // A null currentSlideView is skipped, but the realign call below still runs.
            currentSlideView?.shrink()
            fragment.adapter.smoothScrollItem(false, false, true)
        }
    }
}
