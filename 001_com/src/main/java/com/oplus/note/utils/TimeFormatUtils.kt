/*
 * Formats a duration in milliseconds for display. It splits the duration into days, hours,
 * minutes, seconds and hundredths of a second, then passes them to one of four localized format
 * resources.
 */
package com.oplus.note.utils

import android.content.Context
import android.text.TextUtils
import com.oplus.note.baseres.R
import kotlin.jvm.JvmStatic
import java.util.Locale

object TimeFormatUtils {

    /**
     * 将给定的时长（以毫秒为单位）格式化为可读的时间字符串，并去掉格式化结果的最后三个字符。
     *
     * @param context 上下文信息，用于获取应用资源
     * @param duration 时长，以毫秒为单位
     * @param roundSubSecond 为 true 时，1 到 999 毫秒的时长按 1 秒显示
     * @return 格式化后的时间字符串
     */
    @JvmStatic
    fun formatDuration(context: Context?, duration: Long, roundSubSecond: Boolean): String {
        // Without a context no resource can be loaded, so the result is empty.
        if (context == null) {
            return ""
        }
        val result: String
        val defaultLocale = Locale.getDefault()

        when {
            // A zero or negative duration shows as all zeros.
            duration <= 0 -> {
                val defaultFormat = context.getString(R.string.time_default)
                result = String.format(defaultLocale, defaultFormat, 0, 0, 0)
            }
            // With rounding on, 1 to 999 ms is passed as 0, 1, 0, the same values that exactly one
            // second gives.
            roundSubSecond && duration in 1..999 -> {
                val defaultFormat = context.getString(R.string.time_default)
                result = String.format(defaultLocale, defaultFormat, 0, 1, 0)
            }
            else -> {
                // Each unit is taken by integer division and subtracted before the next one. For
                // example, 3,725,450 ms gives 0 days, 1 hour, 2 minutes, 5 seconds and 450 ms,
                // which is 45 hundredths.
                var remainingMs = duration
                val daysCount = remainingMs / (1000L * 60 * 60 * 24)
                remainingMs -= daysCount * (1000L * 60 * 60 * 24)
                val hoursCount = remainingMs / (1000L * 60 * 60)
                remainingMs -= hoursCount * (1000L * 60 * 60)
                val minutesCount = remainingMs / (1000L * 60)
                remainingMs -= minutesCount * (1000L * 60)
                val secondsCount = remainingMs / 1000L
                val millis = remainingMs - secondsCount * 1000L
                val centiSeconds = millis / 10

                // The largest nonzero unit picks the format: any days use time_day, 10 or more
                // hours use time_ten_hour, 1 to 9 hours use time_one_hour, and anything shorter
                // uses time_default. The example above takes time_one_hour.
                when {
                    daysCount > 0 -> {
                        val dayFormat = context.getString(R.string.time_day)
                        result = String.format(defaultLocale, dayFormat, daysCount, hoursCount, minutesCount, secondsCount, centiSeconds)
                    }
                    hoursCount >= 10 -> {
                        val tenHourFormat = context.getString(R.string.time_ten_hour)
                        result = String.format(defaultLocale, tenHourFormat, hoursCount, minutesCount, secondsCount, centiSeconds)
                    }
                    hoursCount > 0 -> {
                        val hourFormat = context.getString(R.string.time_one_hour)
                        result = String.format(defaultLocale, hourFormat, hoursCount, minutesCount, secondsCount, centiSeconds)
                    }
                    else -> {
                        val minuteFormat = context.getString(R.string.time_default)
                        result = String.format(defaultLocale, minuteFormat, minutesCount, secondsCount, centiSeconds)
                    }
                }
            }
        }

        // The last three characters of a nonempty result are cut off, so every format must produce
        // at least three characters.
        return if (!TextUtils.isEmpty(result)) {
            result.substring(0, result.length - 3)
        } else {
            ""
        }
    }

}
