/*
 * Formats the current time, or a given epoch-millisecond time, as text in the default locale and
 * time zone. Each call builds a fresh SimpleDateFormat, so no formatter instance is shared between
 * threads.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {
    @JvmStatic
    fun getNowTimeStr(): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS", Locale.getDefault())
        val date = Date(System.currentTimeMillis())
        return sdf.format(date)
    }

    @JvmStatic
    fun getTodayDateStr(): String {
        val sdf = SimpleDateFormat("yyyy_MM_dd", Locale.getDefault())
        val date = Date(System.currentTimeMillis())
        return sdf.format(date)
    }

    fun getTimeStr(currentTimeMilli: Long): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
        val date = Date(currentTimeMilli)
        return sdf.format(date)
    }
}
