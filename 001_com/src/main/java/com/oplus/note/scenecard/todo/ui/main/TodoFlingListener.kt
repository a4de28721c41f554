/*
 * Marks that a fling happened, so the next idle scroll state can use the flag.
 */
package com.oplus.note.scenecard.todo.ui.main

import androidx.recyclerview.widget.RecyclerView

/**
 * Fling 监听：用户发起 fling 时标记 [TodoListFragment.initialized]，供滚动停止时对齐列表项使用。
 */
class TodoFlingListener(
    private val fragment: TodoListFragment
) : RecyclerView.OnFlingListener() {
    override fun onFling(
        velocityX: Int,
        velocityY: Int
    ): Boolean {
        fragment.initialized = true
        // Returning false lets the RecyclerView carry out its default fling. Only the flag is
        // changed here.
        return false
    }
}
