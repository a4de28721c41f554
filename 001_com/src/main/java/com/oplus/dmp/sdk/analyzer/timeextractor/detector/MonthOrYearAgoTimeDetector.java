package com.oplus.dmp.sdk.analyzer.timeextractor.detector;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerCollection;
import com.oplus.dmp.sdk.common.log.Logger;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * process query like such as xx个月前 xx年内
 */
public class MonthOrYearAgoTimeDetector extends AbstractTimeDetector {
    private static final String TAG = MonthOrYearAgoTimeDetector.class.getSimpleName();

    private static final Pattern MONTH_OR_YEAR_AGO_PATTERN =
            Pattern.compile("(十[一二]|1[0-2]|[1-9半一二三四五六七八九十])(个月|年)之?[前内]");

    @Override
    public String onDetect(String input, TimeNerCollection output) {
        Logger.d(TAG, "entry onDetect");
        Matcher agoMatcher = MONTH_OR_YEAR_AGO_PATTERN.matcher(input);
        int monthOrYearNum;
        while (agoMatcher.find()) {
            boolean isYear = false;
            boolean isBeforeNow = false;
            boolean isHalfMonth = false;
            String matchedMonthOrYearStr = agoMatcher.group(1);
            String matchedTimeUnitStr = agoMatcher.group(2);
            Logger.d(TAG, "numString : " + matchedMonthOrYearStr + ",timeUnitString: " + matchedTimeUnitStr);
            if (matchedTimeUnitStr == null || matchedMonthOrYearStr == null) {
                Logger.w(TAG, "wrong regex pattern in processMonthOrYearFromNowPattern! " +
                        "just skip and return original str");
                continue;
            }

            // 半 has no entry in CHN_NUM_MAP, so it is handled here with a count of 0 plus a flag
            // that subtracts half a unit below.
            if (matchedMonthOrYearStr.equals(TIME_HALF)) {
                monthOrYearNum = 0;
                // process 半
                isHalfMonth = true;
            } else {
                if (!CHN_NUM_MAP.containsKey(matchedMonthOrYearStr)) {
                    Logger.w(TAG, "wrong regex pattern in processMonthOrYearFromNowPattern! " +
                            "just skip and return original str");
                    continue;
                }
                monthOrYearNum = CHN_NUM_MAP.get(matchedMonthOrYearStr);
            }
            int timeUnitStrLen = matchedTimeUnitStr.length();
            if (timeUnitStrLen < 1) {
                Logger.w(TAG, "timeUnitStrLen less than 1");
                continue;
            }
            // 个月 ends in 月, so only the 年 unit sets isYear.
            if ("年".equals(matchedTimeUnitStr
                    .substring(timeUnitStrLen - 1))) {
                isYear = true;
            }

            int nextCornerStart = agoMatcher.end();
            if (nextCornerStart < 1) {
                Logger.w(TAG, "end less than 1");
                continue;
            }

            // Every match ends in 前 or 内; only 前 sets isBeforeNow.
            if ("前".equals(input.substring(nextCornerStart - 1, nextCornerStart))) {
                isBeforeNow = true;
            }


            // Example: 半年 subtracts 0 years and then 6 months (12 / 2). 半个月 subtracts 0 months and
            // then 15 days (30 / 2). 3个月 subtracts 3 months.
            Calendar curTime = Calendar.getInstance();
            if (isYear) {
                curTime.add(Calendar.YEAR, -monthOrYearNum);
                if (isHalfMonth) {
                    curTime.add(Calendar.MONTH, -MONTH_NUM_PER_YEAR / 2);
                }
            } else {
                curTime.add(Calendar.MONTH, -monthOrYearNum);
                if (isHalfMonth) {
                    curTime.add(Calendar.DATE, -DAY_NUM_PER_MONTH / 2);
                }
            }
            String matchedString = agoMatcher.group(0);
            Logger.d(TAG, "matcher result : " + matchedString);

            // 前 gives MIN_TIMESTAMP up to the shifted time; 内 gives the shifted time up to a fresh
            // current time.
            if (isBeforeNow) {
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTimeInMillis(MIN_TIMESTAMP);
                output.addTimeNerInfo(matchedString, startCalendar, curTime);
            } else {
                output.addTimeNerInfo(matchedString, curTime, Calendar.getInstance());
            }
        }

        return agoMatcher.replaceAll("\u001f");
    }
}
