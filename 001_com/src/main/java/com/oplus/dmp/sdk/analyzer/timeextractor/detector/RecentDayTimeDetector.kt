package com.oplus.dmp.sdk.analyzer.timeextractor.detector

import android.util.Pair
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerCollection
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo
import com.oplus.dmp.sdk.common.log.Logger
import java.util.Calendar
import java.util.regex.Pattern

class RecentDayTimeDetector : AbstractTimeDetector() {
    override fun onDetect(query : String ,timeNerCollection: TimeNerCollection):String {
        Logger.d(TAG, "entry onDetect")
        val matcher = RECENT_DAY_PATTERN.matcher(query)
        while (matcher.find()) {
            val matchedDayStr = matcher.group()
            Logger.d(TAG, "matcher result : $matchedDayStr")
            if (matchedDayStr == "最近") {
                timeNerCollection.addTimeNerInfo(processRecentMatch(matchedDayStr))
            } else {
                val timeNerInfo = TimeNerInfo(matchedDayStr)
                val calendar = Calendar.getInstance()
                when (matchedDayStr) {
                    "今天" ->
                    {}
                    "明天" -> calendar.add(Calendar.DATE, 1)

                    "前天" -> calendar.add(Calendar.DATE, -2)

                    "后天" -> calendar.add(Calendar.DATE, 2)

                    "昨天" -> calendar.add(Calendar.DATE, -1)

                    "大前天" -> calendar.add(Calendar.DATE, -3)

                    "大后天" -> calendar.add(Calendar.DATE, 3)
                    else -> {
                        Logger.w(TAG, "now do not support matchedDayStr: $matchedDayStr")
                        // The match is skipped and nothing is added to the collection for it.
                        continue
                    }
                }
                // Start and end are the same day. Calendar months count from 0, so 1 is added; for
                // example, a January date gives monthRange (1, 1).
                timeNerInfo.dayRange = Pair(calendar[Calendar.DAY_OF_MONTH], calendar[Calendar.DAY_OF_MONTH])
                timeNerInfo.monthRange = Pair(
                    calendar[Calendar.MONTH] + 1, calendar[Calendar.MONTH] + 1
                )
                timeNerInfo.yearRange = Pair(calendar[Calendar.YEAR], calendar[Calendar.YEAR])
                timeNerCollection.addTimeNerInfo(timeNerInfo)
            }
        }
        // replaceAll resets the matcher and scans the whole query again, so the finds made in the
        // loop do not change which spans are replaced.
        return matcher.replaceAll("\u001f")
    }

    /**
     * Each pair holds today first and the day 30 days earlier second. For example, on 15 March of
     * a non-leap year, 30 days back is 13 February, which gives dayRange (15, 13) and monthRange
     * (3, 2). The year pair differs only when the span crosses New Year.
     */
    private fun processRecentMatch(match: String): TimeNerInfo {
        val timeNerInfo = TimeNerInfo(match)
        val calendar = Calendar.getInstance()
        val lastCalendar = Calendar.getInstance()
        lastCalendar.add(Calendar.DAY_OF_YEAR, -MONTH_DAYS)
        timeNerInfo.dayRange = Pair(calendar[Calendar.DAY_OF_MONTH], lastCalendar[Calendar.DAY_OF_MONTH])
        timeNerInfo.monthRange = Pair(calendar[Calendar.MONTH] + 1, lastCalendar[Calendar.MONTH] + 1)
        timeNerInfo.yearRange = Pair(calendar[Calendar.YEAR], lastCalendar[Calendar.YEAR])
        return timeNerInfo
    }

    companion object {
        // 最近30天
        private const val MONTH_DAYS = 30
        // 三天前后
        private const val THREE = 3
        private const val TAG = "RecentDayTimeDetector"
        /**
         * Scanning starts at 大 in 大前天, where the 大前 branch matches. The whole word is taken rather
         * than just 前天.
         */
        private val RECENT_DAY_PATTERN = Pattern.compile("([前昨今明后]|大后|大前)天|最近")
    }
}
