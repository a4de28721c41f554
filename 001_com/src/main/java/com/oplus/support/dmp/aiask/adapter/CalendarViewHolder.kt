package com.oplus.support.dmp.aiask.adapter

import android.graphics.drawable.LevelListDrawable
import android.icu.text.DateFormat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.oplus.dmp.sdk.aiask.data.CalendarReference
import com.oplus.dmp.sdk.aiask.data.CalendarTodoReference
import com.oplus.dmp.sdk.aiask.data.Reference
import com.oplus.dmp.sdk.common.log.Logger
import com.oplus.support.dmp.aiask.R
import com.oplus.support.dmp.aiask.utils.AIAskUtils
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

class CalendarViewHolder(
    view: View,
    val hideCalendarName: Boolean
) : RecyclerView.ViewHolder(view) {
    val rootView: View = view
    val icon: ImageView = view.findViewById(R.id.ai_ask_item_calendar_result_icon)
    val title: TextView = view.findViewById(R.id.ai_ask_item_calendar_result_title)
    val desc: TextView = view.findViewById(R.id.ai_ask_item_calendar_result_desc)
    fun bind(item: Reference) {
        if (item is CalendarReference) {
            (icon.drawable as? LevelListDrawable)?.level = item.type.value
            AIAskUtils.setVisibilityIfChanged(View.VISIBLE, desc)
            AIAskUtils.setVisibilityIfChanged(View.VISIBLE, icon)
            title.text = item.title

            val description =
                if (!hideCalendarName) rootView.context.resources.getString(R.string.ai_ask_calendar_name) else ""
            val splitter: String = rootView.context.resources.getString(R.string.ai_ask_ai_span)
            var dateTimeText: String
            try {
                // isRepeat is text here: empty means a one-off event, which gets a full date-time,
                // and any other value gets the repeat label.
                if (item.isRepeat.isEmpty()) {
                    // A non-numeric startTime throws NumberFormatException, caught below, which
                    // leaves the time part empty.
                    dateTimeText = AIAskUtils.formatDateTime(item.startTime.toLong())
                } else {
                    if (item.type == CalendarReference.CalendarType.TYPE_NORMAL) {
                        // Repeating normal events add the time of day in short style; a start of 0
                        // or a value the formatter rejects adds nothing after the label.
                        val normalTimeText: String = item.startTime.toLong().let { time ->
                            if (time != 0L) {
                                try {
                                    DateFormat.getTimeInstance(DateFormat.SHORT).format(time)
                                } catch (_: IllegalArgumentException) {
                                    ""
                                }
                            } else ""
                        }
                        dateTimeText = rootView.context.resources.getString(R.string.ai_ask_repeat_schedule) +
                                " " + normalTimeText
                    } else {
                        dateTimeText = rootView.context.resources.getString(R.string.ai_ask_repeat_schedule)
                    }
                }
            } catch (e: NumberFormatException) {
                Logger.e("MainResultAdapter", "startTime toLong failed: ${e.message}")
                dateTimeText = ""
            }

            // Example: prefix P, splitter S and time T give P+S+T; hideCalendarName gives just T;
            // a failed parse gives just P; both blank give an empty line.
            val text = when {
                description.isNotBlank() && dateTimeText.isNotBlank() ->
                    description + splitter + dateTimeText

                description.isNotBlank() -> description
                dateTimeText.isNotBlank() -> dateTimeText
                else -> ""
            }
            desc.text = text
        } else if (item is CalendarTodoReference) {
            // INVISIBLE keeps the icon's layout space, so the title does not shift left.
            icon.visibility = View.INVISIBLE
            title.maxLines = 2

            val highlightedContent = item.contentHighlight
                ?.let { AIAskUtils.toHighlightedSpannable(it, rootView.context, true) }
                ?: AIAskUtils.flattenLineBreaks(item.content)

            title.text = highlightedContent

            val startTime = item.startTime
            // A start of 0 means no time, so only the calendar name, or nothing, is shown.
            if (startTime != 0L) {
                val currentTime = System.currentTimeMillis()
                val expired: String = if (item.isRepeat) {
                    " " + rootView.context.resources.getString(R.string.ai_ask_repeat_todo)
                } else {
                    when {
                        item.allDay -> {
                            val startInstant = Instant.ofEpochMilli(item.startTime)
                            val todayStartInstant =
                                LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant()
                            if (startInstant.isBefore(todayStartInstant) && item.finishTime == 0L) {
                                " " + rootView.context.resources.getString(R.string.ai_ask_expired)
                            } else {
                                ""
                            }
                        }

                        item.startTime < currentTime && item.finishTime == 0L -> {
                            " " + rootView.context.resources.getString(R.string.ai_ask_expired)
                        }

                        else -> ""
                    }
                }

                val pre =
                    if (!hideCalendarName)
                        rootView.context.resources.getString(R.string.ai_ask_calendar_name)
                    else
                        ""

                val splitter: String = rootView.context.resources.getString(R.string.ai_ask_ai_span)
                val timeExpired = AIAskUtils.formatRelativeTime(rootView.context, item.startTime)
                val expiredText = timeExpired + expired
                val text = when {
                    pre.isNotBlank() && expiredText.isNotBlank() -> {
                        pre + splitter + expiredText
                    }

                    pre.isNotBlank() -> {
                        pre
                    }

                    expiredText.isNotBlank() -> {
                        expiredText
                    }

                    else -> {
                        ""
                    }
                }

                // Made visible since the no-time branch may have hidden desc on this holder in an
                // earlier bind.
                AIAskUtils.setVisibilityIfChanged(View.VISIBLE, desc)
                desc.text = text
            } else {
                if (!hideCalendarName) {
                    desc.text = rootView.context.resources.getString(R.string.ai_ask_calendar_name)
                } else {
                    // No time and no name leave nothing to show, so desc is removed from layout
                    // and cleared.
                    AIAskUtils.setVisibilityIfChanged(View.GONE, desc)
                    desc.text = ""
                }
            }
        }
    }
}
