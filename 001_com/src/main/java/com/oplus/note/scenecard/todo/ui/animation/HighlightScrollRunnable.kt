package com.oplus.note.scenecard.todo.ui.animation

import android.view.ViewGroup
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.NoteRecyclerView
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.scenecard.todo.ui.main.TodoListAdapter
import com.oplus.note.scenecard.todo.ui.view.NoteSlideView

class HighlightScrollRunnable(
    private val listHolder: TodoListAdapter,
    private val layoutManager: LinearLayoutManager,
    private val animationHelper: HighLightAnimationHelper,
    private val recyclerView: NoteRecyclerView,
    private val localId: String
) : Runnable {
    override fun run() {
        // If no item matches, firstOrNull gives null and indexOf returns -1. That lies before any
        // visible position when rows are shown, so a scroll to position 0 follows.
        val index = listHolder.items.let {
            it.indexOf(it.firstOrNull { item ->
                item.localId == localId
            })
        }
        val firstVisibleItem: Int = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItem: Int = layoutManager.findLastVisibleItemPosition()
        val lastView = layoutManager.findViewByPosition(lastVisibleItem)
        // Assumes the slide view has at least one child; an alpha below 1 on that child marks the
        // last row as faded.
        val lastItemScaled = if (lastView is NoteSlideView) {
            (lastView as ViewGroup).children.first().alpha < 1f
        } else {
            false
        }

        // Example: with rows 3 to 8 visible and the last row faded, index 8 needs a scroll because
        // only 3 to 7 count; without fading, index 8 does not.
        val needScroll = if (lastItemScaled) {
            !(index >= firstVisibleItem && index < lastVisibleItem)
        } else {
            !(index >= firstVisibleItem && index <= lastVisibleItem)
        }

        if (needScroll) {
            // The snap target is one row above the item, so with SNAP_TO_START the item lands
            // second from the top. Index 5 scrolls to 4, and index 0 stays at 0.
            val safeIndex = (index - 1).coerceAtLeast(0)
            recyclerView.context.let {
                val scroller =
                    TodoAnimationRecyclerView(
                        recyclerView,
                        true,
                        safeIndex,
                        index,
                        it
                    )
                scroller.targetPosition = safeIndex
                recyclerView.layoutManager?.startSmoothScroll(scroller)
            }
        }
        NoteLoggers.untitledLogger.debug(
            HighLightAnimationHelper.TAG,
            "checkNeedScrollItem index $index firstVisibleItem $firstVisibleItem " +
                "lastVisibleItem $lastVisibleItem lastItemScaled $lastItemScaled needScroll $needScroll"
        )
    }

}

/** The name under which the to-do list fragment's result callback posts this runnable (PaintInsetsAndTodoCallback). */
typealias CardContentFactory = HighlightScrollRunnable
