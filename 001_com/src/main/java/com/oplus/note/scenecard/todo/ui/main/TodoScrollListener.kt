/*
 * Keeps list alignment and item scaling in step with scrolling. While a scroll is in progress, it
 * stores whether the list is over-scrolling. When scrolling stops, it passes that flag and the
 * fling flag to the adapter's alignment, then clears both. Scaling is applied on every scroll step
 * as well as on idle.
 */
package com.oplus.note.scenecard.todo.ui.main

import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import com.oplus.note.logger.NoteLoggers

/**
 * 列表滚动与 overScroll 检测：滚动停止后对齐列表项，滚动中通过反射记录列表是否处于 overScroll。
 */
class TodoScrollListener(
    private val fragment: TodoListFragment
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(
        recyclerView: RecyclerView,
        newState: Int
    ) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // The flags are read here before they are cleared below, so the alignment sees the
            // values from the scroll that just ended.
            fragment.adapter.smoothScrollItem(fragment.initialized, fragment.hasPendingCheck, false)
            if (fragment.initialized) {
                fragment.initialized = false
            }
            fragment.adapter.applyScaleToVisibleItems()
            fragment.hasPendingCheck = false
        } else {
            // The method is looked up only on the view's own runtime class. Any lookup, access or
            // cast failure is swallowed and leaves hasPendingCheck at its last value.
            runCatching {
                val view = fragment.recyclerView
                val method = view.javaClass.getDeclaredMethod("isOverScrolling")
                method.isAccessible = true
                fragment.hasPendingCheck = method.invoke(view) as Boolean
                NoteLoggers.untitledLogger.log(Log.DEBUG, "TodoListFragment", "overScroll ${fragment.hasPendingCheck}")
            }
        }
    }

    override fun onScrolled(
        recyclerView: RecyclerView,
        dx: Int,
        dy: Int
    ) {
        super.onScrolled(recyclerView, dx, dy)
        // Rescales the visible items after every scroll step.
        fragment.adapter.applyScaleToVisibleItems()
    }
}
