/*
 * Turns a duration in milliseconds into a localized clock string. The value is split into days,
 * hours, minutes, seconds and hundredths of a second, and the largest nonzero unit picks one of
 * the day, ten-hour, one-hour or default format resources. getFormatTimeExclusiveMill formats the
 * same way and then drops the last three characters.
 */
package com.nearme.note.util

import android.text.TextUtils
import com.nearme.note.MyApplication
import com.ixlalor.note.R
import java.util.Locale

object TimeUtils {
    private const val SECONDS_1000 = 1000

    private const val MINUTES_60 = 60

    private const val HOUR_10 = 10

    private const val TWENTY_FOUR_24 = 24

    private const val THREE = 3

    /**
     * 100
     */
    const val TIME_MS_100 = 100

    /**
     * one second, unit : millisecond
     */
    const val TIME_ONE_SECOND = 1000

    @JvmStatic
    fun getFormatTimeByMillisecond(timeMills: Long, trimInvalidMs: Boolean): String {
        // Each unit subtracts all larger ones, so 90061010 ms gives 1 day, 1 hour, 1 minute, 1
        // second and 10 ms left over.
        val days = timeMills / 86400000
        val hours = (timeMills - days * 86400000) / 3600000
        val minutes = (timeMills - days * 86400000 - hours * 3600000) / 60000
        val seconds =
            (timeMills - days * 86400000 - hours * 3600000 - minutes * 60000) / 1000
        // Dividing by 10 makes ms hold hundredths of a second in the range 0 to 99, so 10 leftover
        // milliseconds become 1.
        val ms = (timeMills - days * 86400000 - hours * 3600000 - minutes * 60000 - seconds * 1000) / 10
        if (days > 0) {
            return String.format(
                Locale.getDefault(),
                MyApplication.appContext.getString(R.string.time_day),
                days,
                hours,
                minutes,
                seconds,
                ms
            )
        } else if (hours >= HOUR_10) {
            // Reached with 10 to 23 hours, while 1 to 9 hours fall through to the one-hour format
            // below.
            return String.format(
                Locale.getDefault(),
                MyApplication.appContext.getString(R.string.time_ten_hour),
                hours,
                minutes,
                seconds,
                ms
            )
        } else if (hours > 0) {
            return String.format(
                Locale.getDefault(),
                MyApplication.appContext.getString(R.string.time_one_hour),
                hours,
                minutes,
                seconds,
                ms
            )
        } else if (timeMills > 0) {
            // Below one second, optionally shown as one whole second
            return if (trimInvalidMs && minutes == 0L && seconds == 0L) {
                // For example, 450 ms with trimming passes 0, 1, 0, while without trimming it
                // passes 0, 0, 45.
                String.format(
                    Locale.getDefault(),
                    MyApplication.appContext.getString(R.string.time_default),
                    0,
                    1,
                    0
                )
            } else {
                String.format(
                    Locale.getDefault(),
                    MyApplication.appContext.getString(R.string.time_default),
                    minutes,
                    seconds,
                    ms
                )
            }
        }
        // Zero and negative durations end here, since no branch above accepts them, and print as
        // all zeros.
        return String.format(
            Locale.getDefault(),
            MyApplication.appContext.getString(R.string.time_default),
            0,
            0,
            0
        )
    }

    /**
     * Formatted time without its last three characters.
     */
    @JvmStatic
    fun getFormatTimeExclusiveMill(timeMills: Long, trimInvalidMs: Boolean): String {
        val format = getFormatTimeByMillisecond(timeMills, trimInvalidMs)
        return if (TextUtils.isEmpty(format)) {
            ""
        } else {
            format.substring(0, format.length - 3)
        }
    }
}
