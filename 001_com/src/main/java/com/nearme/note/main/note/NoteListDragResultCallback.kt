/*
 * Handles the end of a drag from the note list. On success it marks the adapter's visible rows as
 * dragging and may vibrate. On failure it clears the view's drag listener.
 */
package com.nearme.note.main.note

import android.view.View
import com.nearme.note.drag.DragResultCallback
import com.oplus.note.logger.NoteLoggers

/**
 * 列表拖放结果回调：成功时通知 Adapter 拖拽状态并按需震动，失败时移除 View 的拖拽监听。
 */
internal class NoteListDragResultCallback(
    private val noteListFragment: NoteListFragment,
    private val vibrate: Boolean,
    private val view: View
) : DragResultCallback {
    override fun onDragResult(success: Boolean) {
        NoteLoggers.untitledLogger.log(
            3,
            "NoteListFragment",
            "onDragResult: " + success
        )
        if (success) {
            // Each span gives its own position, so taking the smallest first and the largest last
            // covers the whole visible range; a missing layout manager or result falls back to 0.
            val firstVisiblePosition =
                noteListFragment.layoutManager?.findFirstVisibleItemPositions(null)?.minOrNull()
                    ?: 0
            val lastVisiblePosition =
                noteListFragment.layoutManager?.findLastVisibleItemPositions(null)?.maxOrNull()
                    ?: 0
            noteListFragment.adapter.notifyDragStateChanged(true, firstVisiblePosition, lastVisiblePosition)
            if (vibrate) {
                view.performHapticFeedback(0)
            }
        } else {
            // Clearing the listener stops this view from reacting to further drag events.
            view.setOnDragListener(null)
        }
    }
}
