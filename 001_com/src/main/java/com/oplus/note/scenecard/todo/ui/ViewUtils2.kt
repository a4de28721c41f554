package com.oplus.note.scenecard.todo.ui

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.DynamicDrawableSpan
import android.util.Log
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.todo.TodoItem
import com.oplus.note.repo.todo.TodoRepoFactory
import com.oplus.note.scenecard.R
import com.oplus.note.scenecard.todo.ui.view.AlignedImageSpan
import com.oplus.note.scenecard.utils.SceneTimeUtils

@SuppressLint("NewApi")
object ViewUtils2 {
    /** The detail page's date line: the reminder's day and time, in the expired colour once it is past. */
    @JvmStatic
    fun updateDateTextStyleInDetailPage(view: TextView, todoItem: TodoItem, @ColorRes colorId: Int, @ColorRes expiredColorId: Int) {
        // A null alarmTime is passed on as 0L before formatting.
        view.text = SceneTimeUtils.getRelativeDayText(view.context, todoItem.alarmTime ?: 0L)
        view.setTextColor(view.context.getColor(if (todoItem.isAlarmExpired()) expiredColorId else colorId))
    }

    @JvmStatic
    fun applyAlarmDateStyle(
        view: TextView,
        todoItem: TodoItem,
        @ColorRes colorId: Int,
        @DrawableRes drawableId: Int
    ) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "ViewUtils", "setAlarmDateTextColorDrawableRight in...")
        val forceReminder = todoItem.getTodoExtra()?.forceReminder == true
        val color = view.context.getColor(colorId)
        val span: AlignedImageSpan? = if (forceReminder) {
            // The same dimension is used as padding on both sides of the icon.
            val padding = view.context.resources.getDimensionPixelSize(R.dimen.alarm_icon_padding_text)
            AlignedImageSpan(view.context, drawableId, DynamicDrawableSpan.ALIGN_BASELINE).apply {
                startPadding = padding
                endPadding = padding
            }
        } else {
            null
        }
        val dateStr = SceneTimeUtils.getRelativeDayText(view.context, todoItem.alarmTime ?: 0L)
        // If the repository is unavailable, repeatHint is empty and only the date is shown.
        val repeatHint = todoItem.getTodoExtra()?.let { TodoRepoFactory.get()?.getRepeatHintStr(it) } ?: ""
        val textSpannable = if (span != null) {
            // The trailing space is a placeholder that the icon span replaces. For example, "Today
            // 10:00" with an empty hint becomes length 12, and the span covers index 11 to 12.
            val fullText = "$dateStr$repeatHint" + " "
            SpannableString(fullText).apply {
                // If setSpan throws, the error is logged and the text is still shown, without the
                // icon.
                runCatching {
                    setSpan(span, fullText.length - 1, fullText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }.onFailure {
                    NoteLoggers.untitledLogger.error(
                        "ViewUtils",
                        "setAlarmDateTextColorDrawableRight error ${it.message}"
                    )
                }
            }
        } else {
            "$dateStr$repeatHint"
        }
        view.text = textSpannable
        // The content description leaves out the placeholder space, so accessibility reads only
        // the date and the repeat hint.
        view.contentDescription = "$dateStr$repeatHint"
        view.setTextColor(color)
    }
}
