/*
 * Turns a timestamp into a label relative to today: yesterday, today or tomorrow with the time of
 * day, and otherwise a full date and time, using midnight boundaries from getDateAtHour.
 */
package com.oplus.note.scenecard.utils

import android.content.Context
import com.oplus.note.scenecard.R
import com.oplus.note.utils.DateFormatUtils
import java.util.Calendar
import java.util.Date

object SceneTimeUtils {
    @JvmStatic
    fun getDateAtHour(hour: Int): Date {
        // Calendar is lenient by default, so hours outside 0..23 roll into other days: -24 gives
        // yesterday's midnight and 48 the midnight after tomorrow.
        val instance = Calendar.getInstance()
        instance.set(Calendar.MINUTE, 0)
        instance.set(Calendar.SECOND, 0)
        instance.set(Calendar.MILLISECOND, 0)
        instance.set(Calendar.HOUR_OF_DAY, hour)
        return instance.getTime()
    }

    @JvmStatic
    fun getRelativeDayText(context: Context, timeMillis: Long): String {
        // Zero or negative times give an empty label.
        if (timeMillis <= 0) {
            return ""
        }
        val time = getDateAtHour(-24).time
        val time2 = getDateAtHour(0).time
        val time3 = getDateAtHour(24).time
        val time4 = getDateAtHour(48).time
        // Example: at 10:00 today, a time of 23:30 yesterday is at or after time and before time2,
        // so it gets the yesterday label.
        if (timeMillis >= time) {
            return if (timeMillis < time2) {
                context.getString(
                    R.string.scene_category_yesterday,
                    DateFormatUtils.formatTime(context, timeMillis, true)
                )
            } else if (timeMillis < time3) {
                context.getString(
                    R.string.scene_category_today,
                    DateFormatUtils.formatTime(context, timeMillis, true)
                )
            } else {
                // Times from the second midnight onward fall back to the full date and time, as
                // times before yesterday do.
                if (timeMillis >= time4) {
                    return DateFormatUtils.formatDateTime(context, timeMillis, true)
                }
                context.getString(
                    R.string.scene_category_tomorrow,
                    DateFormatUtils.formatTime(context, timeMillis, true)
                )
            }
        }
        return DateFormatUtils.formatDateTime(context, timeMillis, true)
    }
}
