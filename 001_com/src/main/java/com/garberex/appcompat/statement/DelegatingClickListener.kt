/*
 * Dispatches one click on the type fixed at construction, as the sibling listeners do, casting the
 * held target to the class that branch expects. Branch 1 is the done-side counterpart of the undo
 * handling: it swaps the two layouts the other way and reports false to the group listener. The
 * fallback treats the target as a (View) -> Unit function and throttles it. It keeps the last
 * accepted time in the clicked view's own tag, so the limit applies per view rather than per
 * listener.
 */
package com.garberex.appcompat.statement

import android.view.View
import com.nearme.note.activity.list.TodoAdapter
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint
import com.nearme.note.remind.repeatend.EndRepeatPanelFragment
import com.oplus.dmp.sdk.common.log.Logger
import com.oplus.note.logger.NoteLoggers
import com.oplus.pay.opensdk.download.ui.DownloadStatusDialog
import com.oplus.richtext.editor.view.toolbar.view.AbsToolbarView
import com.oplus.richtext.editor.view.toolbar.view.SlideToolbarView
import com.oplus.support.dmp.aiask.R

class DelegatingClickListener(@JvmField val target: Any, @JvmField val type: Int): View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            0 -> COUIIndividualStatementDialog.onExitButtonClick(target as COUIIndividualStatementDialog, view)
            1 -> {
                val holder = target as TodoAdapter.TodoChildGroupViewHolder
                NoteLoggers.logger.log(3, TodoAdapter.getTag(), "TodoChildGroupHolder doneLayout onClick")
                // Switching from the done layout to the undo layout happens only when no animation
                // is running, but the listener is told false either way.
                if (!holder.isAnimating) {
                    TodoAdapter.TodoChildGroupViewHolder.switchLayout(holder.doneLayout, holder.undoLayout)
                }
                val adapter = holder.todoAdapter
                if (TodoAdapter.getGroupItemClickListener(adapter) != null) {
                    TodoAdapter.getGroupItemClickListener(adapter)!!.onGroupItemClick(false)
                }
            }
            2 -> WVNoteViewEditFragmentCoverPaint.onPaintToolClick(target as WVNoteViewEditFragmentCoverPaint, view)
            3 -> EndRepeatPanelFragment.onNavigationButtonClick(target as EndRepeatPanelFragment, view)
            4 -> DownloadStatusDialog.onStatusActionClick(target as DownloadStatusDialog, view)
            5 -> {
                val toolbar: AbsToolbarView = target as SlideToolbarView
                toolbar.clickTodoButton()
            }
            else -> {
                // At runtime the cast only checks that the target is a one-argument function,
                // because its parameter types are erased.
                val function = target as (View) -> Unit
                // Ignore clicks that arrive within 500 ms of the last accepted one
                val currentTimeMillis = System.currentTimeMillis()
                val lastClickTime = view!!.getTag(R.id.ai_ask_click_time) as? Long
                // With no stored tag the interval is measured from 0, so the first click on a view
                // passes. For example, a stored 1000 and a click at 1400 give 400, and that click
                // is dropped.
                val interval = currentTimeMillis - (lastClickTime ?: 0L)
                Logger.d("Constants", "time->$interval setOnSafeClickListener $view")
                // Because of abs, a clock that moved back more than 500 ms also lets the click
                // through, while an interval of exactly 500 is rejected.
                if (Math.abs(interval) > 500L) {
                    view.setTag(R.id.ai_ask_click_time, currentTimeMillis)
                    function(view)
                }
            }
        }
    }
}
