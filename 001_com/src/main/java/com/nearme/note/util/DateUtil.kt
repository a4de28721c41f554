/*
 * Date helpers that compare dates, build date-time strings and compute whole-hour boundaries
 * around the present moment. The two string builders take the date from DateFormatUtils and
 * replace slashes, backslashes and pipes with hyphens before adding a time part.
 * getSpecialTimeInMills relies on a lenient Calendar rolling hour values outside 0–23 into
 * neighbouring days.
 */
package com.nearme.note.util

import android.content.Context
import com.oplus.note.utils.DateFormatUtils
import java.text.SimpleDateFormat
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.jvm.JvmStatic

object DateUtil {
    const val TYPE_TODAY_0 = "type_today_0"
    const val TYPE_TOMORROW_0 = "type_tomorrow_0"
    const val TYPE_YESTERDAY_0 = "type_yesterday_0"
    const val TYPE_TOMORROW_24 = "type_tomorrow_24"

    private const val TODAY_HOUR = 0
    private const val TOMORROW_HOUR = 24
    private const val YESTERDAY_HOUR = -24
    private const val AFTER_TOMORROW_HOUR = 48

    @JvmStatic
    fun areDateEquals(oldDate: Date?, newDate: Date?): Boolean = if (oldDate != null) oldDate == newDate else (newDate == null)

    @JvmStatic
    fun systemTimeToFileDateStr(context: Context): String {
        val currentDate = DateFormatUtils.formatDate(context, System.currentTimeMillis(), true)
            .replace("/", "-", ignoreCase = true)
            .replace("\\", "-", ignoreCase = true)
            .replace("|", "-", ignoreCase = true)
        val time = LocalTime.now()
        val formatter = DateTimeFormatter.ofPattern("")
        val currentTime = time.format(formatter)
        // The date part and the time part are joined by an underscore.
        return "$currentDate" + "_$currentTime"
    }

    @JvmStatic
    fun dateFormatBySystemChange(context: Context, timeMills: Long): String {
        return DateFormatUtils.formatDate(context, timeMills, true)
            .replace("/", "-", ignoreCase = true)
            .replace("\\", "-", ignoreCase = true)
            .replace("|", "-", ignoreCase = true) + " " +
                SimpleDateFormat("", Locale.getDefault()).format(timeMills)
    }

    /**
     * 获取当前时间 0 分 0 秒前后几天
     *
     * @param type 今天 0 点 {@see DateUtil#TYPE_TOMORROW_0} 或者 {@see DateUtil#TYPE_TOMORROW_24} 分别表示明天0点或者24点
     */
    @JvmStatic
    fun getSpecialTimeInMills(type: String?): Date {
        // Starts from now in the default time zone; minutes, seconds and milliseconds are zeroed
        // first, so a null or unknown type yields the start of the current hour.
        val date = Calendar.getInstance()
        date.set(Calendar.MINUTE, 0) // 分
        date.set(Calendar.SECOND, 0) // 秒
        date.set(Calendar.MILLISECOND, 0) // 毫秒
        when (type) {
            TYPE_TODAY_0 -> {
                date.set(Calendar.HOUR_OF_DAY, TODAY_HOUR)
            }

            TYPE_TOMORROW_0 -> {
                // A lenient Calendar rolls hour 24 over to 00:00 of the next day; at 15:40 on day
                // D this gives 00:00 on day D+1, hour 48 gives 00:00 on D+2 (the end of tomorrow),
                // and hour -24 gives 00:00 on D-1.
                date.set(Calendar.HOUR_OF_DAY, TOMORROW_HOUR)
            }

            TYPE_TOMORROW_24 -> {
                date.set(Calendar.HOUR_OF_DAY, AFTER_TOMORROW_HOUR)
            }

            TYPE_YESTERDAY_0 -> {
                date.set(Calendar.HOUR_OF_DAY, YESTERDAY_HOUR)
            }
        }
        return date.time
    }
}
