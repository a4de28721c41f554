package com.oplus.note.scenecard.todo.ui.main

import android.view.View
import com.oplus.note.repo.todo.TodoItem
import com.oplus.note.scenecard.todo.ui.ViewUtils2
import com.oplus.note.scenecard.todo.ui.controller.TodoResourceController
import com.oplus.note.scenecard.todo.ui.view.NoteSlideView
import com.oplus.note.scenecard.utils.FontWeightUtils

/**
 * position and item are captured when bind() runs, and these captured values are used even if the
 * runnable executes later.
 */
class BindItemRunnable(
    private val adapter: TodoListAdapter,
    private val holder: TodoListAdapter.TodoItemViewHolder,
    private val position: Int,
    private val item: TodoItem
) : Runnable {

    override fun run() {
        // 隐藏高亮遮罩
        holder.highlightMask?.visibility = View.GONE

        // The cast holds because onCreateViewHolder creates every TYPE_TODO row as a
        // NoteSlideView.
        val itemView = holder.itemView as NoteSlideView
        val isRtl = holder.isRtl
        // 兜底：重置残留的平移状态
        if ((!isRtl && itemView.translationX < -300)
            || (isRtl && itemView.translationX > 300)
        ) {
            // Only offsets past 300 px toward the menu side (negative in LTR, positive in RTL) are
            // reset, and the menu is then collapsed. For example, translationX -450 in LTR is
            // reset, but -200 is kept.
            itemView.translationX = 0F
            itemView.shrink()
        }
        // The inner content view is checked on its own, so either offset alone triggers a reset
        // and shrink.
        if ((!isRtl && itemView.contentView.translationX < -300)
            || (isRtl && itemView.contentView.translationX > 300)
        ) {
            itemView.contentView.translationX = 0F
            itemView.shrink()
        }
        // mPosition is rewritten on every bind because the same view serves different positions as
        // it is recycled.
        itemView.mPosition = position

        val colorView = itemView.mBgColor
        if (colorView != null) {
            colorView.setBackgroundResource(TodoResourceController.getBgColor(item))
        }

        val timeView = itemView.mTime
        if (timeView != null) {
            val overdueView = itemView.mOverDue
            val extra = item.getTodoExtra()
            // The time is shown only when the extra has a non-null forceReminder and alarmTime is
            // non-zero. A null extra, a null forceReminder or alarmTime 0 hides both the time and
            // the overdue label.
            if (extra?.forceReminder == null || item.alarmTime == 0L) {
                timeView.visibility = View.GONE
                if (overdueView != null) {
                    overdueView.visibility = View.GONE
                }
            } else {
                val overdueBgColor = TodoResourceController.getOverdueBgColor(item)
                val alarmIcon = TodoResourceController.getAlarmIcon(item)
                timeView.visibility = View.VISIBLE
                ViewUtils2.applyAlarmDateStyle(
                    timeView,
                    item,
                    overdueBgColor,
                    alarmIcon
                )
                // An item whose alarm has expired shows both the styled time and the overdue
                // label.
                overdueView?.visibility = if (item.isAlarmExpired()) View.VISIBLE else View.GONE
            }
            timeView.alpha = 1.0f
        }

        val contentView = itemView.mTitle
        if (contentView != null) {
            contentView.text = item.content
            contentView.alpha = 1.0f
            // A failure in the typeface lookup is swallowed, so the paint keeps its current
            // typeface and the bind carries on.
            runCatching {
                contentView.paint.typeface =
                    FontWeightUtils.getTypeface2(contentView, 1000)
            }
        }

        // Both listeners are replaced on every bind, so they always refer to this item and
        // position rather than to what the row showed before.
        itemView.setOnDeleteItemClickListener(
            DeleteItemClickListener(adapter, item, position)
        )
        holder.doneCheckBox?.isChecked = false
        holder.doneCheckBox?.setOnCheckedChangeListener(
            TodoCheckedListener(adapter, item, position)
        )
    }
}
