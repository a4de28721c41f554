/*
 * Shows or hides the list's head hint in response to item slide events. Only the first visible
 * item, when it can be deleted, is allowed to hide the hint. Every other case schedules the hint
 * to show again.
 */
package com.oplus.note.scenecard.todo.ui.main

import android.view.View
import com.oplus.note.scenecard.todo.ui.view.NoteSlideView

/**
 * 滑动删除回调：滑动开始隐藏头部提示并移除回调，滑动结束延迟 300ms 显示头部提示。
 */
class SlideActionListener(
    private val fragment: TodoListFragment
) : TodoListAdapter.OnItemActionListener {

    override fun onItemAction(
        action: Int,
        itemView: View?
    ) {
        val firstVisiblePosition = fragment.layoutManager.findFirstVisibleItemPosition()
        val firstsChild = fragment.layoutManager.findViewByPosition(firstVisiblePosition)
        // Action 0 on that item, and any action on other items, schedules the hint. Any other
        // action on it cancels the pending show and hides the mask at once.
        if (itemView == firstsChild && (itemView as NoteSlideView).canDelete) {
            if (action == 0) {
                showHintDelayed()
            } else {
                fragment.headMask?.removeCallbacks(fragment.pendingAction)
                fragment.headMask?.visibility = View.GONE
            }
        } else {
            showHintDelayed()
        }
    }

    /**
     * Posts only while the mask is GONE, so a hint that is already visible is not scheduled again.
     * A null mask does nothing.
     */
    fun showHintDelayed() {
        fragment.headMask?.takeIf { it.visibility == View.GONE }?.postDelayed(fragment.pendingAction, 300L)
    }
}
