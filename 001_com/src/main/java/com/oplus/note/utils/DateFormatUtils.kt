/*
 * Compares two dates by calendar day and formats epoch-millisecond times through Android
 * DateUtils. Each of the three formatting entry points builds a flag set and returns an empty
 * string for a null context. Otherwise it passes the flags through formatDateTime2, which turns
 * any formatting error into a logged empty string.
 */
package com.oplus.note.utils

import android.content.Context
import android.text.format.DateUtils
import com.oplus.note.logger.NoteLoggers
import java.util.Calendar
import java.util.Date

object DateFormatUtils {
    @JvmStatic
    fun isSameDay(date1: Date, date2: Date): Boolean {
        NoteLoggers.untitledLogger.debug("DateAndTimeUtils", "checkSameDay date1=$date1,date2=$date2")
        // Both calendars use the default time zone and locale, so whether two instants share a day
        // depends on the device zone; 23:59 and 00:01 the next day give false.
        val calendar1 = Calendar.getInstance()
        calendar1.time = date1

        val calendar2 = Calendar.getInstance()
        calendar2.time = date2

        return calendar1[Calendar.YEAR] == calendar2[Calendar.YEAR] &&
                calendar1[Calendar.MONTH] == calendar2[Calendar.MONTH] &&
                calendar1[Calendar.DAY_OF_MONTH] == calendar2[Calendar.DAY_OF_MONTH]
    }

    @JvmStatic
    fun formatDate(context: Context?, date: Long, abbreviate: Boolean): String {
        context ?: return ""
        return formatDateTime2(
            context, date, (if (abbreviate) DateUtils.FORMAT_ABBREV_MONTH else 0)
                .or(DateUtils.FORMAT_SHOW_DATE)
                .or(DateUtils.FORMAT_SHOW_YEAR)
        )
    }

    @JvmStatic
    fun formatDateTime(context: Context?, date: Long, abbreviate: Boolean): String {
        context ?: return ""
        return formatDateTime2(
            context, date, (if (abbreviate) DateUtils.FORMAT_ABBREV_MONTH else 0)
                .or(DateUtils.FORMAT_SHOW_TIME)
                .or(DateUtils.FORMAT_SHOW_DATE)
                .or(DateUtils.FORMAT_SHOW_YEAR)
        )
    }

    @JvmStatic
    fun formatTime(context: Context?, date: Long, abbreviate: Boolean): String {
        context ?: return ""
        return formatDateTime2(
            context, date, (if (abbreviate) DateUtils.FORMAT_ABBREV_MONTH else 0).or(DateUtils.FORMAT_SHOW_TIME)
        )
    }

    @JvmStatic
    fun formatDateTime2(context: Context, time: Long, flags: Int): String = try {
        DateUtils.formatDateTime(context, time, flags)
    } catch (tr: Throwable) {
        NoteLoggers.untitledLogger.errorWithThrowable("DateAndTimeUtils", "formatDateTime", tr)
        ""
    }
}
