/*
 * Links elastic over-scroll to the item scaling and to the title bar's vertical offset.
 */
package com.oplus.note.scenecard.todo.ui.main

import androidx.recyclerview.widget.NoteRecyclerView
import kotlin.math.abs

/**
 * 弹性滚动时的 TitleBar 联动：overscroll 时刷新列表项缩放，并按下拉距离的一半平移 TitleBar。
 */
class TitleBarOverScrollListener(
    private val fragment: TodoListFragment
) : NoteRecyclerView.OverScrollListener {

    override fun onOverScroll(scrollX: Int, scrollY: Int) {
        fragment.adapter.applyScaleToVisibleItems()
        val helper = fragment.titleBarAnimationHelper
        if (scrollY <= 0) {
            // Integer halving: scrollY=-41 gives abs 41, 41/2=20, so translationY is 20f. Positive
            // scrollY leaves the offset unchanged.
            helper.titleBar.translationY = (abs(scrollY) / 2).toFloat()
        }
    }
}
