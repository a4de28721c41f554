package com.nearme.note.util

import android.content.Context
import android.text.format.DateFormat
import android.text.format.DateUtils
import java.util.Calendar

/**
 * The time label of a note in lists and cards.
 */
object CalendarUtils {
    /**
     * The label of a note's time and whether that time is today: the time of day for today, the
     * month and day for an earlier day of this year, and the full date otherwise.
     */
    @JvmStatic
    fun getNoteTime(context: Context, timeMillis: Long): Pair<String, Boolean> {
        val now = Calendar.getInstance()
        val time = Calendar.getInstance().apply { timeInMillis = timeMillis }
        val sameYear = now.get(Calendar.YEAR) == time.get(Calendar.YEAR)
        val today = sameYear && now.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR)
        val text = when {
            today -> DateFormat.getTimeFormat(context).format(time.time)
            sameYear -> DateUtils.formatDateTime(context, timeMillis, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_YEAR)
            else -> DateUtils.formatDateTime(context, timeMillis, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR)
        }
        return Pair(text, today)
    }
}
