/*
 * Scrolls a COUIRecyclerView to an item with its start edge aligned. Once the scroll stops, it
 * posts a NoteListScrollTask for the position right away and a RecyclerViewAction for startIndex
 * 300 ms later.
 */
package com.oplus.note.card.note.utils

import android.content.Context
import android.util.Log
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.nearme.note.main.note.NoteListScrollTask
import com.oplus.note.logger.NoteLoggers

/**
 * 高亮滚动使用的平滑滚动器，滚动停止后派发后续任务。
 *
 * @param context 构造 LinearSmoothScroller 所需的 Context。
 */
class HighlightSmoothScroller(
    view: COUIRecyclerView,
    private val position: Int,
    private val startIndex: Int,
    context: Context
) : LinearSmoothScroller(context) {
    private val recyclerView: RecyclerView = view

    // 水平方向对齐到起始位置
    override fun getHorizontalSnapPreference(): Int {
        // -1 is LinearSmoothScroller.SNAP_TO_START, so the item's left edge lines up with the
        // list's left edge.
        return -1
    }

    // 垂直方向对齐到起始位置
    override fun getVerticalSnapPreference(): Int {
        return -1
    }

    override fun onStop() {
        super.onStop()
        val scrollTask = NoteListScrollTask(this, position)
        recyclerView.post(scrollTask)
        NoteLoggers.untitledLogger.log(Log.DEBUG, "HighLightAnimationHelper", "scroller onStop")
        // Both tasks go through the view's message queue, so they run after onStop returns, and
        // the delayed one runs after the scroll task.
        recyclerView.postDelayed(RecyclerViewAction(startIndex, 0, recyclerView), 300)
    }
}
