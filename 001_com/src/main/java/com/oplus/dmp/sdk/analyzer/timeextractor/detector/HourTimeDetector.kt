package com.oplus.dmp.sdk.analyzer.timeextractor.detector

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerCollection
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo
import com.oplus.dmp.sdk.common.log.Logger

class HourTimeDetector : AbstractTimeDetector() {

    private fun setTimeNerInfo(match: String): TimeNerInfo? {
        return if (timeMap.containsKey(match)) {
            val timeNerInfo = TimeNerInfo(match)
            // The containsKey check above ensures this lookup returns a value.
            timeNerInfo.hourRange = timeMap[match]!!
            timeNerInfo
        } else {
            Logger.e(TAG, "$match not found in timeMap")
            null
        }
    }

    override fun onDetect(query : String ,timeNerCollection: TimeNerCollection) : String{
        Logger.d(TAG, "onDetect")
        val matcher: Sequence<MatchResult> = hourRegex.findAll(query)
        for (match in matcher) {
            Logger.d(TAG, "matcher result : ${match.value}")
            val timeNerInfo: TimeNerInfo? = setTimeNerInfo(match.value)
            if (timeNerInfo != null) {
                timeNerCollection.addTimeNerInfo(timeNerInfo)
            }
        }
        val resultQuery = hourRegex.replace(query){"\u001f"}
        return resultQuery
    }
}
